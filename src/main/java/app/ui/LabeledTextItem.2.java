package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list entry showing a title, optional icon, and a block of text that may
 * wrap across multiple lines.
 */
public class LabeledTextItem extends Item {

    private String title;
    private Image icon;
    private String[] lines;
    private boolean highlighted;

    /**
     * Creates a labeled text item.
     *
     * @param title       label shown before the text
     * @param icon        optional icon image (may be null)
     * @param text        body text to wrap
     * @param highlighted whether a separator line is drawn below the item
     * @param screen      owning screen (unused)
     */
    public LabeledTextItem(String title, Image icon, String text,
                           boolean highlighted, ScrollableScreen screen) {
        this.title = title;
        this.icon = icon;
        // Text wraps 2 px short of the content width, and the bold title takes up room on the
        // first line.
        this.lines = UiUtil.wrapTextWithPrefix(text,
                Layout.fontPlain, title,
                Layout.fontPlainBold, 2,
                ScrollableScreen.contentWidth - 2);
        this.highlighted = highlighted;
    }

    /**
     * Computes the item height based on label, icon, and wrapped text lines.
     *
     * @return pixel height of the item
     */
    protected int computeHeight() {
        // Height is the bold first line plus 2 px padding on each side, plus one plain line for
        // every extra wrapped line; for example 3 lines with fonts of 14 and 12 gives 2+14+2+24 =
        // 42.
        int height = 2 + Layout.fontPlainBold.getHeight() + 2 +
                ((lines.length - 1) * Layout.fontPlain.getHeight());

        if (icon != null) {
            int iconHeight = 2 + icon.getHeight() + 2;

            // A tall icon can make the item taller than its text.
            if (iconHeight > height) { height = iconHeight; }
        }

        return height;
    }

    /**
     * Draws the item into the provided graphics context.
     *
     * @param g graphics context
     * @param w item width
     * @param h item height
     */
    public void paint(Graphics g, int w, int h) {
        int x = 2;
        int y = 2;

        if (title != null) {
            g.setColor(Constants.colors[0]);
            g.setFont(Layout.fontPlainBold);
            g.drawString(title, x, y, Graphics.TOP|Graphics.LEFT);

            x += Layout.fontPlainBold.stringWidth(title) + 2;
        }

        if (icon != null) {
            // The icon is centred vertically on the middle of the bold title line.
            g.drawImage(icon, x, 2 + (Layout.fontPlainBold.getHeight() >> 1), Graphics.VCENTER | Graphics.LEFT);
            // The icon height is used as its width when moving x along.
            x += icon.getHeight() + 2;
        }

        g.setColor(Constants.colors[0]);
        g.setFont(Layout.fontPlain);

        // Only the first line follows the title and icon; later lines go back to x = 2.
        g.drawString(lines[0], x, y, Graphics.TOP|Graphics.LEFT);

        x = 2;
        y += g.getFont().getHeight();

        for (int i = 1; i < lines.length; i++) {
            g.drawString(lines[i], x, y, Graphics.TOP|Graphics.LEFT);
            y += g.getFont().getHeight();
        }

        if (highlighted) {
            g.setColor(Layout.metric17);
            // A line drawn at y = h sits on the bottom edge of the item.
            g.drawLine(0, h, w, h);
        }
    }
}
