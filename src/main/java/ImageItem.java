/*
 * A focusable form item that draws one image centred across the screen; its height is the image
 * height and its width is reported as -1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageItem extends FormItem {

   private Image image;

   public ImageItem(Image image) {
      this.image = image;
   }

   public int getHeight() {
      return image.getHeight();
   }

   public int getLayoutHeight() {
      return getHeight();
   }

   public int getWidth() {
      return -1;
   }

   public void paint(Graphics g, int h, int y, boolean hasFocus) {
      // Cancels any horizontal translation so HCENTER at halfWidth centres on the full screen.
      g.translate(-g.getTranslateX(), 0);
      g.drawImage(image, GameCanvas.halfWidth, 0, Graphics.HCENTER
          | Graphics.TOP);
   }

   public boolean canFocus() {
      return true;
   }
}
