/*
 * Task workflow states DO, DOING and DONE, stored as codes 0, 1 and 2.
 */
package im.rivers.backend.tasks;

public enum TaskStatusEnum {
    DO(0),
    DOING(1),
    DONE(2);

    private int value;

    private TaskStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Unlike the other task enums there is no fallback: any code outside 0 to 2 returns null.
     */
    public static TaskStatusEnum fromInt(int input) {
        switch (input) {
            case 0:
                return DO;
            case 1:
                return DOING;
            case 2:
                return DONE;
            default:
                return null;
        }
    }
}
