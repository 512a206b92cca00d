/*
 * Shows a screen of emoticon cells with a header naming the selected one, and hands the chosen
 * code to a TextListener. showSmileys() builds the grid once from the inner width and the number
 * of codes, creating a Hotspot per code with its row, column and pixel origin. selRow and selCol
 * drive painting and getSelectedIndex(), which maps the grid position back to a code index. Keys
 * move the selection with wrap-around, taps select or insert, and run() steps the animation while
 * shown.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A class provides selecting emoticons in special screen. */
public class SmileyPicker extends BaseScreen
        implements ActionHandler, Runnable {

    /** the text font */
    private static Font font;
    /**
     * Grid size shared by all pickers; -1 until the first showSmileys() builds the grid.
     */
    private static int rowCount;
    private static int columnCount;
    /**
     * Height of the name banner above the grid, reset on each showSmileys().
     */
    private int headerHeight;
    private int selRow;
    private int selCol;
    private TextListener listener;
    private Vector cells;

    static {
        Static.regClass(5);
        initStatics();
    }

    public SmileyPicker() {
        super("Smileys");
        keysEnabled = false;
        menuLabel = "Add";
        addCommand("Add");
        setActionListener(this);
        Observers.schedule(this);
    }

    public void showSmileys(TextListener listener) {
        this.listener = listener;
        headerHeight = 4 + font.getHeight() + 2 + 2;
        selRow = 0;
        selCol = 0;
        setPreviousScreen(Twogo.mainMenu);
        // With inner width 100 and smileySize 16 there are 100 / 20 = 5 columns. The loop adds a
        // row each time the running x reaches the row end, so 12 codes give 1 + 2 = 3 rows.
        if (rowCount == -1 || columnCount == -1) {
            columnCount = ItemListScreen.innerWidth /
                          (MainCanvas.smileySize + 4);
            rowCount = 1;
            int x = ItemListScreen.leftInset;
            for (int i = 0; i < Strings.smileyCodes.length; i++) {
                x += MainCanvas.smileySize + 4;
                if (x >= ItemListScreen.leftInset + columnCount * (MainCanvas.smileySize + 4)) {
                    ++rowCount;
                    x = ItemListScreen.leftInset;
                }
            }
            cells = new Vector();
            for (int row = 0; row < rowCount; row++) {
                for (int column = 0; column < columnCount; column++) {
                    // Positions past the last code get no cell, so the final row may be short.
                    int index = row * columnCount + column;
                    if (index < Strings.smileyCodes.length) {
                        Hotspot hs = new Hotspot(this, null);
                        // Each cell keeps its grid row and column and the index of its emoticon.
                        hs.row = row;
                        hs.column = column;
                        hs.smileyIndex = index;
                        hs.originX = 4 + (column * (MainCanvas.smileySize + 4));
                        hs.originY = getTopLimit() + headerHeight + 4
                            + (row * (MainCanvas.smileySize + 4));
                        cells.addElement(hs);
                    }
                }
            }
        }

        MainCanvas.setScreen(this);
    }

    /**
     * Back returns through the listener's reopen() instead of the stored previous screen.
     */
    protected void goBack() {
        listener.reopen(this);
    }

    public void run() {
        if (!isShown()) {
            return;
        }
        Animation.nextFrame();
        repaint();
    }

    protected void paintItems(Graphics g) {
        int[] pos = new int[2];
        pos[0] = 0;
        pos[1] = getTopLimit();
        UiUtils.drawButton(g, false, true, Layout.backgroundColor,
                           pos[0], pos[1], MainCanvas.screenWidth,
                           headerHeight, font, null);
        pos[1] += 4;
        g.setFont(font);
        g.setColor(Layout.textColor);
        g.drawString(Strings.smileyNames[getSelectedIndex()] + " "
                     + Strings.smileyCodes[getSelectedIndex()],
                     MainCanvas.centerX, pos[1],
                     Graphics.TOP | Graphics.HCENTER);
        pos[0] = 4;
        pos[1] = getTopLimit() + headerHeight + 4;
        for (int i = 0; i < cells.size(); i++) {
            Hotspot hs = (Hotspot) cells.elementAt(i);
            // The selected cell gets two frames, the outer one one pixel outside the image and the
            // inner one on its edge.
            if (hs.row == selRow && hs.column == selCol) {
                g.setColor(Layout.buttonBorderColor);
                g.drawRect(hs.originX, hs.originY,
                           MainCanvas.smileySize + 1,
                           MainCanvas.smileySize + 1);
                g.setColor(Layout.focusBorderColor);
                g.drawRect(hs.originX + 1, hs.originY + 1,
                           MainCanvas.smileySize - 1,
                           MainCanvas.smileySize - 1);
            }
            g.drawImage(ImageCache
                        .findEmoticon(Strings.smileyCodes[hs.smileyIndex]),
                        hs.originX + 1, hs.originY + 1,
                        Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Row-major: row 2, column 1 with 5 columns gives index 11.
     */
    private int getSelectedIndex() {
        int index = selRow * columnCount
                    + selCol;
        return index;
    }

    protected void handlePointerHit(int x, int y) {
        for (int i = 0; i < cells.size(); i++) {
            Hotspot hs = (Hotspot) cells.elementAt(i);
            if (Hotspot.hitTest(hs, x, y)) {
                // A tap on the selected cell inserts its code; a tap on any other cell only moves
                // the selection there.
                if (hs.row == selRow && hs.column == selCol) {
                    onSelect();
                } else {
                    selRow = hs.row;
                    selCol = hs.column;
                    repaint();
                    return;
                }
            }
        }
    }

    /**
     * UP and LEFT wrap to the last row or column, then step back while the position lies past the
     * last code. DOWN and RIGHT go to 0 when leaving the grid or passing the last code. With 12
     * codes in 5 columns, UP from row 0 column 3 gives index 13, then row 1, index 8. RIGHT from
     * row 2 column 1 gives 12 and wraps to column 0.
     */
    public void processKey(int keyCode, int gameAction) {
        switch (gameAction) {
        case Canvas.UP:
            --selRow;
            if (selRow < 0) {
                selRow = rowCount - 1;
            }
            while (getSelectedIndex() > Strings.smileyCodes.length - 1) {
                --selRow;
            }
            repaint();
            return;
        case Canvas.DOWN:
            ++selRow;
            if (selRow > rowCount ||
                    getSelectedIndex() > Strings.smileyCodes.length - 1) {
                selRow = 0;
            }
            repaint();
            return;
        case Canvas.LEFT:
            --selCol;
            if (selCol < 0) {
                selCol = columnCount - 1;
            }
            while (getSelectedIndex() > Strings.smileyCodes.length - 1) {
                --selCol;
            }
            repaint();
            return;
        case Canvas.RIGHT:
            ++selCol;
            if (selCol > columnCount - 1 ||
                    getSelectedIndex() > Strings.smileyCodes.length - 1) {
                selCol = 0;
            }
            repaint();
            return;
        }
        // Keys other than the four directions go to the inherited soft-key handling.
        super.handleSoftKey(keyCode, gameAction);
    }

    /**
     * The Add command inserts the selected code, just like selecting it.
     */
    public void onCommand(String value) {
        onSelect();
    }

    public void onSelect() {
        listener.insertText(this, Strings.smileyCodes[getSelectedIndex()]);
    }

    /** Method provides automatic initialization of class. */
    public static void initStatics() {
        font = Layout.fontPlainBold;
        // -1 tells showSmileys() that the grid still has to be built.
        rowCount = -1;
        columnCount = -1;
    }

    /**
     * Sets the counts to 0 rather than -1, so the grid is rebuilt only after initStatics() runs
     * again.
     */
    public static void clears() {
        font = null;
        rowCount = 0;
        columnCount = 0;
    }
}
