import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base class of the items placed in a ScrollableScreen.
 */
public abstract class FormItem {

   /**
    * The window this item belongs to.
    */
   public ScrollableScreen owner;

   /**
    * Label of the item.
    */
   public  String label;

   public String hint;

   /**
    * The text of this item.
    */
   public String text;

   /**
    * Related tags.
    */
   public Vector tags;

   /**
    * Repaint the control when the control is displayed on the screen.
    */
   public void repaint() {
      // Items not yet placed in a screen skip the repaint.
      if (owner != null) {
         owner.repaint();
      }
   }

   /**
    * Set the reference to the owner window.
    * 
    * @param newOwner
    *          the window this FormItem belongs to
    */
   public void setOwner(ScrollableScreen newOwner) {
      owner = newOwner;
   }

   public abstract boolean canFocus();

   public abstract void paint(Graphics g, int h, int curY, boolean hasFocus);

   /**
    * @return the height of this item
    */
   public abstract int getHeight();

   public abstract int getWidth();

   public abstract int getLayoutHeight();

   public void traverseOut() {
   }

   public void onFocusChanged() {
   }

   public void onEnter() {
   }

   /**
    * Determine whether this control currently has focus within its window.
    * 
    * @return true if the control has focus, false otherwise.
    */
   public boolean isFocused() {
      // Requires an owner, otherwise this throws.
      return owner.isShown() && owner.getFocusItem() == this;
   }

   public void addTag(final String tag) {
      if (tags == null) {
         tags = new Vector(1, 1);
      }
      tags.addElement(tag);
   }

   /**
    * Throws if no tag has ever been added, because the vector is created lazily.
    */
   public void removeTag(final String tag) {
      tags.removeElement(tag);
   }

}
