/*
 * Delete states with integer codes 1 to 3; fromCode maps a stored code back to its constant
 * through a map filled once at class load.
 */
package im.rivers.backend.message;

import java.util.HashMap;
import java.util.Map;

public enum DeleteState {

    DELETE_ME_PENDING(1),

    DELETE_FROM_SYNC(2),

    DELETE_SHOW_ON_UI(3);

    private static Map<Integer, DeleteState> byCode = new HashMap<>();

    static {
        for (DeleteState e : values()) {
            byCode.put(e.code, e);
        }
    }

    public static DeleteState fromCode(int code){
        // An unmatched code, such as 0, returns null.
        return byCode.get(code);
    }

    private int code;

    DeleteState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
