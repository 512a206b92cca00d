package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A widget used for displaying the bar showing who's typing in a chat.
 */
public class ChatHistory extends TextItem2
{
    /**
     * The friend typing.
     */
    private Conversation typingUser;

    /**
     * The prefix to show before the name of the friend typing.
     */
    private static String typingPrefix;

    static
    {
        Static.regClass(33);
        initStatics();
    }

    /**
     * Creates a new typing indicator bar.
     *
     * @param typingUser the friend that is typing.
     */
    public ChatHistory(Conversation typingUser)
    {
        // Every new bar rebuilds the shared static prefix from the current defaultLabel, so all
        // bars draw the latest label.
        super();

        this.typingUser = typingUser;
        buildPrefix();
    }

    /**
     * Builds the typing prefix using the default label.
     */
    public static void buildPrefix()
    {
        typingPrefix = "[" + ItemListScreen.centerText + "] ";
    }

    protected int computeHeight()
    {
        // The height is the title font height with no padding, even though the name is drawn in
        // fontAlt4.
        return Layout.fontTitle.getHeight();
    }

    public void paint(Graphics g, int w, int h)
    {
        int x = 0;

        // draw the typing prefix
        g.setFont(Layout.fontTitle);
        g.setColor(Strings.colorValues[9]);
        g.drawString(typingPrefix, x, 0, Graphics.TOP | Graphics.LEFT);
        // The name starts where the prefix ends, measured in the title font.
        x += g.getFont().stringWidth(typingPrefix);

        // draw the name of the friend typing
        g.setFont(Layout.fontInfoItalic);
        g.setColor(Strings.colorValues[0]);
        // typingUser must be non-null.
        g.drawString(typingUser.getNickname() + " is typing...",
            x, 0,
            Graphics.TOP | Graphics.LEFT);
    }

    public static void initStatics()
    {
    }

    /**
     * initStatics does nothing, so after clears the prefix stays null until a new bar is made or
     * buildPrefix is called.
     */
    public static void clears()
    {
        typingPrefix = null;
    }
}
