/*
 * Draws a labelled drop-down field and tracks which option string is chosen. Widths and heights
 * come from a shared static font, so initStatics (run by the static block) must come before any
 * construction or painting. On focus the field registers itself with the screen as action handler.
 * onCommand then stores the value it is given and notifies the optional ValueListener, and
 * onSelect asks the screen to open its menu at the current index.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ChoiceField extends Item implements ActionHandler {
    /**
     * Starts as the placeholder text, which counts as no selection unless an option string equals
     * it.
     */
    private String selectedText;

    private int itemHeight = -1;

    private int arrowHeight;

    private int valueWidth = -1;

    private static Font font;

    private ValueListener listener;

    static {
        Static.regClass(13);
        initStatics();
    }

    public ChoiceField(String text) {
        this(text, null);
    }

    public ChoiceField(String text, ValueListener listener) {
        this.text = text;
        setText("Please Select");
        this.label = "Change";
        this.listener = listener;
    }

    public int getHeight() {
        if (itemHeight == -1)
            computeHeight();
        return itemHeight;
    }

    public int getRowHeight() {
        return getHeight();
    }

    /**
     * With a 12-pixel font, the stacked margins, label line, arrow band and value line give
     * 2+12+2+8+12+2 = 38.
     */
    private void computeHeight() {
        arrowHeight = 8;
        itemHeight = 2 + font.getHeight() + 2 + arrowHeight
                            + font.getHeight() + 2;

    }

    public void clearItems() {
        tags = new Vector<Object>();
        setText("Please Select");
    }

    public int getWidth() {
        return -1;
    }

    /**
     * Returns the first option that is equal, so duplicate options always resolve to the earliest
     * index.
     */
    public int getSelectedIndex() {
        if (selectedText == null)
            return -1;
        for (int i = 0; i < tags.size(); i++)
            if (selectedText.equals((String) tags.elementAt(i)))
                return i;
        return -1;
    }

    public String getText() {
        return selectedText;
    }

    public void setText(String text) {
        selectedText = text;
        valueWidth = 18 + font.stringWidth(text);
        repaint();
    }

    public void setLabel(String text) {
        this.text = text;
        repaint();
    }

    public void paint(Graphics g, int w, int h, boolean focus) {
        int pointer[]=new int[2];
        pointer[0] = 2;
        pointer[1] = 2;
        g.setFont(font);
        g.setColor(Layout.textColor);
        g.drawString(text + ":", pointer[0], pointer[1], Graphics.TOP
                | Graphics.LEFT);
        pointer[1] += font.getHeight() + 2;
        UiUtils.drawButton(g, focus, true, 0x00333333, pointer[0], pointer[1],
                        valueWidth, arrowHeight + font.getHeight(), font,
                        selectedText);
        if (focus)
            g.setColor(Layout.focusBorderColor);
        else
            g.setColor(Layout.borderColor);
        // The arrow tip sits 4 pixels inside the button's right edge. With valueWidth 78 it lands
        // at x = 2+78-4 = 76, so the wedge spans 68 to 76.
        pointer[0] = pointer[0] + valueWidth - 2 - 2;
        pointer[1] += 4;
        pointer[1] += (font.getHeight() >> 1) - 2;
        UiUtils.fillWedgeDown(g, pointer[0] - 8, pointer[0], pointer[1], 4);
    }

    public boolean canFocus() {
        return true;
    }
    public void onFocusGained(){
    	super.onFocusGained();
    	screen.setActionListener(this);
    }
    public void onCommand(String value) {
        setText(value);
        if (listener != null)
            listener.onValueChanged(value);
    }

    public void onSelect() {
        screen.openMenuAt(getSelectedIndex());
    }
    public static void initStatics(){
        font=Layout.fontSmallBold;
    }
    /**
     * Leaves font null, so setText and computeHeight fail until initStatics runs again.
     */
    public static void clears(){
        font=null;
    }
}
