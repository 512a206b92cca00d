package app.ui;

/**
 * Slot holding an item of a ScrollableScreen.
 */
public class LayoutSlot {
   public FormItem item;

   public int index;

   public int posX;

   public int posY;

   private final ScrollableScreen screen;

   private LayoutSlot(final ScrollableScreen screen) {
      this.screen = screen;
   }

   /**
    * Package-visible way to build a slot. The tag only picks this overload.
    */
   LayoutSlot(final ScrollableScreen screen, final ConstructorTag tag) {
      this(screen);
   }

}
