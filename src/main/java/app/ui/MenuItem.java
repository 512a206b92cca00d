/*
 * Draws one menu row with an optional icon and a line of text, measuring its height lazily and
 * painting a focus background when highlighted. Callers change text, icon or color with an
 * immediate repaint, or through the update methods with repaintNow false so several changes can
 * share one repaint.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
A simple item for use on the main menu or any other menu
*/
public class MenuItem extends Item {

  protected int color;
  protected Image icon;
  protected boolean highlighted;
  /**
   * height and centerY stay -1 until measure runs; paint positions everything by centerY, so
   * getHeight must be called before the first paint.
   */
  protected int height = -1;
  protected int centerY = -1;

  public MenuItem(String label, int color, Image icon) {
    // Every new MenuItem starts with the label Menu; the label argument becomes the displayed
    // text.
    this.label = "Menu";
    this.text = label;
    this.color = color;
    this.icon = icon;
  }

  public Image getIcon() {
    return icon;
  }

  public void setText(String txt) {
    updateText(txt, true);
  }

  public void updateText(String txt, boolean repaintNow) {
    text = txt;
    if(repaintNow) repaint();
  }

  public String getText() {
    return text;
  }

  public void setImage(Image img) {
    updateIcon(img, true);
  }

  public void updateIcon(Image img, boolean repaintNow) {
    icon = img;
    if(repaintNow) repaint();
  }

  public void setTextColor(int c) {
    updateTextColor(c, true);
  }

  public void updateTextColor(int c, boolean repaintNow) {
    color = c;
    if(repaintNow) repaint();
  }

  public void setHighlighted(boolean h) {
    highlighted = h;
  }

  public int getHeight() {
    if(height == -1){
      measure();
    }
    return height;
  }

  public int getRowHeight() {
    return getHeight();
  }

  protected void measure(){
    // The row is the font height plus 2 pixels on each side, or the icon height with the same
    // padding if taller; e.g. a 14-pixel font and a 24-pixel icon give 28, with centerY 14.
    height = 2 + Layout.fontMuted.getHeight() + 2;
    if(icon != null) {
      int h = 2 + icon.getHeight() + 2;
      if(h > height) {
        height = h;
      }
    }
    centerY = height >> 1;
  }

  public int getWidth() {
    return -1;
  }

  public void paint(Graphics g, int width, int rowHeight, boolean highlight) {
    if(highlight) {
      paintWithFont(g, width, rowHeight, highlight, Layout.fontPlainBold);
    } else {
      paintWithFont(g, width, rowHeight, highlight, Layout.fontPlain);
    }
  }

  void paintWithFont(Graphics g, int width, int rowHeight, boolean highlight, Font f) {
    int startX = 0;
    if(highlight) {
      if(Layout.getLoadState() == 2 && ImageCache.highlightSkin != null) {
        // offset cancels the current horizontal translation, so the skin is placed relative to the
        // screen rather than the row's origin.
        final int offset = -g.getTranslateX();
        if(ItemListScreen.isLandscape) {
          g.translate(offset, 0);
          // In landscape the skin is tiled across the full screen width from the screen's left
          // edge, then the translation is restored.
          UiUtils.drawTiledHorizontal(g, ImageCache.highlightSkin, 0, centerY, MainCanvas.screenWidth, 2);   
          g.translate(-offset, 0);
        } else {
          g.drawImage(ImageCache.highlightSkin, offset + MainCanvas.centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
        }
      } else {
        // Without a loaded skin, the row gets two gradients split at centerY, one for the top half
        // and one for the bottom.
        UiUtils.drawGradientRect(g, startX, 0, width, centerY, Layout.focusTopStartColor, Layout.focusTopEndColor);
        UiUtils.drawGradientRect(g, startX, centerY, width, centerY -1, Layout.focusBottomStartColor, Layout.focusBottomEndColor);  
      }
    }
    
    startX = 2;
    if(icon != null){
      g.drawImage(icon, startX, centerY, Graphics.LEFT | Graphics.VCENTER);
      startX += icon.getWidth() + 2;
    }
    
    // Text color precedence is the highlighted flag, then an explicit color other than -1, then
    // the focus color, then the default text color.
    if(highlighted) {
          g.setColor(Layout.highlightedTextColor);
    } else if(color != -1) {
      g.setColor(color);
    } else if(highlight) {
      g.setColor(Layout.highlightColor);
    } else {
      g.setColor(Layout.textColor);
    }
    g.setFont(f);
    // The text's top is placed half a font height above centerY, which centers the line vertically
    // in the row.
    g.drawString(text, startX, centerY - (f.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);  
  }

  public boolean canFocus() {
    return true;
  }

  
}
