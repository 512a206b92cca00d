package app.ui;

/**
 * One row the server put on a MenuScreen: an entry (GCSN, no location) or a link (GCSL). Choosing
 * it sends the link's location, or else the page key with the row's id.
 */
public class ChoiceEvent {
    public int id;
    public String text;
    /** The action label; null gives "Select". */
    public String extra;
    public String location;

    /**
     * Fields are stored as given, so a null text or location stays null.
     */
    public ChoiceEvent(int id, String text, String extra, String location) {
        this.id = id;
        this.text = text;
        this.extra = extra;
        this.location = location;
    }
}
