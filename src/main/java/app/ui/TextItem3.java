/*
 * A non-selectable item that shows text wrapped to the screen width in one font and colour, taken
 * from static defaults that initStatics sets. Heights are computed on the first request and then
 * cached.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextItem3 extends Item
{
    /** The lines and their properties. */
    private String[] lines;
    private Font font;
    private int color;

    private int itemHeight;
    private int paddedHeight;

    /** The default color and font. */
    private static Font defaultFont;
    private static int defaultColor;

    public TextItem3(String text)
    {
        this(defaultFont, text);
    }

    public TextItem3(Font font, String text)
    {
        // -1 marks both heights as not yet computed, and getHeight and getRowHeight compute them
        // lazily.
        itemHeight = paddedHeight = -1;

        if(text == null)
            throw new IllegalArgumentException();
        else
        {
            // A null font falls back to defaultFont, which is itself null after clears until
            // initStatics runs again.
            if(font == null)
                this.font = defaultFont;
            else
                this.font = font;

            this.color = defaultColor;

            lines = TextUtil.wrapText(text, this.font, 2, ScreenManager.screenWidth - 2);
        }
    }

    public int getHeight()
    {
        if(itemHeight == -1)
            computeSize();

        return itemHeight;
    }

    public int getRowHeight()
    {
        if(paddedHeight == -1)
            computeSize();

        return paddedHeight;
    }

    public int getWidth()
    {
        return -1;
    }

    protected void computeSize()
    {
        // Adds 2 for top padding, one font height per line, 2 between each pair of lines and 2 for
        // bottom padding. For example, 3 lines at height 12 give 2+36+4+2 = 44, and paddedHeight
        // takes the same value.
        itemHeight = 2;

        for(int i = 0; i < lines.length; i++)
            itemHeight += font.getHeight();

        itemHeight += 2 * (lines.length - 1);
        itemHeight += 2;

        paddedHeight = itemHeight;
    }

    public void paint(Graphics g, int x, int y, boolean selected)
    {
        g.setColor(color);
        g.setFont(font);

        // Drawing starts at (2, 2) whatever x and y are passed, stepping font height plus 2 per
        // line to match computeSize.
        y = 2;

        for(int i = 0; i < lines.length; i++)
        {
            g.drawString(lines[i], 2, y, Graphics.TOP | Graphics.LEFT);
            y += font.getHeight() + 2;
        }
    }

    public boolean isSelectable()
    {
        return false;
    }

    static
    {
        Static.regClass(32);
        initStatics();
    }

    public static void initStatics()
    {
        defaultFont = Theme.fontPlain;
        defaultColor = Theme.accentIndex;
    }

    public static void clears()
    {
        // Resets the defaults; initStatics restores them from Theme.
        defaultFont = null;
        defaultColor = 0;
    }
}
