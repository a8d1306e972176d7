/*
 * Sort modes, each with a fixed int value that getValue returns and fromValue turns back into the
 * constant.
 */
package im.rivers.client.taskulu.sort;

public enum SortType
{
    TOPIC(0),

    DUE_DATE(1),
    PRIORITY_ASC(2),
    PRIORITY_DESC(3),

    SEARCH_RESULTS(4),

    CUBE(5),

    START_DATE(6),

    DEFAULT(7);


    SortType(int value)
    {
        this.value = value;
    }

    private int value;

    public int getValue()
    {
        return value;
    }

    /**
     * For 0 to 7 this is the reverse of getValue; any other value, such as 9 or -1, gives
     * DUE_DATE.
     */
    public static SortType fromValue(int value) {
        switch (value) {
            case 0:
                return SortType.TOPIC;
            case 1:
                return SortType.DUE_DATE;
            case 2:
                return SortType.PRIORITY_ASC;
            case 3:
                return SortType.PRIORITY_DESC;
            case 4:
                return SortType.SEARCH_RESULTS;
            case 5:
                return SortType.CUBE;
            case 6:
                return SortType.START_DATE;
            case 7:
                return SortType.DEFAULT;
        }
        return DUE_DATE;
    }
}
