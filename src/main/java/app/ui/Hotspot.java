package app.ui;

public class Hotspot {
   int row;
   int column;
   int originX;
   int originY;
   int smileyIndex;
   private final SmileyPicker owner;

   private Hotspot(SmileyPicker owner) {
      this.owner = owner;
   }

   private boolean contains(int x, int y) {
      // Bounds are inclusive on every edge, so a square spans MainCanvas.smileySize plus one pixel
      // per axis from the origin.
      return x >= this.originX
         && y >= this.originY
         && x <= this.originX + MainCanvas.smileySize
         && y <= this.originY + MainCanvas.smileySize;
   }

   Hotspot(SmileyPicker owner, Placeholder marker) {
      this(owner);
   }

   /**
    * Static accessors take the instance explicitly; each setter returns the value it stored so it
    * can be used inside an expression.
    */
   static int setRow(Hotspot hotspot, int value) {
      return hotspot.row = value;
   }

   static int setColumn(Hotspot hotspot, int value) {
      return hotspot.column = value;
   }

   static int setSmileyIndex(Hotspot hotspot, int value) {
      return hotspot.smileyIndex = value;
   }

   static int setOriginX(Hotspot hotspot, int value) {
      return hotspot.originX = value;
   }

   static int setOriginY(Hotspot hotspot, int value) {
      return hotspot.originY = value;
   }

   static int getRow(Hotspot hotspot) {
      return hotspot.row;
   }

   static int getColumn(Hotspot hotspot) {
      return hotspot.column;
   }

   static int getOriginX(Hotspot hotspot) {
      return hotspot.originX;
   }

   static int getOriginY(Hotspot hotspot) {
      return hotspot.originY;
   }

   static int getSmileyIndex(Hotspot hotspot) {
      return hotspot.smileyIndex;
   }

   /**
    * True only when (x, y) lies in the square anchored at the origin; row/column play no part
    * in the test.
    */
   static boolean hitTest(Hotspot hotspot, int x, int y) {
      return hotspot.contains(x, y);
   }
}
