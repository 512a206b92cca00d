/*
 * Implements a multi-line text editor that keeps its text in a StringBuffer, wraps it into lines
 * for painting and tracks a caret index. Key presses arrive through handleKey or processKey, which
 * edit the buffer through keyToChar, insertChar and deleteAtCursor, move the caret, or call the
 * TextBoxListener to commit, clear or report a height change. Repeated presses of the same digit
 * key cycle one character through keyTable until run(), called repeatedly as a blink tick, ends
 * the cycle. initStatics must build the static key and label tables before any instance handles
 * keys or paints.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextBox2 implements Runnable {
    private static char[] keysZero,   keysSymbols,  keys2, keys3, keys4, keys5, keys6, keys7, keys8, keys9;
     /**
      * Multi-tap table indexed by key digit minus '0': row 0 holds only '0', row 1 holds
      * punctuation, and rows 2 to 9 hold letters followed by the key's own digit.
      */
     public static char[][] keyTable;
 /**
  * Mode-indicator texts indexed by the MODE_ constants.
  */
 private static String[]modeLabels;
private StringBuffer buffer;
   
    
    /**
     * Index of the character just left of the caret. -1 puts the caret before the first character
     * and length()-1 puts it at the end. An empty buffer holds 0 or -1 here.
     */
    private int cursor;
    /**
     * True while the current press replaces the character at cursor instead of adding one;
     * shouldCapitalize reads it.
     */
    private boolean repeating = false;
/**
 * Position in the current key's keyTable row; keyToChar wraps it to 0 past the row end.
 */
private int repeatIndex = 0;
    /**
     * Key whose character may still be cycled. run() sets it to -1, and keys that never cycle set
     * it to Integer.MAX_VALUE.
     */
    private int lastKey = 0;
    
    final static byte MODE_DEFAULT = 0;
    final static byte MODE_UPPER   = 1;
    final static byte MODE_LOWER   = 2;
    final static byte MODE_DIGIT = 3;
    private byte mode;
    
    // 0: any text, 1: digits only, 2: no digits, 3: letters only, 4: letters and digits
    private byte inputType;
    
    private short maxLength;
    private String[] lines;
    private Font font;
    /**
     * Pixel height of the wrapped text, or -1 before the first layout.
     */
    private int height;
    private int width;
    
    private boolean focused;
    private boolean cursorVisible = true;
    private TextBoxListener listener;
    private ItemListScreen canvas;
    private boolean allowSpecial = false;
    /**
     * Blink calls since the last key press; processKey resets it.
     */
    private volatile int blinkTicks = 0;

    static {
        Static.regClass(34);
        initStatics();
    }
    
    public TextBox2(Font font, int width, TextBoxListener listener) {
        this.font = font;
        this.listener = listener;
        mode = MODE_DEFAULT;
        inputType = 0;
        focused = false;
        // Starting at -1 makes the first reflowLines, called from setString, skip onLinesChanged.
        height = -1;
        this.width = width;
        maxLength = Short.MAX_VALUE;
        setString(null);
        Observers.schedule(this);
    }

    public void setCanvas(ItemListScreen canvas) {
        this.canvas = canvas;
        // Only a box that is focused on a shown screen becomes MainCanvas's focused text box.
        if (canvas != null && canvas.isShown() && focused) {
            MainCanvas.setFocusedTextBox(this);
        }
    }
    
    public void setListener(TextBoxListener listener) {
        this.listener = listener;
    }
    
    public void setFocused(boolean focused) {
        this.focused = focused;
        if (canvas != null && canvas.isShown()) {
            if (focused) {
                MainCanvas.setFocusedTextBox(this);
            } else {
                // Losing focus on a shown screen calls MainCanvas.onShow instead of registering
                // this box.
                MainCanvas.onShow();
                
            }
        }
    }
    

    
    public void setMaxLength(short maxLength) {
        this.maxLength = maxLength;
    }
    
    public void setWidth(int width) {
        this.width = width;
        reflowLines();
    }
    
    
    /**
     * Digits-only input forces digit mode and the other listed types fall back to default mode.
     * Any unlisted value leaves the mode unchanged.
     */
    public void setInputType(byte inputType) {
        this.inputType = inputType;
        switch (inputType) {
            case 0:  mode = MODE_DEFAULT; break;
            case 1:  mode = MODE_DIGIT;   break;
            case 2:  mode = MODE_DEFAULT; break;
            case 3:  mode = MODE_DEFAULT; break;
            case 4:  mode = MODE_DEFAULT; break; 
        }
    }
    
    
    public void setMode(byte mode) {
        this.mode = mode;
    }
    
    
    /**
     * Clamps at -1, the position before the first character.
     */
    private void moveCursorLeft() {
        cursor--;
        if (cursor < -1) {
            cursor = -1;
        }
    }
    
    
    /**
     * Clamps at the last index so the caret never passes the end; on an empty buffer the result is
     * -1.
     */
    private void moveCursorRight() {
        cursor++;
        if (cursor > buffer.length()-1) {
            cursor = buffer.length()-1;
        }
    }
    
    
    /**
     * Moves the caret one wrapped line up (dir -1) or down (dir 1), keeping its pixel column as
     * close as the target line allows. It first finds the caret's line i by subtracting line
     * lengths from the caret position, stopping at the last line.
     */
    private void moveCursorLine(byte dir) {
        int i = 0;
        int x = cursor + 1;
        for (i = 0; i < lines.length - 1; i++) {
            if (x < lines[i].length()) {
                break;
            }
            x -= lines[i].length();
        }
        // caretX is the pixel width of the text left of the caret on its line.
        int caretX = font.substringWidth(lines[i], 0, x);
        // lineBase becomes the buffer index of the start of line i minus one, so lineBase + column
        // gives a cursor value.
        int lineBase = cursor - x;
        if (dir == 1) {
            lineBase += lines[i].length();
        }
        int nextLine = i + dir;
        // Going up from the first line sends the caret to the very start of the text.
        if (nextLine < 0) {
            cursor = -1;
        } else if (nextLine >= lines.length) {
            cursor += (lines[lines.length-1].length()-1) - x;
        } else {
            if (dir == -1) {
                lineBase -= lines[nextLine].length();
            }
            int nx = 0;
            // Counts characters until their width passes caretX. Reaching the end of the line puts
            // the cursor on that line's last character.
            while (font.substringWidth(lines[nextLine], 0, nx) <= caretX) {
                nx++;
                if (nx >= lines[nextLine].length()) {
                    cursor = lineBase + (nx-1);
                    return;
                }
            }
            // Chooses between placing the caret after nx-1 or after nx characters by pixel
            // distance, with ties going right. Example with 5-pixel characters and caretX 13: the
            // loop stops at nx 3 (15 > 13), the left distance is 3 and the right is 2, so nx
            // becomes 4 and the cursor is lineBase + 3, the caret after three characters.
            int leftDistance = Math.abs(caretX - font.substringWidth(lines[nextLine], 0, nx-1));
            int rightDistance = Math.abs(caretX - font.substringWidth(lines[nextLine], 0, nx));
            if (rightDistance <= leftDistance) {
                nx++;
            }
            cursor = lineBase + (nx-1);
        }
    }
    
    
    /**
     * Re-wraps the whole buffer to width and recomputes height. The listener is told of a height
     * change, with id 0, only after the first layout.
     */
    private void reflowLines() {
        int oldHeight = height;
        lines = UiUtils.wrapText(buffer.toString(), font, 0, width);
        height = font.getHeight() * lines.length;
        if (oldHeight != -1 && oldHeight != height) {
            listener.onLinesChanged(0, oldHeight, height);
        }
    }
    
    
    /**
     * Digits-only input stays in digit mode. Types 2 and 3 cycle through the three letter modes
     * and skip digit mode; all other types cycle default, upper, lower and digit.
     */
    private void nextMode() {
        if (inputType == 1) {
            mode = MODE_DIGIT;
        } else if (inputType == 3 || inputType == 2) {
            mode++;
            if (mode > MODE_LOWER) {
                mode = MODE_DEFAULT;
            }
        } else {
            mode++;
            if (mode > 3) {
                mode = MODE_DEFAULT;
            }
        }
    }
    
    
    public int length() {
        return buffer.length();
    }
    
    
    public void reset() {
        repeatIndex = 0;
        lastKey = 0;
        setString(null);
    }
    
    
    /**
     * Removes the character left of the caret; with the caret at -1 there is none, and nothing
     * changes.
     */
    private void deleteAtCursor() {
        if (buffer.length() == 0) return;
        if (cursor < 0) return;
        buffer.deleteCharAt(cursor);
        reflowLines();
        moveCursorLeft();
        notifyTextChanged();
    }
    
    
    public void notifyTextChanged() {
        if (listener != null) listener.onTextChanged(this, buffer.toString());
    }
    
    /**
     * Only the right soft key, the clear key, key code 8 and navigation keys go to processKey and
     * count as handled; every other key returns false untouched.
     */
    public boolean handleKey(int key, int gameAction) {
        if (key == MainCanvas.softKeyRight || key == MainCanvas.softKeyClear || key == 8) {
            processKey(key, gameAction);
            return true;
        } else if (MainCanvas.isNavigationKey(key, gameAction)) {
            processKey(key, gameAction);
            return true;
        }
        return false;
    }
    
    public boolean processKey(int key, int gameAction) {
        // Each key press restarts the blink count and ends any cycling state from the previous
        // press.
        blinkTicks = 0;
        repeating = false;
        
        // 10 is the newline key code, 8 is backspace
        if (MainCanvas.isClearKey(key, gameAction) || key == 10) {
            listener.insertText(this, buffer.toString());
            return true;
        } else if (key == MainCanvas.softKeyMiddle || (ItemListScreen.isLandscape && key == MainCanvas.softKeyRight)) {
            listener.onClearRequested(this);
            return true;
        } else if (key == MainCanvas.softKeyRight && buffer.length() == 0) {
            listener.onClearRequested(this);
            return true;
        } else if (key == MainCanvas.softKeyRight || key == MainCanvas.softKeyClear || key == 8) {
            lastKey = key;
            deleteAtCursor();
            // Deleting the last character calls reopen on the listener.
            if (buffer.length() == 0) listener.reopen(this);
            return true;
        } else if (MainCanvas.isSpecialKey(key, gameAction)) {
            nextMode();
            canvas.repaint();
            return true;
        }
        if (key == MainCanvas.softKeyUnused) {
        }
        if (MainCanvas.isNavigationKey(key, gameAction)) {
            cursorVisible = true;
            switch (gameAction) {
                // Up or down in an empty box asks the listener to clear instead of moving the
                // caret.
                case Canvas.UP: 
                    if (buffer.length() == 0) {
                        
                        listener.onClearRequested(this);
                        break;
                    } else {
                        moveCursorLine((byte)-1);
                        break; 
                    }
                case Canvas.DOWN: 
                    if (buffer.length() == 0) {
                        listener.onClearRequested(this);break;}
                    moveCursorLine((byte)1);
                    break;
                case Canvas.LEFT:
                    moveCursorLeft();
                    break;
                case Canvas.RIGHT:
                    moveCursorRight();
                    break;
            }
            // Recording the navigation key means the next digit press cannot match lastKey, so it
            // adds a new character instead of cycling.
            lastKey = key;
            canvas.repaint();
            return true;
        } else if (MainCanvas.isPrintable(key)) {
            if (mode == MODE_DIGIT) {
                key = MainCanvas.toDigitKey(key);
            }
            // In landscape, keys are taken as typed characters and inserted directly, with no
            // multi-tap.
            if (ItemListScreen.isLandscape) {
                if (isAllowed((char)key)) {
                    insertChar((char)key);
                    canvas.repaint();
                    return true;
                }
            } else if (MainCanvas.isDigit(key) || key == MainCanvas.softKeySpace) {
                // Example in lower-case mode: pressing 2 twice before two blink ticks gives 'a'
                // and then replaces it with 'b'. Once run() sets lastKey to -1, another press of 2
                // adds a new 'a'.
                if (key == lastKey) {
                    // Same key pressed again: cycle the character under the cursor
                    repeating = true;
                    repeatIndex++;
                    char c = keyToChar(key);
                    if (!isAllowed(c)) {
                        return false;
                    }
                    // Cycling replaces the character at cursor, which is the one the previous
                    // press inserted.
                    buffer.setCharAt(cursor, c);
                    reflowLines();
                    notifyTextChanged();
                    canvas.repaint();
                    return true;
                } else {
                    // At maxLength the press is consumed but ignored.
                    if (buffer.length() >= maxLength) {
                        return true;
                    } 
                    // Digit mode and the space key store a value no key matches, so pressing them
                    // again adds a new character instead of cycling.
                    if (mode == MODE_DIGIT || key == MainCanvas.softKeySpace) {
                        lastKey = Integer.MAX_VALUE;
                    } else {
                        lastKey = key;
                    }
                    repeatIndex = 0;
                    char c;
                    // Space is only produced in letter modes for input types that allow it, or when
                    // the space key is no digit key (isAllowed then rejects it); otherwise the key
                    // goes through the key table like any other.
                    if (mode != MODE_DIGIT && (inputType != 4 && (inputType != 3 || allowSpecial) || !MainCanvas.isDigit(key)) && key == MainCanvas.softKeySpace) {
                        c = ' ';
                    } else {
                        c = keyToChar(key);
                    }
                    if (!isAllowed(c)) {
                        return false;
                    } 
                    // An empty buffer or a caret at the end appends; otherwise the character goes
                    // in right after cursor.
                    if (buffer.length() == 0) {
                        
                        buffer.append(c);
                    } else if (cursor == buffer.length()-1) {
                        
                        buffer.append(c);
                    } else {
                        
                        buffer.insert(cursor+1, c);
                    }
                    reflowLines();
                    moveCursorRight();
                    notifyTextChanged();
                    canvas.repaint();
                    return true;
                }
            } else {
                if (isAllowed((char)key)) {
                    insertChar((char)key);
                    canvas.repaint();
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * Unknown input types allow nothing. Type 2 accepts every non-digit, and type 3 accepts only
     * ASCII letters, plus apostrophe, space and hyphen when allowSpecial is set.
     */
    private boolean isAllowed(char chr) {
        switch (inputType) {
            case 0:  return true;
            case 1:  if(Character.isDigit(chr)) return true;break;
            case 2:  if(UiUtils.isAsciiLetter(chr) || !Character.isDigit(chr)) return true;break;
            case 3:  if(UiUtils.isAsciiLetter(chr)) return true; if (allowSpecial && isSpecialChar(chr)) return true; break;
            case 4:  if(UiUtils.isAsciiLetter(chr) || Character.isDigit(chr)) return true;break;
        }
        return false;
    }
    
    private boolean isSpecialChar(char character) {
        switch(character) {
            case '\'':
            case ' ':
            case '-': return true;
            default: return false;
        }
    }
        
    
    /**
     * Handles directly typed characters: it applies capitalization and the double-space rule, then
     * moves the caret past the new character.
     */
    private void insertChar(char c) {
        if (buffer.length() >= maxLength) return;
        repeatIndex = 0;
        if (shouldCapitalize()) {
            c = Character.toUpperCase(c);
        }
        if (buffer.length() == 0) {
            
            buffer.append(c);
        } else if (cursor == buffer.length()-1) {
            
            // A double space after a word becomes ". "
            if (buffer.charAt(cursor) == ' ' && c == ' ') {
                if (cursor-1 >= 0) {
                    char p = buffer.charAt(cursor-1);
                    // Example: "hi " plus a space becomes "hi. ". The space at cursor 2 turns into
                    // '.', a space is appended, and the caret moves to index 3, the end. Only
                    // types 0 and 2 do this, and never after a space or a sentence end.
                    if (p != ' ' && !UiUtils.isSentenceEnd(p) && (inputType == 0 || inputType == 2)) {
                        buffer.setCharAt(cursor, '.');
                        buffer.append(" ");
                    } else {
                        buffer.append(c);
                    }
                } else {
                    buffer.append(c);
                }
            } else {
                buffer.append(c);
            }
        } else {
            
            buffer.insert(cursor+1, c);
        }
        reflowLines();
        moveCursorRight();
        notifyTextChanged();
        
    }
    
    
    /**
     * Each call toggles caret visibility while the box is focused on a shown screen. Every second
     * call sets lastKey to -1, which ends the current multi-tap cycle.
     */
    public void run() {
        if (canvas != null && canvas.isShown() && focused) {
            blinkTicks++;
            if (blinkTicks >= 2) {
                lastKey = -1;
                blinkTicks = 0;
            }
            cursorVisible = !cursorVisible;
            canvas.repaint();
            
        }
    }
  
    
    /**
     * Capitalizes only in default mode: at the start of the text, or when the nearest non-space
     * character before the new one is a sentence end. When cycling, the character at cursor is the
     * one being replaced, so the scan starts one position earlier.
     */
    private boolean shouldCapitalize() {
        if (mode != MODE_DEFAULT) return false;
        if (buffer.length() == 0) return true;
        if (!repeating && cursor < 0) return true;
        if (repeating && cursor <= 0) return true;
        int    p = (repeating ? cursor-1 : cursor);
        char lc = ' ';
        while (lc == ' ' && p > 0) {
            lc = buffer.charAt(p);
            p--;
        }
        if (UiUtils.isSentenceEnd(lc)) return true;
        if (UiUtils.isAlphanumeric(lc)) return false;
        return false;
    }
    
    
    /**
     * Maps a digit key to its character at the current repeatIndex, wrapping repeatIndex to 0 when
     * it passes the row end.
     */
    private char keyToChar(int key) {
       
        if (mode == MODE_DIGIT) return (char)key;
        
        int  ki = key - '0';
        char c; 

        // Types 2 and 3 wrap before the final digit entry, so cycling never yields a digit: for
        // key 2 the cycle is a, b, c, a.
        if ((inputType == 3 || inputType == 2) && repeatIndex == keyTable[ki].length-1) {
            repeatIndex = 0;
        }
        // Key 1 in letters-only mode with allowSpecial set cycles only apostrophe and hyphen.
        if (ki == 1 && inputType == 3 && allowSpecial) {
            char[] symbols = {'\'', '-'};
            try {
                c = symbols[repeatIndex];
            } catch (ArrayIndexOutOfBoundsException e) {
                repeatIndex = 0;
                c = symbols[repeatIndex];
            }
            return c;
        } else {
            try {
                c = keyTable[ki][repeatIndex];
            } catch (ArrayIndexOutOfBoundsException e) {
                repeatIndex = 0;
                c = keyTable[ki][repeatIndex];
            }
        }

        // Letters-and-digits input replaces a punctuation result with the key's own digit.
        if (inputType == 4 &&
            !UiUtils.isAsciiLetter(c) && !Character.isDigit(c)) {
            return (char)key;
        }

        switch (mode) {
            case MODE_DEFAULT: 
                if (UiUtils.isAsciiLetter(c) && shouldCapitalize()) c = Character.toUpperCase(c);
                return c;
            case MODE_UPPER:   return Character.toUpperCase(c);
            case MODE_LOWER:   return c;
        }
        return c;
    }
    
    
    /**
     * Replaces all text and puts the caret at the end; null gives an empty box. Only non-null text
     * notifies the listener.
     */
    public void setString(String str) {
        buffer = new StringBuffer();
        cursor = 0;
        if (str != null) {
            buffer.append(str);
            cursor = buffer.length() - 1;
        }
        reflowLines();
        if (str != null) notifyTextChanged();
    }
    
    
    public String getString() {
        return buffer.toString();
    }
    

    /**
     * Shows "Clear" only when the box has text in portrait, in line with how processKey treats the
     * right soft key.
     */
    public String getSoftLabel() {
        if (length() == 0 || ItemListScreen.isLandscape) {
            return canvas.rightLabel;
        } else {
            return "Clear";
        }
    }
    
    
    public int getHeight() {
        if (height == -1) reflowLines();
        return height;
    }
    
    
    public int getLabelHeight() {
        return Layout.fontSmallBold.getHeight();
    }
    
    
    /**
     * Two pixels of padding on each side of the mode label.
     */
    public int getLabelWidth() {
        return 2 + Layout.fontSmallBold.stringWidth(modeLabels[mode]) + 2;
    }
    
    
    public void setAllowSpecial(boolean flag) {
        allowSpecial = flag;
    }
    
    
    /**
     * Draws the mode label in a box whose right edge is at x; nothing is drawn in landscape.
     */
    public void drawModeLabel(Graphics g, int x, int y) {
        if (ItemListScreen.isLandscape) return;
        g.setColor(Layout.focusBorderColor);
        g.fillRect(x - getLabelWidth(), y, getLabelWidth(), getLabelHeight());
        g.setFont(Layout.fontSmallBold);
        g.setColor(14540253);
        g.drawString(modeLabels[mode], x - 2, y, Graphics.TOP | Graphics.RIGHT);
    }
    
    
    /**
     * Draws each wrapped line from pos and advances pos[1] by one line height each time, so the
     * caller's array ends up below the text.
     */
    public void paint(Graphics g, int[] pos, int color) {
        g.setFont(font);
        g.setColor(color);
        MainCanvas.onResize(g.getTranslateX()+pos[0], g.getTranslateY()+pos[1]);
        int x = pos[0];
        int y = pos[1];
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], pos[0], pos[1], Graphics.LEFT | Graphics.TOP);
            pos[1] += font.getHeight();
        }
        if (focused && cursorVisible) {
            // With the caret before the first character or with no text, the caret is drawn at the
            // top-left of the text.
            if (cursor == -1 || buffer.length() <= 0){
            } else {
                int linenum;
                int cd = cursor;
                linenum = 0; 
                int bufpos = 0;
                for (int i = 0; i < lines.length; i++) {
                    cd -= lines[i].length();
                    if (cd < 0) {
                        linenum = i;
                        break;
                    } else {
                        linenum = i;
                        bufpos += lines[i].length();
                    }
                }
                x += font.substringWidth(lines[linenum], 0, cursor-bufpos+1);
                y += (font.getHeight() * linenum);
        }
        g.drawLine(x, y, x, y+font.getHeight());

    }}
/**
 * Each letter row ends with its digit, which keyToChar relies on when it skips the last entry for
 * types 2 and 3.
 */
static public 	void initStatics(){
      keysZero = new char[]{'0'};
    keysSymbols = new char[]{'.', ',',  '\'',  '?',  '!', '-', '1'};
      keys2   = new char[]{'a', 'b', 'c', '2'};
      keys3   = new char[]{'d', 'e', 'f', '3'};
      keys4   = new char[]{'g', 'h', 'i', '4'};
      keys5   = new char[]{'j', 'k', 'l', '5'};
      keys6   = new char[]{'m', 'n', 'o', '6'};
      keys7   = new char[]{'p', 'q', 'r', 's', '7'};
      keys8   = new char[]{'t', 'u', 'v', '8'};
      keys9   = new char[]{'w', 'x', 'y', 'z', '9'};
   
    keyTable = new char[][]{keysZero, keysSymbols, keys2, keys3, keys4, keys5, keys6, keys7, keys8, keys9};

    modeLabels = new String[]{"Abc", "ABC", "abc", "123"};}
/**
 * Nulls the tables; initStatics must run again before any box handles keys or paints its label.
 */
static public 	void clears(){
      keysZero=null;
      keysSymbols=null;
      keys2=null;
      keys3=null;
      keys4=null;
      keys5=null;
      keys6=null;
      keys7=null;
      keys8=null;
      keys9=null;
    keyTable=null;
    modeLabels=null;}
 }
