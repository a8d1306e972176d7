/*
 * Delivery progress of a message, PENDING through READ plus ERROR, each with an integer code from
 * 0 to 4; fromCode reverses getCode.
 */
package im.rivers.backend.message;

import java.util.HashMap;
import java.util.Map;

public enum DeliveryStatus {

    PENDING(0),

    SENT_TO_SERVER(1),

    DELIVERED(2),

    READ(3),

    ERROR(4);

    private static Map<Integer, DeliveryStatus> byCode = new HashMap<>();

    static {
        for (DeliveryStatus e : values()) {
            byCode.put(e.code, e);
        }
    }

    public static DeliveryStatus fromCode(int code){
        // Codes outside 0 to 4 return null rather than throwing.
        return byCode.get(code);
    }

    private int code;

    DeliveryStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
