/*
 * Item that draws one image centered on the canvas width, with a height equal to the image's
 * height; it can take focus but draws the same way either way.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Displays a centered image item. */
public class ImageItem extends Item {

    private Image image;

    public ImageItem(Image i) {
        this.image = i;
    }

    public int getHeight() {
        return image.getHeight();
    }

    public int getRowHeight() {
        return getHeight();
    }

    public int getWidth() {
        return -1;
    }

    public void paint(Graphics g, int width, int height, boolean focused) {
        // Cancels the horizontal translation so centerX is measured from the canvas edge; the
        // vertical offset stays.
        g.translate(-g.getTranslateX(), 0);

        g.drawImage(image, MainCanvas.centerX, 0, Graphics.HCENTER | Graphics.TOP);
    }

    public boolean canFocus() {
        return true;
    }
}
