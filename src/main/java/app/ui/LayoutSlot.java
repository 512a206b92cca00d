/*
 * Holds one item of an ItemListScreen with its base and x/y positions; the package-visible
 * constructor also takes a CellAccessor.
 */
package app.ui;

/**
 * Slot holding an item of a ScrollableScreen.
 */
public class LayoutSlot {
   public Item item;

   public int baseY;

   public int posX;

   public int posY;

   private final ItemListScreen screen;

   private LayoutSlot(final ItemListScreen screen) {
      this.screen = screen;
   }

   LayoutSlot(final ItemListScreen screen, final CellAccessor tag) {
      this(screen);
   }

}
