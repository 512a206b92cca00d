/*
 * Holds parallel arrays of names and values for a SearchScreen. Names are listed and filtered, and
 * a chosen name maps back to the value at the same index.
 */
package app.ui;

public class SearchItems
{
    /**
     * Names are keys; values are what are found for search.
     */
    private String[] names;
    private String[] values;

    private final SearchScreen owner;

    private SearchItems(SearchScreen owner)
    {
        this.owner = owner;
        names = null;
        values = null;
    }

    public void setData(String[] names, String[] values)
    {
        this.names = names;
        this.values = values;
    }

    public String getName(int idx)
    {
        return names[idx];
    }

    public int size()
    {
        if(names == null) return 0;
        return names.length;
    }

    public String getValueForName(String q)
    {
        // Linear search that needs setData to have run first, since names is read without a null
        // check. Returns null when no name equals q, and with duplicate names the first match
        // wins.
        for(int i = 0; i < names.length; i++)
        {
            if(names[i].equals(q))
            {
                return values[i];
            }
        }

        return null;
    }

    /**
     * Package-level constructor for SearchScreen; the second argument is ignored.
     */
    SearchItems(SearchScreen owner, Placeholder3 unused)
    {
        this(owner);
    }
}
