package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Displays a typing notification for a friend in chat.
 */
public class TypingIndicator extends Item {

    private static String prefix;

    private FriendItem typingUser;

    static {
        Static.regClass(33);
        initStatics();
    }

    /**
     * Creates a typing indicator for the specified friend.
     *
     * @param user friend who is typing
     */
    public TypingIndicator(FriendItem user) {
        this.typingUser = user;
        buildPrefix();
    }

    /** Rebuilds the cached prefix string. */
    public static void buildPrefix() {
        prefix = new StringBuffer().append("[")
                .append(ScrollableScreen.centerText).append("] ").toString();
    }

    /**
     * Returns the height of the typing indicator line.
     *
     * @return pixel height
     */
    protected int computeHeight() {
        return Layout.fontAlt1.getHeight();
    }

    /**
     * Draws the typing indicator text.
     *
     * @param g graphics context
     * @param w item width
     * @param h item height
     */
    public void paint(Graphics g, int w, int h) {
        int x = 0;

        g.setFont(Layout.fontAlt1);
        g.setColor(Constants.colors[9]);
        g.drawString(prefix, x, 0, Graphics.TOP|Graphics.LEFT);

        // The name starts straight after the prefix's width in the alt1 font.
        x += g.getFont().stringWidth(prefix);

        g.setFont(Layout.fontAlt4);
        g.setColor(Constants.colors[0]);
        g.drawString(new StringBuffer().append(typingUser.getDisplayName())
                .append(" is typing...").toString(),
                x, 0, Graphics.TOP|Graphics.LEFT);
    }

    public static void initStatics() { }

    /**
     * After clears, a new indicator has to be created (which calls buildPrefix) before painting.
     */
    public static void clears() {
        prefix = null;
    }
}
