package app.ui;

/**
 * Base of the chat windows: a list of text lines, each with a colour, plus the text entry that
 * sends the typed message. Every window counts once against the row budget, and a window keeps
 * at most Twogo.rowLimit lines.
 */
public class MessageList extends BaseScreen implements ActionHandler {

    /** Menu commands other than Write go to this handler. */
    protected ActionHandler handler;
    /** Receives the typed text. */
    protected TextListener listener;
    /** The longest message that can be typed. */
    private int maxLength;

    public MessageList(String title, int maxLength, ActionHandler handler, TextListener listener) {
        super(title);
        this.maxLength = maxLength;
        this.handler = handler;
        this.listener = listener;
        skipCollapsed = true;
        addCommand("Write");
        setActionListener(this);
        Twogo.updateRowBudget(1);
    }

    /**
     * Inserts the text at the given index, wrapped into lines of the given colour. A highlighted
     * line marks the chat as having news. The focus follows to the end when the end was in view.
     */
    public synchronized void insertLine(int index, String text, int colour, boolean highlight) {
        // Read before inserting: the new lines would otherwise push the end out of view.
        boolean follow = atEnd();
        RichText[] lines = RichText.parseText(text, this, Layout.fontTitle, colour, 0);
        for (int i = 0; i < lines.length; i++) {
            insertItem(lines[i], index + i);
        }
        // Trimmed before the focus moves, so size() - 1 names the last line kept.
        trimLines();
        if (follow) setFocusIndex(size() - 1);
        if (highlight) setNotify(true);
        repaint();
    }

    /**
     * Appends the text at the end.
     */
    public synchronized void appendLine(String text, int colour, boolean highlight) {
        insertLine(size(), text, colour, highlight);
    }

    /**
     * Appends a notice; the focus follows to the end when the end was in view.
     */
    public synchronized void addItem(Item item) {
        boolean follow = atEnd();
        super.addItem(item);
        if (follow) setFocusIndex(size() - 1);
    }

    /**
     * Whether the window is hidden, empty or shows its last line in full.
     */
    private boolean atEnd() {
        // A hidden window counts as at the end, so it is left on its newest line.
        return !isShown() || size() == 0 || getBottomGap(size() - 1) <= 0;
    }

    /**
     * Appends "prefix text" in the system colour.
     */
    public void appendPrefixed(String prefix, String text, boolean highlight) {
        // The highlight is dropped while the window is on screen.
        appendLine(UiUtils.logPrefix() + prefix + text, 0, highlight && !isShown());
    }

    /**
     * A system line ("* text").
     */
    public void appendAction(String text) {
        appendPrefixed("* ", text, true);
    }

    /**
     * A line from a room member.
     */
    public void showMessageAt(String from, String text, int colour) {
        // Each word of the name gets its own stars: "Ann Lee" and "hi" give "*Ann* *Lee:* hi".
        appendLine(UiUtils.logPrefix() + "*" + UiUtils.replace(from, " ", "* *") + ":* " + text, colour, !isShown());
    }

    /**
     * Shows the message the user has just sent.
     */
    public void addHistory(String text) {
        appendLine(UiUtils.logPrefix() + "*Me:* " + text, AppState.getTextColour(), false);
    }

    /**
     * Drops the oldest lines while the window holds more rows than the budget allows.
     */
    private void trimLines() {
        // i moves only past rows that are not RichText, so notices stay; when no lines are left,
        // the loop ends still above the limit.
        for (int i = 0; size() > Twogo.rowLimit && i < size(); ) {
            if (getItem(i) instanceof RichText) removeItemAt(i, true);
            else i++;
        }
    }

    /**
     * Marks the chat as having news (or not).
     */
    public void setNotify(boolean notify) {
        // Only a ContactList2 handler holds the unread mark; for any other handler nothing
        // happens.
        if (handler instanceof ContactList2) ((ContactList2) handler).setUnread(notify);
    }

    /**
     * Opens the text box; the typed text goes to the listener.
     */
    public void onEnter() {
        Twogo.chatInput = this;
        Twogo.textEntryHelper.open(getTitle(), listener, this, maxLength);
    }

    /**
     * The window on screen is the one whose sent messages are shown (Twogo.chatInput).
     */
    public void showNotify() {
        super.showNotify();
        Twogo.chatInput = this;
    }

    /**
     * Back leads to the screen set as previous, else to the list the chat was opened from.
     */
    protected void goBack() {
        if (getPreviousScreen() != null) super.goBack();
        else MainCanvas.setScreen(Twogo.lastListScreen);
    }

    public void onCommand(String command) {
        // Compared by reference, matching the literal given to addCommand; string literals are
        // interned.
        if (command == "Write") onEnter();
        else handler.onCommand(command);
    }

    public void onSelect() {
        onEnter();
    }
}
