package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lists names filtered by a prefix typed into the search field, and reports the value for the
 * chosen name to the callback.
 */
public class SearchScreen extends BaseScreen implements FormListener, TextListener
{
    private TextItem searchField;

    // the current query
    private String query;

    // Vector<String>
    private Vector matches;

    private SearchItems items;
    private SearchItems addedItems = new SearchItems(this, null);

    private DialogListener callback;
    private String title;
    private Image icon;
    private int screenState;

    public SearchScreen(DialogListener callback, String title, Image icon, int screenState)
    {
        super("2go");
        keysEnabled = false;

        // Starts with no data, so filtering does nothing until setOptions is called.
        items = new SearchItems(this, null);

        this.callback = callback;
        searchField = new TextItem("Type to search...", 160, this, this);
        searchField.setIcon(ImageCache.icons[8]);

        this.title = title;
        this.icon = icon;
        this.screenState = screenState;
        matches = new Vector();

        initLayout();
    }

    public void setOptions(String[] names, String[] values)
    {
        items.setData(names, values);
        refilter();
    }

    public void addOptions(String[] names, String[] values)
    {
        // Items are inserted in reverse at one fixed index just after the search field, so they
        // end up in their given order. Inserting C, then B, then A gives A, B, C. They are not
        // added to matches.
        int afterQueryIdx = indexOfItem(searchField) + 1;
        addedItems.setData(names, values);

        for(int i = names.length - 1; i >= 0; i--)
        {
            Item option = new CheckableMenuItem(names[i], icon, this);
            option.label = "Select";
            insertItem(option, afterQueryIdx);
        }
    }

    public void showNotify()
    {
        Twogo.instance.sendScreenState(screenState);
    }

    protected void paintBody(Graphics g)
    {
        super.paintBody(g);

        // "No results." appears only when something has been typed and nothing matched.
        if(matches.size() == 0 && searchField.getText().length() > 0)
            drawTitle(g, "No results.");
    }

    private void appendFiltered()
    {
        for(int i = 0; i < matches.size(); i++)
        {
            String name = (String)matches.elementAt(i);

            Item option = new CheckableMenuItem(name, icon, this);
            option.label = "Select";
            addItem(option);
        }
    }

    private void refilter()
    {
        filter(query);
    }

    private void filter(String query)
    {
        // With no data, the layout is left as it is.
        if(items.size() == 0)
            return;

        // Every filter pass rebuilds the whole screen (title, field, then matches), so items added
        // with addOptions are dropped.
        initLayout();

        matches.removeAllElements();

        if(query == null || query.equals(""))
        {
            // no query, so return all of them
            for(int i = 0; i < items.size(); i++)
            {
                matches.addElement(items.getName(i));
            }

            appendFiltered();

            return;
        }

        // The query and the names are lowercased and reduced to alphanumerics, so "Jo-" matches
        // "John" as the prefix "jo" and "united k" matches "United Kingdom".
        query = UiUtils.keepAlphanumeric(query.toLowerCase());

        for(int i = 0; i < items.size(); i++)
        {
            if(UiUtils.keepAlphanumeric(items.getName(i).toLowerCase()).startsWith(query))
                matches.addElement(items.getName(i));
        }

        appendFiltered();
    }

    /**
     * Sends printable keys to the search field; other keys are
     * handled as usual.
     */
    public void processKey(int code, int type)
    {
        // Printable keys always go to the search field, which is focused first, even when a result
        // is focused.
        if(MainCanvas.isPrintable(code))
        {
            focusItem(searchField);

            // add this key to the input
            searchField.processKey(code, type);

            return;
        }
        super.processKey(code, type);
    }

    public void onAction(Item item)
    {
        if(item == searchField)
        {
            // With exactly one match, selecting the field jumps to that result and selects it too.
            // This recurses once, with a non-field item.
            if(matches.size() == 1)
            {
                Item next = getItem(indexOfItem(searchField) + 1);
                if(next == null) return;
                focusItem(next);
                onAction(next);
            }
        }
        else
        {
            // The value is looked up by the item's displayed text, so for duplicate names the
            // first value is used.
            String value = addedItems.size() > 0 ? addedItems.getValueForName(item.text) : null;
            callback.onDialogResult(this, value != null ? value : items.getValueForName(item.text));
        }
    }

    private void initLayout()
    {
        clear();

        showMessage(title);

        addItem(searchField);

        focusItem(searchField);
    }

    public void reopen(Object data)
    {
        // nothing to do
    }

    public void insertText(Object source, String text)
    {
        // Repeated identical text is ignored to avoid rebuilding the screen. The stored query is
        // what refilter uses.
        if(text.equals(query))
            return;

        query = text;

        filter(text);
    }
}
