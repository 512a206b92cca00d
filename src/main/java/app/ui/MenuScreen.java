package app.ui;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A page the server builds, found by its page key: GCSB clears it and sets header and footer, GCSN
 * adds an entry, GCSL a link, GCSE ends it, CFR sets the request that fetches it. buildMenu adds
 * the fixed entries of a subclass; the server's rows follow them.
 */
public class MenuScreen extends BaseScreen implements FormListener {
    /** Joins the fields of a request, as the connection's delimiter does. */
    public static final String SEPARATOR = "\u0001";
    private static Hashtable pages = new Hashtable();
    private String request;
    private String key;
    private String header;
    private String footer;
    private boolean loaded;
    private Vector entries = new Vector();
    private Hashtable choices = new Hashtable();

    public MenuScreen(String title, String request, String key, ItemListScreen previous) {
        super(title);
        this.request = request;
        this.key = key;
        setPreviousScreen(previous);
        pages.put(key, this);
    }

    /**
     * Null when no page has that key.
     */
    public static MenuScreen find(String key) {
        return (MenuScreen) pages.get(key);
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    /**
     * Drops the server's rows; the fixed entries come back with the next refreshMenu.
     */
    public void clear() {
        entries.removeAllElements();
        loaded = false;
        super.clear();
    }

    public void addEntry(String text, String extra, int id) {
        entries.addElement(new ChoiceEvent(id, text, extra, null));
    }

    public void addLink(String text, String extra, String location, int id) {
        entries.addElement(new ChoiceEvent(id, text, extra, location));
    }

    public void finish() {
        loaded = true;
        refreshMenu();
        setCompact(false);
    }

    /**
     * The page is fetched when shown until the server has sent it once; once loaded, no Loading.
     */
    protected void onBeforeBack() {
        refreshMenu();
        setCompact(!loaded && size() == 0);
        if (!loaded) {
            Twogo.connection.sendMessage(request);
        }
    }

    /**
     * The default shows the server's header; subclasses add their fixed entries instead.
     */
    public void buildMenu(String header) {
        if (header != null && header.length() > 0) {
            TokenItem.createItems(header, this);
        }
    }

    public void refreshMenu() {
        super.clear();
        choices.clear();
        buildMenu(header);
        for (int i = 0; i < entries.size(); i++) {
            ChoiceEvent entry = (ChoiceEvent) entries.elementAt(i);
            CheckableMenuItem item = new CheckableMenuItem(entry.text, entry.extra == null ? "Select" : entry.extra, null, this);
            choices.put(item, entry);
            addItem(item);
        }
        if (footer != null && footer.length() > 0) {
            TokenItem.createItems(footer, this);
        }
        repaint();
    }

    public void onAction(Item item) {
        onItemSelected(item);
    }

    public void onItemSelected(Item item) {
        ChoiceEvent entry = (ChoiceEvent) choices.get(item);
        if (entry != null) {
            onItemChosen(entry);
        }
    }

    /**
     * A link with a location sends it; otherwise the page key and the row's id are sent. The
     * reply refills the page or ends the loading state.
     */
    protected void onItemChosen(ChoiceEvent entry) {
        setCompact(true);
        if (entry.location != null && entry.location.length() > 0) {
            Twogo.connection.sendMessage(entry.location);
        } else {
            Twogo.connection.sendMessage(key + SEPARATOR + entry.id);
        }
    }
}
