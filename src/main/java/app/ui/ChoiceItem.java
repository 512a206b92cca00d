/*
 * Renders a form field as a caption line above a button that shows the current value, with a down
 * wedge at the button's right end. Activation and clicks are handed to the owner, which shows the
 * tag list to pick from. setText re-measures the button width and repaints, while selectValue does
 * the same and then notifies the listener. The selected index is found by matching the shown value
 * against the tags, so the "Please Select" placeholder yields -1 unless a tag equals it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ChoiceItem extends FormItem implements MenuListener {
    private static Font font;
    private String value;
    private ChoiceListener listener;
    private int itemHeight = -1;
    private int arrowSize;
    private int valueWidth = -1;

    static {
        Static.regClass(13);
        font = Layout.fontSmallBold;
    }

    public ChoiceItem(String label) {
        this(label, null);
    }

    public ChoiceItem(String label, ChoiceListener listener) {
        this.text = label;
        setText("Please Select");
        this.label = "Change";
        this.listener = listener;
    }

    public int getHeight() {
        if (this.itemHeight == -1) {
            computeItemHeight();
        }
        return this.itemHeight;
    }

    public int getPreferredHeight() {
        return getHeight();
    }

    private void computeItemHeight() {
        this.arrowSize = 8;
        // With arrowSize 8 this is 14 + 2 × font height: the caption line, the gaps, and a button
        // of arrowSize + font height. For example, a 12-pixel font gives 38.
        this.itemHeight = 2 + (font.getHeight() + (2 + (this.arrowSize + (font.getHeight() + 2))));
    }

    public void reset() {
        // An empty tag Vector plus the placeholder text leaves getSelectedIndex at -1.
        this.tags = new Vector<>();
        setText("Please Select");
    }

    public int getWidth() {
        return -1;
    }

    public int getSelectedIndex() {
        if (this.value == null) {
            return -1;
        }
        for (int i = 0; i < this.tags.size(); i++) {
            if (this.value.equals((String) this.tags.elementAt(i))) {
                return i;
            }
        }
        return -1;
    }

    public String getText() {
        return this.value;
    }

    public void setText(String value) {
        this.value = value;
        // The 18 extra pixels make room for the wedge that paintItem draws inside the button's
        // right end.
        this.valueWidth = font.stringWidth(value) + 18;
        repaint();
    }

    public void setLabel(String label) {
        this.text = label;
        repaint();
    }

    public void paintItem(Graphics g, int width, int height, boolean hasFocus) {
        int[] cursor = {2, 2};
        g.setFont(font);
        g.setColor(Layout.metric28);
        // Anchor 20 is TOP|LEFT.
        g.drawString(new StringBuffer().append(this.text).append(":").toString(), cursor[0], cursor[1], 20);
        cursor[1] = cursor[1] + (font.getHeight() + 2);
        UiUtil.drawButton(g, hasFocus, true, 3355443, cursor[0], cursor[1], this.valueWidth, this.arrowSize + font.getHeight(), font, this.value);
        if (hasFocus) {
            g.setColor(Layout.metric30);
        } else {
            g.setColor(Layout.metric17);
        }
        // Moves x from 2 to valueWidth - 2, so the 8-pixel wedge spans x-8..x inside the button;
        // for example, valueWidth 70 places it at 60..68.
        cursor[0] = cursor[0] + (this.valueWidth - 2) - 2;
        cursor[1] = cursor[1] + 4;
        // y ends at font height + 6 + half the font height - 2, which is near the button's
        // vertical middle.
        cursor[1] = cursor[1] + ((font.getHeight() >> 1) - 2);
        UiUtil.fillWedgeDown(g, cursor[0] - 8, cursor[0], cursor[1], 4);
    }

    public boolean canFocus() {
        return true;
    }

    public void onActivate() {
        super.onActivate();
        this.owner.activateChoice(this);
    }

    /**
     * Unlike setText, this also passes the new value to the listener when one is set.
     */
    public void selectValue(String value) {
        setText(value);
        if (this.listener != null) {
            this.listener.onValueChanged(value);
        }
    }

    public void onClick() {
        // Passes the current index, which is -1 when the shown value matches no tag.
        this.owner.openChoiceList(getSelectedIndex());
    }

    public static void initStatics() {
        font = Layout.fontSmallBold;
    }

    public static void clears() {
        font = null;
    }
}
