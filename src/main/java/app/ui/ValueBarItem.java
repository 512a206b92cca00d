/*
 * Shows a non-focusable row with a bold label above a progress bar of value against maxValue.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ValueBarItem extends Item {

  private int value;
  private int maxValue;
  private static Font font;
  private static int height;
  public static void initStatics() {
    font = Layout.fontPlain;
    // The height fits two font lines, each with 2 pixels of padding above and below, so a 12-pixel
    // font gives 32; this runs at class load and reads Layout.fontPlain, so Layout must be ready
    // first.
    height = 2 + font.getHeight() + 2 + 2 + font.getHeight() + 2;
  }
  public static void clears(  ) {
    font = null;
    height = 0;
  }
  static {
    Static.regClass(16);
    initStatics();
  }
  

  public ValueBarItem(String label, int max) {
    this.text = label;
    this.maxValue = max;
  }

  public void setValue(int value) {
    this.value = value;
    repaint();
  }

  public int getHeight() {
    return height;
  }

  public int getRowHeight(){
    return getHeight();
  }

  public int getWidth(){
    return -1;
  }

  public void paint(Graphics g, int width, int rowHeight, boolean highlight) {
    g.setFont(Layout.fontPlainBold);
    g.setColor(Layout.textColor);
    g.drawString(text, 2, 2, Graphics.TOP | Graphics.LEFT);
    final int barY = 2 + Layout.fontPlain.getHeight() + 2;
    // The bar starts below the label line and fills the rest of the row minus 2 pixels; a 12-pixel
    // font and a 32-pixel row give barY 16 and a bar height of 14.
    UiUtils.drawProgressBar(g, 2, barY, width - 2, rowHeight - barY - 2, Layout.fontPlain, value, maxValue, false, false);
  }

  public boolean canFocus(){
    return false;
  }

}
