/*
 * Base for rows in an ItemListScreen: subclasses supply size, painting and whether they take
 * focus, while the base keeps the owning screen, text fields and an optional tag list. The focus
 * hooks do nothing by default.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Base type for items displayed within an ItemListScreen. */
public abstract class Item {

    public Vector tags;

    public ItemListScreen screen;

    public String label;

    public String text;
    public String hint;

    public abstract int getHeight();

    public abstract int getRowHeight();

    public abstract int getWidth();

    public abstract void paint(Graphics g, int width, int height, boolean focus);

    /**
     * Does nothing until setOwner has attached the item to a screen.
     */
    public void repaint() {
        if (screen != null) {
            screen.repaint();
        }
    }

    public void setOwner(ItemListScreen dialog) {
        screen = dialog;
    }

    public abstract boolean canFocus();

    public void traverseOut() {
    }

    public void onFocusGained() {
    }

    public void onFocusLost() {
    }

    /**
     * Needs an owner; true only when that screen is shown and its focus item is this one.
     */
    public boolean isFocused() {
        return screen.isShown() && screen.getFocusItem() == this;
    }

    /**
     * The tag Vector is created on first use with room for one tag, growing by one.
     */
    public void addTag(String tag) {
        if (tags == null) {
            tags = new Vector(1, 1);
        }

        tags.addElement(tag);
    }

    public void removeTag(String tag) {
        tags.removeElement(tag);
    }
}
