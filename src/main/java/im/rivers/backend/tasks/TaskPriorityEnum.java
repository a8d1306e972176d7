/*
 * Task priorities carrying a stored code and a separate sort weight that run in opposite
 * directions: HIGH has the smallest nonzero code (3) but the largest weight (4).
 */
package im.rivers.backend.tasks;

public enum TaskPriorityEnum {
    NONE(0, 0),
    LOW(5, 1),
    NORMAL(4, 2),
    HIGH(3, 4);

    private int value;
    /**
     * Weights for ordering are NONE 0, LOW 1, NORMAL 2, HIGH 4, so an ascending sort on this value
     * puts HIGH last.
     */
    private int sortValue;

    private TaskPriorityEnum(int value, int sortValue) {
        this.value = value;
        this.sortValue = sortValue;
    }

    public int getValue() {
        return this.value;
    }

    public Integer getSortValue() {
        return sortValue;
    }

    /**
     * Decodes stored codes; 0 and any unknown code, e.g. 7, both give NONE.
     */
    public static TaskPriorityEnum fromInt(int input) {
        switch (input) {
            case 3:
                return HIGH;
            case 4:
                return NORMAL;
            case 5:
                return LOW;
            case 0:
            default:
                return NONE;
        }
    }
}
