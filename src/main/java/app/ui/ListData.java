/*
 * Holds parallel name and value arrays for a SearchScreen; size is 0 until data is set.
 */
package app.ui;

public class ListData {

    private String[] names;
    private String[] values;

    private final SearchScreen owner;

    ListData(SearchScreen searchScreen) {
        owner = searchScreen;
        names = null;
        values = null;
    }

    public void setData(String[] names, String[] values) {
        this.names = names;
        this.values = values;
    }

    public String getName(int i) {
        return names[i];
    }

    public int size() {
        if (names == null) return 0;
        return names.length;
    }

    /**
     * Returns the value at the first index whose name equals text, or null if none does; names
     * must already be set.
     */
    public String getValue(String text) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(text)) return values[i];
        }
        return null;
    }
}
