/*
 * Implements a multi-tap keypad text editor: digit keys cycle through the characters in KEY_CHARS,
 * other printable keys insert directly, and game keys move a cursor across wrapped display lines.
 * The text lives in buffer, and cursorPos is the index of the character just before the insertion
 * point, so -1 means the start. Each edit reflows the lines, moves the cursor and tells the
 * listener. The constructor schedules run on a clock task, which blinks the cursor and, on every
 * second tick, ends the current multi-tap cycle. inputType filters accepted characters, while
 * inputMode picks the case or digit mode shown in the label.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextEditor implements Runnable {
    /**
     * True while a repeated multi-tap key is replacing the character under the cursor.
     * shouldAutoCapitalize then looks one character further back.
     */
    private boolean searchMode = false;
    /**
     * Position in the current key's character row. It resets on each new key and wraps to 0 when
     * it runs past the row.
     */
    private int cycleCount = 0;
    /**
     * Key that a new press is compared with: an equal digit continues the multi-tap cycle. Values
     * that no digit key has end the cycle.
     */
    private int lastKeyDown = 0;
    /**
     * Indexes MODE_LABELS: 0 capitalises at sentence starts, 1 upper case, 2 the table's lower
     * case, 3 digits.
     */
    private byte inputMode;
    /**
     * Filter used by isAcceptedChar: 0 accepts anything, 1 only digits, 2 anything except digits,
     * 3 letters plus optional special characters, and 4 letters and digits.
     */
    private byte inputType;
    /**
     * New characters stop once the buffer reaches this length. Replacing the current character by
     * multi-tap is not limited by it.
     */
    private short maxLen;
    private String[] displayLines;
    private Font font;
    /**
     * Stays -1 until the first reflow; reflowLines reports height changes to the listener only
     * after that.
     */
    private int textHeight;
    private int textWidth;
    private boolean hasFocus;
    private TextEditorListener listener;
    private ScrollableScreen parentContainer;
    /**
     * Ticks since the last key. Key handling resets it and run counts it up.
     */
    private volatile int blinkTicks = 0;

    /**
     * Per-key letter cycles indexed by keypad digit. They stay null until initStatics runs and are
     * nulled again by clears.
     */
    private static char[] KEY_0_CHARS = null;
    private static char[] KEY_1_CHARS = null;
    private static char[] KEY_2_CHARS = null;
    private static char[] KEY_3_CHARS = null;
    private static char[] KEY_4_CHARS = null;
    private static char[] KEY_5_CHARS = null;
    private static char[] KEY_6_CHARS = null;
    private static char[] KEY_7_CHARS = null;
    private static char[] KEY_8_CHARS = null;
    private static char[] KEY_9_CHARS = null;
    public static char[][] KEY_CHARS = null;

    private static String[] MODE_LABELS;

    public static void initStatics()
    {
        KEY_0_CHARS = new char[] { '0' };
        KEY_1_CHARS = new char[] { '.', ',', '\'', '?', '!', '-', '1' };
        KEY_2_CHARS = new char[] { 'a', 'b', 'c', '2' };
        KEY_3_CHARS = new char[] { 'd', 'e', 'f', '3' };
        KEY_4_CHARS = new char[] { 'g', 'h', 'i', '4' };
        KEY_5_CHARS = new char[] { 'j', 'k', 'l', '5' };
        KEY_6_CHARS = new char[] { 'm', 'n', 'o', '6' };
        KEY_7_CHARS = new char[] { 'p', 'q', 'r', 's', '7' };
        KEY_8_CHARS = new char[] { 't', 'u', 'v', '8' };
        KEY_9_CHARS = new char[] { 'w', 'x', 'y', 'z', '9' };
        // Row n is the cycle for digit key n; keyToChar indexes it with the key code minus 48.
        KEY_CHARS = new char[][] {
                                      KEY_0_CHARS, KEY_1_CHARS,
                                      KEY_2_CHARS, KEY_3_CHARS,
                                      KEY_4_CHARS, KEY_5_CHARS, KEY_6_CHARS,
                                      KEY_7_CHARS, KEY_8_CHARS, KEY_9_CHARS
        };
        // Order matches inputMode 0 to 3.
        MODE_LABELS = new String[] { "Abc", "ABC", "abc", "123" };

    }


    /**
     * Only affects inputType 3: it lets apostrophe, space and hyphen through, and makes key 1
     * cycle apostrophe and hyphen.
     */
    private boolean allowSpecial = false;

    public TextEditor(Font f, int width,
                      TextEditorListener l) {
        font = f;
        listener = l;
        inputMode = 0; // auto caps
        inputType = 0;
        hasFocus = false;
        textHeight = -1;
        textWidth = width;
        maxLen = Short.MAX_VALUE;
        // Creates the empty buffer and first layout. textHeight is still -1, so no height change
        // is reported.
        setString(null);
        // run gets clock ticks from now on, but returns early until the editor has a shown parent
        // and focus.
        ClockTask.scheduleTask(this);
    }

    public void setCanvas(ScrollableScreen canvas) {
        parentContainer = canvas;
        // If the new parent is already shown and the editor has focus, the canvas is told about
        // the active editor at once.
        if(parentContainer != null && parentContainer.isShown() && hasFocus) {
            GameCanvas.onEvent(this);
        }
    }

    public void setListener(TextEditorListener listener) {
        this.listener = listener;
    }

    public void setActive(boolean b) {
        hasFocus = b;
        // Focus changes reach the canvas only while the parent is shown.
        if(parentContainer != null && parentContainer.isShown()) {
            if(b) {
                GameCanvas.onEvent(this);
            }
            else {
                GameCanvas.onIdle();
            }
        }
    }

    public void setMaxLength(short len) {
        maxLen = len;
    }

    public void setWidth(int width) {
        textWidth = width;
        reflowLines();
    }

    public void setInputType(byte inputType) {
        this.inputType = inputType;
        // Type 1 forces digit mode. The other known types restart in sentence-capitalising mode,
        // and unknown values leave the mode as it was.
        switch(inputType) {
        case 0:
            inputMode = 0; break;
        case 1: inputMode = 3;
            break;
        case 2: inputMode = 0;
            break;
        case 3: inputMode = 0;
            break;
        case 4: inputMode = 0;
            break;
        default: break;
        }
    }

    public void setInputCase(byte inputCase) {
        // The value must be 0 to 3, because drawLabel and getLabelWidth index MODE_LABELS with it.
        inputMode = inputCase;
    }

    private int cursorPos;
    private StringBuffer buffer;

    private void moveCursorLeft() {
        cursorPos--;
        // -1 is the lowest position, meaning before the first character.
        if(cursorPos < -1) {
            cursorPos = -1;
        }
    }

    private void moveCursorRight() {
        cursorPos++;
        // Stops at the last character; on an empty buffer the position becomes -1.
        if(cursorPos > buffer.length() - 1) {
            cursorPos = buffer.length() - 1;
        }
    }

    /**
     * Finds the cursor's line and the pixel x of the cursor, then moves to the character boundary
     * nearest that x on the line above or below. Moving up from the first line goes to the start,
     * and moving down from the last line jumps to that line's end.
     */
    private void moveCursorLine(byte direction) {
        int curLine = 0;
        int offset = cursorPos + 1;
        while(curLine < displayLines.length - 1
              && offset >= displayLines[curLine].length()) {
            offset -= displayLines[curLine].length();
            curLine++;
        }
        int linePixels = font.substringWidth(displayLines[curLine],
                                                   0, offset);
        // popPos is the buffer index just before the current line's first character (1 in the
        // example). It is then shifted by a line length to become the same index for the target
        // line.
        int popPos = cursorPos - offset;
        if(direction == 1) {
            popPos += displayLines[curLine].length();
        }
        int desiredLine = curLine + direction;
        if(desiredLine < 0) {
            cursorPos = -1;
            return;
        }
        else {
            if(desiredLine >= displayLines.length) {
                desiredLine--;
                cursorPos += displayLines[desiredLine].length() - 1 - offset;
                return;
            }
        }
        if(direction == -1) {
            popPos -= displayLines[desiredLine].length();
        }
        int curPosition = 0;
        int prevOffset = 0;
        int thisOffset = 0;
        // Grows curPosition until the prefix width passes linePixels; if the target line runs out
        // first, the cursor is set from its length and the method returns.
        while(thisOffset <= linePixels) {
            curPosition++;
            if(curPosition >= displayLines[desiredLine].length()) {
                cursorPos = popPos + (curPosition - 1);
                return;
            }
            thisOffset = font.substringWidth(displayLines[desiredLine],
                                                   0, curPosition);
        }
        prevOffset = font.substringWidth(displayLines[desiredLine],
                                               0, curPosition - 1);
        // Of the two boundaries around linePixels, the nearer one wins, and a tie goes to the
        // later one.
        int prevDiff = Math.abs(linePixels - prevOffset);
        int diff = Math.abs(linePixels - thisOffset);
        if(diff <= prevDiff) {
            curPosition++;
        }
        cursorPos = popPos + (curPosition - 1);
    }

    /**
     * Rewraps the whole buffer to textWidth; height is the line count times the font height, so 3
     * lines at 14 pixels give 42. The listener is told only when an earlier height existed and
     * differs.
     */
    private void reflowLines() {
        int oldHeight = textHeight;
        String text = buffer.toString();
        displayLines = UiUtil.wrapText(text, font, 0, textWidth);
        textHeight = font.getHeight() * displayLines.length;
        if(oldHeight != -1) {
            if(oldHeight != textHeight) {
                listener.onHeightChanged(0,
                                         oldHeight, textHeight);
            }
        }
    }

    /**
     * Type 1 stays in digit mode, types 2 and 3 cycle modes 0 to 2 and skip digits, and other
     * types cycle through all four modes.
     */
    private void cycleCase() {
        if(inputType == 1) {
            inputMode = 3;
            return;
        }
        if(inputType == 2
           || inputType == 3) {
            inputMode++;
            if(inputMode > 2) {
                inputMode = 0;
            }
        }
        else {
            inputMode++;
            if(inputMode > 3) {
                inputMode = 0;
            }
        }
    }

    public int length() {
        return buffer.length();
    }

    public void reset() {
        cycleCount = 0;
        lastKeyDown = 0;
        setString(null);
    }

    private void deleteChar() {
        // Removes the character at cursorPos, the one before the insertion point, so nothing
        // happens at the start (-1) or on an empty buffer.
        if(buffer.length() == 0) {
            return;
        }
        if(cursorPos < 0) {
            return;
        }
        buffer.deleteCharAt(cursorPos);
        reflowLines();
        moveCursorLeft();
        notifyListener();
    }

    public void notifyListener() {
        if(listener != null) {
            listener.onTextChanged(this, buffer.toString());
        }
    }

    public boolean handleKeyPress(int key, int mode) {
        // Only the right soft key, clear, backspace (8) and game keys are passed on. Other keys
        // return false so the caller can handle them.
        if((key == GameCanvas.keyRight) || (key == GameCanvas.keyClear)
           || (key == 8)) {
            handleKeyEvent(key, mode);
            return true;
        }
        if(GameCanvas.isGameKey(key, mode)) {
            handleKeyEvent(key, mode);
        }
        else {
            return false;
        }
        return true;
    }

    public boolean handleKeyEvent(int keyCode, int keyMode) {
        // Any key restarts the blink count, so run does not end a multi-tap cycle during typing.
        // searchMode is set again below only for a repeated key.
        blinkTicks = 0;
        searchMode = false;
        if(GameCanvas.isClearKey(keyCode, keyMode)
           || keyCode == 10) {
            listener.onTextCommitted(this, buffer.toString());
            return true;
        }
        else {
            // Keys are checked in order: commit, back, delete, case switch, cursor movement, then
            // printable input. The order matters because the right soft key means back in
            // landscape or on an empty buffer, and delete otherwise.
            if(keyCode == GameCanvas.keyBottom || (ScrollableScreen.isLandscape
                                                   && keyCode == GameCanvas.keyRight)) {
                listener.onBackRequested(this);
                return true;
            }
            else {
                if(keyCode == GameCanvas.keyRight
                   && buffer.length() == 0) {
                    listener.onBackRequested(this);
                    return true;
                }
                else {
                    if(keyCode == GameCanvas.keyRight
                       || keyCode == GameCanvas.keyClear
                       || keyCode == 8) {
                        lastKeyDown = keyCode;
                        deleteChar();
                        // Emptying the buffer by deletion also reports the cleared state.
                        if(buffer.length() == 0) {
                            listener.onTextCleared(this);
                        }
                        return true;
                    }
                }
            }
        }
        if(GameCanvas.isTextModeKey(keyCode, keyMode)) {
            cycleCase();
            parentContainer.repaint();
            return true;
        }
        if(keyCode == GameCanvas.keyStar) {
        }
        if(GameCanvas.isGameKey(keyCode, keyMode)) {
            cursorVisible = true;
            switch(keyMode) {
            // Up or down on an empty buffer asks to go back instead of moving the cursor.
            case Canvas.DOWN:
                if(buffer.length() == 0) {
                    listener.onBackRequested(this);
                }
                else {
                    moveCursorLine((byte)1);
                }
                break;
            case Canvas.UP:
                if(buffer.length() == 0) {
                    listener.onBackRequested(this);
                }
                else {
                    moveCursorLine((byte)-1);
                }
                break;
            case Canvas.LEFT: moveCursorLeft();break;
            case Canvas.RIGHT: moveCursorRight();break;
            }
            lastKeyDown = keyCode;
            parentContainer.repaint();
            return true;
        }
        else {
            if(GameCanvas.isPrintable(keyCode)) {
                // Digit mode maps the key to its keypad digit before the multi-tap checks.
                if(inputMode == 3) {
                    keyCode = GameCanvas.toKeypadDigit(keyCode);
                }
                // In portrait, digits and space use multi-tap and other printable keys insert
                // directly; in landscape every printable key inserts directly.
                if(!ScrollableScreen.isLandscape) {
                    if(GameCanvas.isDigit(keyCode)
                       || keyCode == GameCanvas.keySpace) {
                        if(keyCode != lastKeyDown) {
                            char newChar;
                            if(buffer.length() < maxLen) {
                                // Letter keys remember themselves, so pressing them again cycles;
                                // digit mode and space do not.
                                if(!(inputMode == 3
                                     || keyCode == GameCanvas.keySpace)) {
                                    lastKeyDown = keyCode;
                                }
                                else {
                                    lastKeyDown = Integer.MAX_VALUE; // next press never counts as a repeat
                                }
                                cycleCount = 0;
                                // Space becomes ' ' only in letter modes that accept it, or when the
                                // space key is no digit key (isAcceptedChar then rejects it).
                                // Otherwise the key's own table entry is used.
                                if(inputMode == 3
                                   || (inputType == 4
                                   || inputType == 3
                                   && !allowSpecial) && GameCanvas.isDigit(keyCode)
                                   || keyCode != GameCanvas.keySpace) {
                                    newChar = keyToChar(keyCode);
                                }
                                else {
                                    newChar = ' ';
                                }
                                // A rejected character leaves the buffer unchanged and reports the
                                // key as unhandled.
                                if(!isAcceptedChar(newChar)) {
                                    return false;
                                }
                                if(buffer.length() == 0) {
                                    buffer.append(newChar);
                                }
                                else {
                                    // The new character lands at cursorPos + 1 either way, and
                                    // moveCursorRight then moves onto it.
                                    if(cursorPos == buffer.length() - 1) {
                                        buffer.append(newChar);
                                    }
                                    else {
                                        buffer.insert(cursorPos + 1, newChar);
                                    }
                                }
                                reflowLines();
                                moveCursorRight();
                                notifyListener();
                                parentContainer.repaint();
                                return true;
                            }
                            // At maxLen a new character is dropped, but the key still counts as
                            // handled.
                            return true;
                        }
                        else {
                            // For example, pressing 2 twice in mode 2 gives 'a' and then 'b' in
                            // the same place: cycleCount goes from 0 to 1 and KEY_CHARS[2][1]
                            // overwrites the character at cursorPos.
                            searchMode = true;
                            cycleCount++;
                            char newChar = keyToChar(keyCode);
                            if(!isAcceptedChar(newChar)) {
                                return false;
                            }
                            buffer.setCharAt(cursorPos, newChar);
                            reflowLines();
                            notifyListener();
                            parentContainer.repaint();
                            return true;
                        }
                    }
                    else {
                        // Keys that do not use multi-tap go through insertChar, which applies
                        // capitalisation and the double-space rule.
                        if(isAcceptedChar((char) keyCode)) {
                            insertChar((char) keyCode);
                            parentContainer.repaint();
                            return true;
                        }
                    }
                }
                else {
                    if(isAcceptedChar((char) keyCode)) {
                        insertChar((char) keyCode);
                        parentContainer.repaint();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isAcceptedChar(char c) {
        switch(inputType) {
        case 0:
            return true; // anything is allowed
        case 1:
            if(Character.isDigit(c)) {
                return true;
            }
            break;
        case 2:
            if(!UiUtil.isLetter(c) && Character.isDigit(c)) {
                break;
            }
            return true;
        case 3:
            if(UiUtil.isLetter(c)) {
                return true;
            }
            if(allowSpecial && isSpecialChar(c)) {
                return true;
            }
            break;
        case 4:
            if(UiUtil.isLetter(c) || Character.isDigit(c)) {
                return true;
            }
            break;
        default:
            break;
        }
        // Unknown input types accept nothing.
        return false;
    }

    private boolean isSpecialChar(char c) {
        if(c == '\'' | c == ' ' || c == '-') {
            return true;
        }
        return false;
    }

    private void insertChar(char c) {
        // Adds the character after cursorPos unless maxLen is reached, upper-casing it in mode 0
        // at a sentence start.
        if(buffer.length() >= maxLen) {
            return;
        }
        cycleCount = 0;
        if(shouldAutoCapitalize()) {
            c = Character.toUpperCase(c);
        }
        if(buffer.length() == 0) {
            buffer.append(c);
        }
        else {
            if(cursorPos == buffer.length() - 1) {
                // A second space typed at the end of the text becomes ". ". For example, "hi "
                // plus a space gives "hi. " when the character before the first space is not a
                // space or sentence end and the input type is 0 or 2.
                if(buffer.charAt(cursorPos) == ' '
                   && c == ' ') {
                    if(cursorPos - 1 >= 0) {
                        char before = buffer.charAt(cursorPos - 1);
                        if(before != ' ' && !UiUtil.isSentenceEnd(before)
                           && (inputType == 0
                               || inputType == 2)) {
                            buffer.setCharAt(cursorPos, '.');
                            buffer.append(" ");
                        }
                        else {
                            buffer.append(c);
                        }
                    }
                    else {
                        buffer.append(c);
                    }
                }
                else {
                    buffer.append(c);
                }
            }
            else {
                buffer.insert(cursorPos + 1, c);
            }
        }
        reflowLines();
        moveCursorRight();
        notifyListener();
    }

    private boolean cursorVisible = true;

    public void run() {
        if(parentContainer == null || !parentContainer.isShown() || !hasFocus) {
            return;
        }
        // Each tick toggles the cursor; every second tick without a key press also ends the
        // multi-tap cycle.
        blinkTicks++;
        if(blinkTicks >= 2) {
            lastKeyDown = -1; // the next press of the same key starts a new character
            blinkTicks = 0;
        }
        cursorVisible = !cursorVisible;
        parentContainer.repaint();
    }

    private boolean shouldAutoCapitalize() {
        // Works only in mode 0. It returns true for an empty buffer or at the start; otherwise it
        // scans back over spaces from the cursor and returns true only when it reaches a sentence
        // end.
        if(inputMode != 0) {
            return false;
        }
        if(buffer.length() == 0) {
            return true;
        }
        if(!searchMode && cursorPos < 0) {
            return true;
        }
        if(searchMode && cursorPos <= 0) {
            return true;
        }
        int pos = cursorPos;
        // In searchMode the character under the cursor is being replaced, so the scan starts one
        // position earlier.
        if(searchMode) {
            pos = cursorPos - 1;
        }
        char c = ' ';
        while(c == ' ' && pos > 0) {
            c = buffer.charAt(pos);
            pos--;
        }
        if(UiUtil.isSentenceEnd(c)) {
            return true;
        }
        else {
            if(UiUtil.isAlphanumeric(c)) {
                return false;
            }
        }
        return false;
    }

    private char keyToChar(int keyCode) {
        // Digit mode returns the key code itself. Otherwise the lookup is KEY_CHARS[key -
        // 48][cycleCount], and cycleCount wraps to 0 when it runs past the row.
        if(inputMode == 3) {
            return (char) keyCode;
        }
        keyCode -= 48;
        char newChar;
        int max = 42;
        // Types 2 and 3 wrap one step early, before the digit that ends each row, so key 2 cycles
        // a, b, c, a and never yields '2'.
        if((inputType == 2
            || inputType == 3)
           && cycleCount == KEY_CHARS[keyCode].length - 1) {
            cycleCount = 0;
        }
        // With special characters allowed in type 3, key 1 cycles only apostrophe and hyphen.
        if(keyCode == 1 && inputType == 3
           && allowSpecial) {
            char[] specialChars = { '\'', '-' };
            try {
                newChar = specialChars[cycleCount];
            }
            catch(ArrayIndexOutOfBoundsException e) {
                cycleCount = 0;
                newChar = specialChars[cycleCount];
            }
            return newChar;
        }
        try {
            newChar = KEY_CHARS[keyCode][cycleCount];
        }
        catch(ArrayIndexOutOfBoundsException e) {
            cycleCount = 0;
            newChar = KEY_CHARS[keyCode][cycleCount];
        }
        // Type 4 turns a punctuation pick into the key's own digit, so key 1 gives '1' instead of
        // '.'.
        if(inputType == 4) {
            if(!UiUtil.isLetter(newChar)
               && !Character.isDigit(newChar)) {
                return (char) (keyCode + 48);
            }
        }
        switch(inputMode) {
        case 0:
            // auto capitalize on start of sentence
            if(UiUtil.isLetter(newChar) && shouldAutoCapitalize()) {
                newChar = Character.toUpperCase(newChar);
            }
            return newChar;
        case 1:
            return Character.toUpperCase(newChar);
        case 2:
            return newChar;
        default:
            return newChar;
        }
    }

    public void setString(String s) {
        // Replaces the text and puts the cursor after the last character. With null the buffer is
        // empty, cursorPos is 0 and the listener is not told.
        buffer = new StringBuffer();
        cursorPos = 0;
        if(s != null) {
            buffer.append(s);
            cursorPos = buffer.length() - 1;
        }
        reflowLines();
        if(s != null) {
            notifyListener();
        }
    }

    public String getString() {
        return buffer.toString();
    }

    public String getSoftKeyLabel() {
        // While text is present in portrait the soft key clears; otherwise the parent's left label
        // is used.
        if(length() != 0 && !ScrollableScreen.isLandscape) {
            return "Clear";
        }
        return parentContainer.leftSoftLabel;
    }

    public int getHeight() {
        // Lays the text out on demand if no reflow has set a height yet.
        if(textHeight == -1) {
            reflowLines();
        }
        return textHeight;
    }

    public int getLabelHeight() {
        return Layout.fontSmallBold.getHeight();
    }

    public int getLabelWidth() {
        return 2
            + Layout.fontSmallBold.stringWidth(MODE_LABELS[inputMode])
            + 2; // two pixels on each side
    }

    public void setAllowSpecial(boolean b) {
        allowSpecial = b;
    }

    public void drawLabel(Graphics g, int anchorX, int anchorY) {
        // Draws the mode label in a box that ends at anchorX, right-aligned two pixels in; nothing
        // is drawn in landscape.
        if(ScrollableScreen.isLandscape) {
            return;
        }
        g.setColor(Layout.metric30);
        g.fillRect(anchorX - getLabelWidth(), anchorY, getLabelWidth(),
                       getLabelHeight());
        g.setFont(Layout.fontSmallBold);
        g.setColor(0xdddddd);
        g.drawString(MODE_LABELS[inputMode], anchorX
                     - 2, anchorY, Graphics.RIGHT | Graphics.TOP);
    }

    public void paint(Graphics g, int[] anchorPosition, int color) {
        // Draws each display line downward from the anchor, then the cursor. anchorPosition[1] is
        // advanced by the text height, so the caller sees where the text ended.
        g.setFont(font);
        g.setColor(color);

        GameCanvas.onInputHint(g.getTranslateX() + anchorPosition[0], g.getTranslateY() + anchorPosition[1]);

        int oldX = anchorPosition[0];
        int oldY = anchorPosition[1];
        for(int i = 0; i < displayLines.length; i++) {
            g.drawString(displayLines[i], anchorPosition[0],
                         anchorPosition[1], Graphics.LEFT | Graphics.TOP);
            anchorPosition[1] += font.getHeight();
        }
        if(hasFocus && cursorVisible) {
            // Finds the line holding cursorPos and the count of characters on earlier lines. The
            // cursor goes after cursorPos - totalLen + 1 characters of that line.
            int line = 0;
            int totalLen = 0;
            int lastLineOffset = cursorPos;
            for(int i = 0; i < displayLines.length; i++) {
                lastLineOffset -= displayLines[i].length();
                if(lastLineOffset < 0) {
                    line = i;
                    break;
                }
                else {
                    line = i;
                    totalLen += displayLines[i].length();
                }
            }
            // At -1 or on an empty buffer, the cursor stays at the text's top left.
            if(cursorPos != -1 && buffer.length() > 0) {
                oldX += font.substringWidth(displayLines[line], 0,
                                                  cursorPos - totalLen + 1);
                oldY += font.getHeight() * line;
            }
            g.drawLine(oldX, oldY, oldX, oldY + font.getHeight());
        }
    }

    /**
     * Releases the static tables. initStatics must run again before any editor is used.
     */
    public static void clears()
    {
        KEY_0_CHARS = null;
        KEY_1_CHARS = null;
        KEY_2_CHARS = null;
        KEY_3_CHARS = null;
        KEY_4_CHARS = null;
        KEY_5_CHARS = null;
        KEY_6_CHARS = null;
        KEY_7_CHARS = null;
        KEY_8_CHARS = null;
        KEY_9_CHARS = null;
        KEY_CHARS = null;
        MODE_LABELS = null;
    }


    static
    {
        Static.regClass(34);
        initStatics();
    }

}
