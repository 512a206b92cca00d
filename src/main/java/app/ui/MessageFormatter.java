/*
 * Builds user-facing sentences by interleaving fixed template pieces with caller-supplied strings.
 * The templates and optional argument remaps live in static arrays that initStatics fills.
 * formatMessage works only between initStatics and clears, because clears sets both arrays to
 * null.
 */
package app.ui;

public final class MessageFormatter {
    public static String CURRENCY_CODE;
    public static String CURRENCY_SYMBOL;
    public static String DISPLAY_COUNTRY;
    public static String COUNTRY;

    /**
     * Per-template remap of argument positions: a non-null row makes args[row[i]] the i-th value.
     * initStatics leaves every row null, so args are used in their given order.
     */
    private static short[][] shortIndexes;
    private static String[][] templates;

    static {
        Static.regClass(35);
        initStatics();
    }

    /**
     * Appends piece i and then value i for each value, then any remaining pieces. Example:
     * template 0 with {"user1","away"} gives "" + "user1" + " is now " + "away" + "." = "user1 is
     * now away.". Passing more values than the template has pieces throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String formatMessage(int templateIndex, String[] args) {
        // Apply short indexes if necessary
        String[] data;
        short[] shorts = shortIndexes[templateIndex];
        if (shorts != null) {
            data = new String[shorts.length];
            for (int i = 0; i < data.length; i++) {
                data[i] = args[shorts[i]];
            }
        } else {
            data = args;
        }
        // Format string
        String[] strings = templates[templateIndex];
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            buffer.append(strings[i]).append(data[i]);
        }
        // Trailing pieces with no matching value, such as the final "." of template 0, are still
        // appended.
        for (int i = data.length; i < strings.length; i++) {
            buffer.append(strings[i]);
        }
        return buffer.toString();
    }

    public static void initStatics() {
        MessageFormatter.CURRENCY_CODE = null;
        MessageFormatter.CURRENCY_SYMBOL = null;
        MessageFormatter.DISPLAY_COUNTRY = null;
        MessageFormatter.COUNTRY = null;
        MessageFormatter.shortIndexes = new short[3][];
        MessageFormatter.templates = new String[3][];
        MessageFormatter.templates[0] = new String[3];
        MessageFormatter.templates[0][0] = "";
        MessageFormatter.templates[0][1] = " is now ";
        MessageFormatter.templates[0][2] = ".";
        MessageFormatter.templates[1] = new String[3];
        MessageFormatter.templates[1][0] = "";
        MessageFormatter.templates[1][1] = " from ";
        MessageFormatter.templates[1][2] = " room would like you to add them to your friends list.";
        MessageFormatter.templates[2] = new String[3];
        MessageFormatter.templates[2][0] = "Move ";
        MessageFormatter.templates[2][1] = " from ";
        MessageFormatter.templates[2][2] = "";
    }

    public static void clears() {
        MessageFormatter.shortIndexes = null;
        MessageFormatter.templates = null;
        MessageFormatter.CURRENCY_CODE = null;
        MessageFormatter.CURRENCY_SYMBOL = null;
        MessageFormatter.DISPLAY_COUNTRY = null;
        MessageFormatter.COUNTRY = null;
    }
}
