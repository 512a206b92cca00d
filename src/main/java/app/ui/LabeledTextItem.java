/*
 * Draws a bold title, an optional icon and wrapped plain text, with an optional divider at the
 * bottom. The first text line sits on the title's row and later lines start at the left edge. The
 * constructor wraps the text once, and computeHeight and paint both read the resulting lines.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LabeledTextItem extends TextItem2
{
    /** The wrapped text lines. */
    private String[] lines;

    /** The title. */
    private String title;

    /** The icon. */
    private Image icon;

    /** Whether to show a divider line. */
    private boolean showDivider;

    public LabeledTextItem(String title, Image icon, String text, boolean showDivider, ItemListScreen parent)
    {
        this.title = title;
        this.icon = icon;

        // The title and its bold font are also passed to the wrap call, because paint puts the
        // first text line after the title on the same row.
        lines = UiUtils.wrapTextWithPrefix(text, Layout.fontPlain, title, Layout.fontPlainBold, 2, ItemListScreen.contentWidth - 2);

        this.showDivider = showDivider;
    }

    protected int computeHeight()
    {
        // Padding of 2 above and below one bold row, plus one plain row for each wrapped line
        // after the first. For example, bold height 14, plain height 12 and 3 lines give 2+14+2+24
        // = 42. If the padded icon is taller, its height is used instead.
        int h = (2 + Layout.fontPlainBold.getHeight()) + 2;

        h += Layout.fontPlain.getHeight() * (lines.length - 1);

        if(icon != null)
        {
            int iconH = 2 + icon.getHeight() + 2;

            if(iconH > h)
                h = iconH;
        }

        return h;
    }

    public void paint(Graphics g, int w, int h)
    {
        int x = 2;
        int y = 2;

        // draw the title
        if(title != null)
        {
            g.setColor(Strings.colorValues[0]);
            g.setFont(Layout.fontPlainBold);
            g.drawString(title, x, y, Graphics.TOP | Graphics.LEFT);
            x += Layout.fontPlainBold.stringWidth(title) + 2;
        }

        // draw the icon
        if(icon != null)
        {
            g.drawImage(icon, x, 2 + (Layout.fontPlainBold.getHeight() >> 1), Graphics.VCENTER | Graphics.LEFT);
            // x advances by the icon's height plus 2, and the first text line is drawn after that.
            x += icon.getHeight() + 2;
        }

        // draw the first row's text
        g.setColor(Strings.colorValues[0]);
        g.setFont(Layout.fontPlain);
        g.drawString(lines[0], x, y, Graphics.TOP | Graphics.LEFT);

        // draw the rest of the lines
        x = 2;
        // Later lines step by the plain font's height, which matches the per-line count in
        // computeHeight.
        y += g.getFont().getHeight();

        for(int i = 1; i < lines.length; i++)
        {
            g.drawString(lines[i], x, y, Graphics.TOP | Graphics.LEFT);
            y += g.getFont().getHeight();
        }

        // draw a divider at the bottom
        if(showDivider)
        {
            g.setColor(Layout.borderColor);
            g.drawLine(0, h, w, h);
        }
    }
}
