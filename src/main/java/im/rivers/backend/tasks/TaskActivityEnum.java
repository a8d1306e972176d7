/*
 * Task activity kinds with int codes and string names; MARK_AS_DONE is the only recognised kind
 * and NONE (-1000) is the fallback.
 */
package im.rivers.backend.tasks;

public enum TaskActivityEnum {
    MARK_AS_DONE(0),
    NONE(-1000);

    private int value;

    private TaskActivityEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static TaskActivityEnum fromInt(int input) {
        // Only 0 maps to MARK_AS_DONE; any other code, including -1000 itself, lands on NONE
        // through the default branch.
        switch (input) {
            case 0:
                return MARK_AS_DONE;
            default:
                return NONE;
        }
    }

    public static TaskActivityEnum fromString(String task) {
        // A null name returns NONE before the switch, which would otherwise throw on a null
        // string.
        if(task == null) return NONE;
        switch (task) {
            case "marked_as_done":
                return MARK_AS_DONE;
            default:
                return NONE;
        }
    }
}
