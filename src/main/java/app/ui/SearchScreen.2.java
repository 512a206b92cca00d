package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Search screen with filtered selection list. */
public class SearchScreen extends BaseForm implements ItemActionListener, TextListener {

    private TextFieldItem searchField;

    private Vector filteredItems;

    private String filter;

    private ListData options = new ListData(this);

    private ListData insertedOptions = new ListData(this);

    private SearchListener listener;

    private String title;

    private int screenIndex;

    private Image icon;

    /**
     * Creates a search list screen with the given selection listener.
     */
    public SearchScreen(SearchListener listener, String title, Image icon,
                        int screenIndex) {
        super("2go");

        headerVisible = false;

        this.listener = listener;
        this.searchField = new TextFieldItem("Type to search...",
                160, this, this);
        searchField.setIcon(ImageCache.icons[8]);

        this.title = title;
        this.icon = icon;

        this.screenIndex = screenIndex;

        this.filteredItems = new Vector();

        initLayout();
    }

    /**
     * Sets the selectable option list.
     */
    public void setOptions(String[] optionList, String[] valueList) {
        options.setData(optionList, valueList);
        refilter();
    }

    /**
     * Inserts additional option items after the search field.
     */
    public void insertOptions(String[] optionList, String[] valueList) {
        // Options are inserted in reverse at a fixed offset, so they end up in list order just
        // below the search field.
        int offset = indexOfItem(searchField) + 1;
        insertedOptions.setData(optionList, valueList);

        for (int i = optionList.length-1; i >= 0; i--) {
            FormItem item = new CheckItem(optionList[i], icon, this);
            item.label = "Select";
            insertItem(item, offset);
        }
    }

    /**
     * Reports this screen's index when it is shown.
     */
    public void showNotify() {
        // The screen index is reported every time the screen is shown.
        Twogo.instance.sendScreenState(screenIndex);
    }

    /**
     * Draws the empty-state message when no results match the filter.
     */
    protected void paintBackground(Graphics g) {
        super.paintBackground(g);

        if ((filteredItems.size() == 0) && (searchField.getText().length() > 0)) {
            drawMessage(g, "No results.");
        }
    }

    /**
     * Appends filtered results to the item list.
     */
    private void appendFiltered() {
        for (int i = 0; i < filteredItems.size(); i++) {
            String name = (String) filteredItems.elementAt(i);
            FormItem item = new CheckItem(name, icon, this);
            item.label = "Select";
            appendItem(item);
        }
    }

    /**
     * Reapplies the current filter to the option list.
     */
    private void refilter() {
        applyFilter(filter);
    }

    /** Applies a search filter and updates the filtered list. */
    private void applyFilter(String search) {
        // While there are no options, filtering does nothing and the current layout is left as it
        // is.
        if (options.size() == 0) return;

        // The list is rebuilt from scratch with the title and search field on every filter.
        initLayout();

        filteredItems.removeAllElements();

        if ((search == null) || (search.equals(""))) {
            for (int i = 0; i < options.size(); i++) {
                filteredItems.addElement(options.getName(i));
            }
            appendFiltered();
            return;
        }

        // Only letters and digits in the search and in the names are compared, after lowercasing.
        search = UiUtil.keepAlphanumeric(search.toLowerCase());

        for (int i = 0; i < options.size(); i++) {
                if (UiUtil.keepAlphanumeric(options.getName(i).toLowerCase()).startsWith(search)) {
                    filteredItems.addElement(options.getName(i));
                }
        }

        appendFiltered();
    }

    public void handleKeyDown(int key, int keyName) {
        // A printable key moves focus to the search field, so typing filters from anywhere in the
        // list.
        if (GameCanvas.isPrintable(key)) {
            focusItem(searchField);

            searchField.handleKey(key, keyName);
        } else {
            super.handleKeyDown(key, keyName);
        }
    }

    public void onAction(FormItem which) {
        if (which == searchField) {
            // Action in the search field selects a result only when exactly one item matches.
            if (filteredItems.size() != 1) return;

            FormItem next = getItem(indexOfItem(searchField) + 1);

            if (next == null) return;

            focusItem(next);

            onAction(next);
        } else {
            // The value is found by the item's text, so duplicate names always resolve to the
            // first match.
            String value = insertedOptions.size() > 0 ? insertedOptions.getValue(which.text) : null;
            listener.onSearchResult(this, value != null ? value : options.getValue(which.text));
        }
    }

    /** Rebuilds the screen layout with title and search field. */
    private void initLayout() {
        clear();
        addText(title);
        appendItem(searchField);
        focusItem(searchField);
    }

    public void show(Object data) { }

    /**
     * Reapplies the filter when the search text changes.
     */
    public void append2(Object data, String s) {
        // Text that has not changed does not trigger a rebuild.
        if (s.equals(filter)) return;

        filter = s;

        applyFilter(s);
    }
}
