package app.ui;

public class Hotspot {
   int startX;
   int startY;
   int originX;
   int originY;
   int state;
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
   static int setStartX(Hotspot hotspot, int value) {
      return hotspot.startX = value;
   }

   static int setStartY(Hotspot hotspot, int value) {
      return hotspot.startY = value;
   }

   static int setState(Hotspot hotspot, int value) {
      return hotspot.state = value;
   }

   static int setOriginX(Hotspot hotspot, int value) {
      return hotspot.originX = value;
   }

   static int setOriginY(Hotspot hotspot, int value) {
      return hotspot.originY = value;
   }

   static int getStartX(Hotspot hotspot) {
      return hotspot.startX;
   }

   static int getStartY(Hotspot hotspot) {
      return hotspot.startY;
   }

   static int getOriginX(Hotspot hotspot) {
      return hotspot.originX;
   }

   static int getOriginY(Hotspot hotspot) {
      return hotspot.originY;
   }

   static int getState(Hotspot hotspot) {
      return hotspot.state;
   }

   /**
    * True only when (x, y) lies in the square anchored at the origin; startX/startY play no part
    * in the test.
    */
   static boolean hitTest(Hotspot hotspot, int x, int y) {
      return hotspot.contains(x, y);
   }
}
