/*
 * Non-focusable item that wraps its text once, when built, to the screen width and paints it as
 * stacked lines with 2-pixel padding and 2-pixel gaps. Height is computed on the first getHeight
 * or getRowHeight call and cached, with -1 meaning not yet computed. Font and color default to
 * static values that initStatics sets and clears resets.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A multi-line text item that wraps content to the screen width.
 */
public final class WrappedTextItem extends Item {

    private static Font defaultFont;
    private static int defaultColor;

    private Font font;
    private int color;

    private String[] lines;

    private int itemHeight = -1;
    private int preferredHeight = -1;

    static {
        Static.regClass(32);
        initStatics();
    }

    public WrappedTextItem(String text) {
        this(defaultFont, text);
    }

    public WrappedTextItem(Font f, String text) {
        // Null text is rejected; a null font falls back to defaultFont.
        if (text == null) {
            throw new IllegalArgumentException();
        }

        if (f == null) {
            font = defaultFont;
        } else {
            font = f;
        }

        color = defaultColor;

        // Lines are wrapped with a 2-pixel margin on each side and kept for every later paint.
        lines = UiUtils.wrapText(text, font, 2, MainCanvas.screenWidth - 2);
    }

    public int getHeight() {
        if (itemHeight == -1) {
            computeSize();
        }

        return itemHeight;
    }

    public int getRowHeight() {
        if (preferredHeight == -1) {
            computeSize();
        }

        return preferredHeight;
    }

    public int getWidth() {
        return -1;
    }

    /**
     * Example: 3 lines in a 12-pixel font give 2 + 36 + 4 + 2 = 44 pixels, and the row height is
     * the same.
     */
    protected void computeSize() {
        itemHeight = 2;
        itemHeight += font.getHeight() * lines.length;
        itemHeight += 2 * (lines.length - 1);
        itemHeight += 2;

        preferredHeight = itemHeight;
    }

    public void paint(Graphics g, int w, int h, boolean focused) {
        g.setColor(color);
        g.setFont(font);

        int y = 2;

        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 2, y, Graphics.TOP|Graphics.LEFT);
            // The step of font height plus 2 matches the gap counted in computeSize.
            y += font.getHeight() + 2;
        }
    }

    public boolean canFocus() {
        return false;
    }

    public static void initStatics() {
        defaultFont = Layout.fontPlain;
        defaultColor = Layout.textColor;
    }

    public static void clears() {
        defaultFont = null;
        defaultColor = 0;
    }
}
