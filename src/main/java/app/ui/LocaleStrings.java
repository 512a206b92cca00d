/*
 * Holds locale values and message templates; format fills a template by interleaving its fixed
 * pieces with caller-supplied parts. initStatics builds the tables and clears releases them, so
 * format works only between the two calls.
 */
package app.ui;

/**
 * Abstracts some of the locale-specific information.
 *
 */
public final class LocaleStrings {

    /**
     * Appends template piece 0, part 0, piece 1, part 1 and so on, then any pieces left over. With
     * index 0 and parts {"X", "away"} the result is "X is now away.".
     */
    public static final String format(int index, String[] parts) {
        String[] result;
        // A non-null index row would reorder the parts first. Every row is null after initStatics,
        // so parts are used in the order given.
        short[] indexes = shortIndexes[index];
        if (indexes != null) {
            result = new String[indexes.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = parts[indexes[i]];
            }
        } else {
            result = parts;
        }
        String[] template = templates[index];
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < result.length; i++) {
            buf.append(template[i]).append(result[i]);
        }
        for (int i = result.length; i < template.length; i++) {
            buf.append(template[i]);
        }
        return buf.toString();
    }

    public static String CURRENCY_CODE;

    public static String CURRENCY_SYMBOL;

    public static String DISPLAY_COUNTRY;

    public static String COUNTRY;

    private static short[][] shortIndexes;

    private static String[][] templates;


    public static void initStatics()
    {
    CURRENCY_CODE = null;
    CURRENCY_SYMBOL = null;
    DISPLAY_COUNTRY = null;
    COUNTRY = null;
    shortIndexes = new short[3][];
    templates = new String[3][];
    templates[0] = new String[]{"", " is now ", "."};
    templates[1] = new String[]{"", " from ", " room would like you to add them to your friends list."};
    templates[2] = new String[]{"Move ", " from ", ""};
    }



public static void clears()
{
shortIndexes = null;
templates = null;
        CURRENCY_CODE = null;
        CURRENCY_SYMBOL = null;
        DISPLAY_COUNTRY = null;
        COUNTRY = null;
}


    static
    {
        Static.regClass(35);
        initStatics();
    }

}
