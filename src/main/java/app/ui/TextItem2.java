package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the text rows that measure and paint themselves: the height comes from
 * computeHeight() and is kept until invalidate() is called.
 */
public abstract class TextItem2 extends Item {

    /** The measured height; -1 until measured. */
    private int height = -1;

    protected abstract int computeHeight();

    public abstract void paint(Graphics g, int w, int h);

    public int getHeight() {
        // -1 marks unmeasured, so a computeHeight() that returns -1 is asked again on every call.
        if (height == -1) {
            height = computeHeight();
        }

        return height;
    }

    /** Drops the measured height, so the next getHeight() measures again. */
    public void invalidate() {
        height = -1;
    }

    public int getRowHeight() {
        return getHeight();
    }

    public int getWidth() {
        return -1;
    }

    /**
     * The focus flag is ignored: a row paints the same either way.
     */
    public void paint(Graphics g, int w, int h, boolean focus) {
        paint(g, w, h);
    }

    public boolean canFocus() {
        return false;
    }
}
