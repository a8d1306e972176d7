package im.rivers.backend.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The type Call message body.
 */
public class CallMessageBody {

    /**
     * Gets room name.
     *
     * @return the room name
     */
    public String getRoomName() {
        return roomName;
    }

    /**
     * Gets room id.
     *
     * @return the room id
     */
    public String getRoomId() {
        return roomId;
    }

    @SerializedName(value = "room_name")
    private String roomName;
    @SerializedName(value = "room_id")
    private String roomId;
    /**
     * Holds the upper-cased wire string, such as "RINGING", rather than the enum; getSignalType
     * converts it on every call.
     */
    @SerializedName(value = "type")
    private String callState;

    /**
     * Sets room name.
     *
     * @param roomName the room name
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * Sets room id.
     *
     * @param roomId the room id
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Sets signal type.
     *
     * @param signalType the signal type
     */
    public void setSignalType(SignalType signalType) {
        // Stores the wire string, not the enum name: DISCONNECTED is stored as "DISCONNECT". A
        // null signalType throws NullPointerException.
        this.callState = signalType.getSignalType();
    }

    /**
     * Get signal type signal type.
     *
     * @return the signal type
     */
    public SignalType getSignalType() {
        // A missing or empty "type" reads as INITIATED. Any unrecognised value reads as UNKNOWN.
        return SignalType.getSignalType(callState);
    }

    /**
     * Signal Type can be used to check the state of a call
     */
    public enum SignalType {
        /**
         * The Initiated.
         */
        INITIATED("initiated"),

        /**
         * The Ringing.
         */
        RINGING("ringing"),

        /**
         * The Rejected.
         */
        REJECTED("rejected"),

        /**
         * The Not picked.
         */
        NOT_PICKED("not_picked"),

        /**
         * The Connected.
         */
        CONNECTED("connected"),

        /**
         * The Disconnected.
         */
        DISCONNECTED("disconnect"),

        /**
         * The Unknown.
         */
        UNKNOWN("unknown");

        private String state;

        SignalType(String state) {
            // Upper-cased once here, so lookups only need to upper-case their input before
            // comparing.
            this.state = state.toUpperCase();
        }

        /**
         * Gets string.
         *
         * @return the string
         */
        public String getSignalType() {
            return state;
        }

        /**
         * Get the signal type.
         *
         * @param signal the signal
         * @return the signal signal type
         */
        public static SignalType getSignalType(String signal) {
            // An absent type is read as INITIATED, not UNKNOWN.
            if (TextUtils.isEmpty(signal)) {
                return INITIATED;
            }
            // Matching ignores case: "ringing" and "Ringing" both map to RINGING.
            signal = signal.toUpperCase();
            SignalType[] signalTypes = SignalType.values();
            for (SignalType signalType : signalTypes) {
                if (signalType.state.equals(signal)) {
                    return signalType;
                }
            }
            return UNKNOWN;
        }

        @Override
        public String toString() {
            // Returns the wire string, e.g. "DISCONNECT", which differs from name(), so
            // valueOf(toString()) does not work for every constant.
            return state;
        }
    }

}
