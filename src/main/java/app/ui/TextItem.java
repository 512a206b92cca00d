/*
 * Provides a labelled single-line text input for a list screen. When AppState.isReady() is true,
 * input is edited in place through a TextBox2 editor; otherwise keys and selection open a
 * full-screen LCDUI TextBox. One font and three TextBox instances (plain, numeric, phone) are
 * static, so every item shares them. showTextBox picks a box from the mode flags and makes this
 * item its command listener, then commandAction copies the result back, notifies listeners through
 * onTextChanged and returns to the owning screen. Height is cached in itemHeight, where -1 means
 * stale, and getHeight recomputes it on demand.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.TextBox;

public class TextItem extends Item implements ActionHandler, InputHandler, TextBoxListener, CommandListener {
    protected String label;
    protected TextBox2 editor;

    protected int fieldWidth;
    protected static Font font;
    protected int maxLength;
    private TextListener listener;
    private FormListener formListener;
    protected int itemHeight;
    protected Image icon;
    protected boolean showHint;
    protected boolean labelOnTop;
    protected int topPadding;

    /**
     * Shared by every instance; the constructor creates each box only while its reference is null,
     * so later items reuse the first one.
     */
    private static TextBox plainTextBox;
    private static TextBox numericTextBox;
    private static TextBox phoneTextBox;
    /**
     * Holds the box shown last, so commandAction reads and clears the same box that showTextBox
     * displayed.
     */
    private static TextBox currentTextBox;
    private boolean textMode;
    private boolean inputEnabled;
    private boolean masked;
    private boolean numericMode;
    private boolean phoneMode;
    private boolean formatted;
    private boolean capitalized = false;

    public TextItem(String caption, int maxChars, TextListener textListener, FormListener formListener) {
        inputEnabled = true;
        textMode = false;
        numericMode = false;
        phoneMode = false;
        // Both -1 values are sentinels: itemHeight forces a recompute in getHeight, and topPadding
        // is replaced by 8 in updateHeight.
        itemHeight = -1;
        topPadding = -1;

        text = "";
        label = caption;
        maxLength = maxChars;
        listener = textListener;
        showHint = true;
        labelOnTop = false;
        this.formListener = formListener;
        addTag("Change");
        // The editor must exist before updateFieldWidth, which calls editor.setWidth.
        createEditor(0);
        updateFieldWidth();
        editor.setMaxLength((short) maxChars);
        if (plainTextBox == null) {
            // The constraint arguments 0, 2 and 3 are the LCDUI TextField ANY, NUMERIC and
            // PHONENUMBER modes; the initial size limits are replaced by maxLength in showTextBox.
            plainTextBox = new TextBox("", "", 160, 0);
            plainTextBox.addCommand(Strings.cmdOk);
            plainTextBox.addCommand(Strings.cmdCancel);
        }
        if (numericTextBox == null) {
            numericTextBox = new TextBox("", "", 10, 2);
            numericTextBox.addCommand(Strings.cmdOk);
            numericTextBox.addCommand(Strings.cmdCancel);
        }
        if (phoneTextBox == null) {
            phoneTextBox = new TextBox("", "", 11, 3);
            phoneTextBox.addCommand(Strings.cmdOk);
            phoneTextBox.addCommand(Strings.cmdCancel);
        }
    }

    public final void setLabelOnTop(boolean b) {
        labelOnTop = b;
        updateHeight();
    }

    /**
     * The final width is contentWidth minus margins, and also minus the icon width and 2 extra
     * pixels when an icon is set. For example, contentWidth 200 gives 188 with no icon, or 170
     * with a 16 px icon.
     */
    private void updateFieldWidth() {
        fieldWidth = (MainCanvas.screenWidth * 95) / 100;
        if (icon == null) {
            fieldWidth = (ItemListScreen.contentWidth - 8) - 4;
        } else {
            fieldWidth = ((ItemListScreen.contentWidth - 10) - 4) - icon.getWidth();
        }
        editor.setWidth(fieldWidth);
    }

    protected void createEditor(int width) {
        editor = new TextBox2(font, width, this);
    }

    public void setIcon(Image img) {
        icon = img;
        updateFieldWidth();
    }

    /**
     * The mode setters clear each other's flags, so the last one called decides which TextBox
     * showTextBox picks.
     */
    public void setTextMode(boolean b) {
        textMode = b;
        numericMode = false;
        phoneMode = false;
    }

    public void setNumericMode(boolean b) {
        numericMode = b;
        phoneMode = false;
        textMode = false;
        editor.setInputType((byte) 1);
    }

    public void setDecimalMode(boolean b) {
        numericMode = false;
        phoneMode = false;
        textMode = false;
        // Setting formatted makes commandAction filter text taken from the TextBox.
        formatted = true;
        editor.setInputType((byte) 4);
    }

    public void setPhoneMode(boolean b) {
        phoneMode = b;
        numericMode = false;
        textMode = false;
        editor.setInputType((byte) 1);
    }

    public void setEditorStyle(byte mode) {
        numericMode = false;
        textMode = false;
        phoneMode = false;
        editor.setInputType((byte) 0);
        editor.setMode(mode);
    }

    public void setFormattedMode(boolean b) {
        numericMode = false;
        phoneMode = false;
        textMode = false;
        formatted = true;
        editor.setInputType((byte) 3);
    }

    public void setInputEnabled(boolean b) {
        inputEnabled = b;
    }

    public void setMasked(boolean b) {
        masked = b;
    }

    @Override
    public void setOwner(ItemListScreen scr) {
        editor.setCanvas(scr);
        super.setOwner(scr);
    }

    public String getText() {
        return text;
    }

    /**
     * Updates both the cached text and the editor so painting in either state shows the same
     * value.
     */
    public void setText(String newVal) {
        text = newVal;
        editor.setString(newVal);
    }

    public void clear() {
        editor.reset();
        setText("");
    }

    public void setCapitalized(boolean b) {
        capitalized = b;
        editor.setAllowSpecial(b);
    }

    public void setLabel(String str) {
        label = str;
    }

    protected void resetHeight() {
        itemHeight = -1;
    }

    /**
     * For example, with labelOnTop, font height 12, editor height 14 and default padding 8: 12+2
     * for the label, then 2+8+14+2, giving 40.
     */
    protected void updateHeight() {
        if (topPadding == -1) { // not set explicitly
            topPadding = 8;
        }

        itemHeight = 0;

        if (labelOnTop) {
            itemHeight += font.getHeight() + 2;
        }

        if (AppState.isReady()) {
            itemHeight += 2 + topPadding + editor.getHeight() + 2;
        } else {
            itemHeight += 2 + topPadding + font.getHeight() + 2;
        }
    }

    @Override
    public int getHeight() {
        if (itemHeight == -1) {
            updateHeight();
        }
        return itemHeight;
    }

    @Override
    public int getRowHeight() {
        return getHeight();
    }

    @Override
    public int getWidth() {
        return -1;
    }

    @Override
    public void paint(Graphics g, int w, int h, boolean active) {
        // The x and y position is kept in an array so it can be handed to editor.paint in a single
        // argument.
        int[] pos = new int[]{2, 2};

        g.setFont(font);
        if (labelOnTop) {
            g.setColor(Layout.textColor);
            // 4|16 is Graphics.LEFT|TOP.
            g.drawString(label, pos[0], pos[1], 4 | 16);
            pos[1] += font.getHeight() + 2;
        }

        int fieldHeight = font.getHeight();
        if (AppState.isReady()) {
            fieldHeight = editor.getHeight();
        }

        if (icon != null) {
            // The icon is centred on the full row height h, not on the field.
            g.drawImage(icon, pos[0], h >> 1, Graphics.LEFT | Graphics.VCENTER);
            pos[0] += icon.getWidth() + 2;
        }

        UiUtils.drawButton(g, active, inputEnabled, 0x333333, pos[0], pos[1], fieldWidth, topPadding + fieldHeight, font, null);
        pos[1] += 4;
        if (AppState.isReady() && active) {
            // The editor's mode label is drawn only on the focused item, 4 px inside the right
            // edge of the field.
            editor.drawModeLabel(g, pos[0] + fieldWidth - 2 - 2, pos[1]);
        }

        pos[0] += 4;
        g.setFont(font);
        // The label is drawn as a grey placeholder only when it isn't already shown above, the
        // hint is enabled and the text is empty.
        if (!labelOnTop && showHint && text != null && text.length() == 0) {
            g.setColor(0x999999);
            g.drawString(label, pos[0], pos[1], 4 | 16);
        }

        if (masked) {
            String str;
            // In the ready state the editor's live string is masked, not the cached text, which is
            // updated only through the callbacks.
            if (AppState.isReady()) {
                str = UiUtils.repeatChar(editor.getString(), '*');
            } else {
                str = UiUtils.repeatChar(text, '*');
            }
            g.setColor(Layout.textColor);
            g.drawString(str, pos[0], pos[1], 4 | 16);
        } else {
            if (AppState.isReady()) {
                editor.paint(g, pos, Layout.textColor);
            } else {
                g.setColor(Layout.textColor);
                g.drawString(text, pos[0], pos[1], 4 | 16);
            }
        }
    }

    @Override
    public boolean canFocus() {
        return true;
    }

    @Override
    public void onFocusGained() {
        super.onFocusGained();
        // The item takes over the screen's action handling and the editor's callbacks while it has
        // focus.
        screen.setActionListener(this);
        editor.setListener(this);
        editor.setFocused(true);
    }

    @Override
    public void traverseOut() {
        super.traverseOut();
        editor.setFocused(false);
    }

    private void showTextBox(String content) {
        // A disabled item never shows a box, so its text can change only through setText or the
        // editor.
        if (!inputEnabled) {
            return;
        }
        // All three shared boxes are pointed at this item, because another item may have
        // registered itself last.
        plainTextBox.setCommandListener(this);
        phoneTextBox.setCommandListener(this);
        numericTextBox.setCommandListener(this);
        // Precedence is phone, then text, then numeric, and anything else uses the plain box.
        if (phoneMode) {
            currentTextBox = phoneTextBox;
        } else if (textMode) {
            currentTextBox = plainTextBox;
        } else if (numericMode) {
            currentTextBox = numericTextBox;
        } else {
            currentTextBox = plainTextBox;
        }
        currentTextBox.setMaxSize(maxLength);
        currentTextBox.setTitle(label);
        currentTextBox.setString(content);
        MainCanvas.showDisplayable(currentTextBox);
    }

    public void onCommand(String text) {
        openTextBox();
    }

    public void commandAction(Command c, Displayable d) {
        // Only OK copies the box content; after Cancel the old text stays, but the listener is
        // still notified with it.
        if (c == Strings.cmdOk) {
            text = currentTextBox.getString();
            if (formatted) {
                if (capitalized) {
                    text = UiUtils.keepNameChars(text);
                } else {
                    text = UiUtils.keepAlphanumeric(text);
                }
            }
        }
        if (c == Strings.cmdOk || c == Strings.cmdCancel) {
            // The shared box is emptied before returning so its content isn't left behind after
            // the edit ends.
            currentTextBox.setString("");
            onTextChanged(this, text);
            MainCanvas.setScreen(screen);
        }
    }

    public void openTextBox() {
        showTextBox(text);
    }

    public void onSelect() {
        openTextBox();
    }

    public String getLeftLabel() {
        return "Done";
    }

    public String getRightLabel() {
        return editor.getSoftLabel();
    }

    /**
     * Returns true when the key was consumed.
     */
    public boolean processKey(int key, int gameAction) {
        if (AppState.isReady()) {
            // A clear key hides the placeholder hint until reopen turns it back on.
            if (showHint && MainCanvas.isClearKey(key, gameAction)) {
                showHint = false;
                repaint();
            }
            return editor.processKey(key, gameAction);
        } else {
            // '#' (35) and '*' (42) do not open the text box
            if (MainCanvas.isPrintable(key) && key != Canvas.KEY_POUND && key != Canvas.KEY_STAR) {
                // The pressed key seeds the box: for text "ab" and maxLength 5, key '7' opens
                // "ab7", while text already at 5 characters opens unchanged.
                showTextBox(text.length() < maxLength ? text + (char) key : text);
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean handleKey(int code, int gameAction) {
        if (AppState.isReady()) {
            return editor.handleKey(code, gameAction);
        } else {
            return false;
        }
    }

    /**
     * The old height is read before resetHeight, so the screen receives both the old and the
     * recomputed row height.
     */
    public void onLinesChanged(int id, int oldEditorHeight, int newEditorHeight) {
        int oldHeight = getRowHeight();
        resetHeight();
        if (screen != null) {
            screen.onItemResized(this, oldHeight, getRowHeight());
        }
        repaint();
    }

    /**
     * Forwards the new text to the TextListener, while insertText below notifies the FormListener
     * instead.
     */
    public void onTextChanged(Object e, String text) {
        this.text = text;
        if (listener != null) {
            listener.insertText(this, text);
        }
        repaint();
    }

    public void reopen(Object e) {
        showHint = true;
        repaint();
        if (listener != null) {
            listener.reopen(this);
        }
    }

    /**
     * A clear request from the editor leaves the screen.
     */
    public void onClearRequested(Object e) {
        screen.goBack();
    }

    public void insertText(Object e, String text) {
        this.text = text;
        repaint();
        if (formListener != null) {
            formListener.onAction(this);
        }
    }

    static {
        Static.regClass(28);
        // Runs at class load, so the font is set before any constructor computes widths or
        // heights.
        initStatics();
    }

    public static void initStatics() {
        font = Layout.fontSmallBold;
    }

    /**
     * Afterward font stays null until initStatics runs again, while the next constructor recreates
     * the text boxes.
     */
    public static void clears() {
        font = null;
        plainTextBox = null;
        numericTextBox = null;
        phoneTextBox = null;
        currentTextBox = null;
    }

}
