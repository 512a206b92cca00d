/*
 * List row that draws an optional image at the left, with a bold title, wrapped body lines and
 * wrapped sub lines stacked beside it, between top and bottom rule lines. Text is wrapped once
 * when the content is set. The row's height is the larger of the text block and the image slot.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProfileHeaderItem extends Item {
    private Image image;
    private String title;
    private String[] bodyLines;
    private String[] subLines;
    private boolean bordered;

    public ProfileHeaderItem(Image image, String title, String body, String sub, ScrollableScreen owner) {
        setContent(image, title, body, sub, true, owner);
    }

    public ProfileHeaderItem(Image image, String title, String body, String sub, boolean bordered, ScrollableScreen owner) {
        setContent(image, title, body, sub, bordered, owner);
    }

    private void setContent(Image image, String title, String body, String sub, boolean bordered, ScrollableScreen owner) {
        this.title = title;
        this.image = image;
        this.bordered = bordered;

        // A null or empty body leaves no body lines. A null sub does the same, but an empty sub is
        // still wrapped.
        if (body == null || body.equals(""))
            bodyLines = null;
        else {
            // The wrap offset is ImageCache.lastIndex plus 2 + 2 pixels of padding;
            // ScrollableScreen.contentWidth is the width passed in.
            final int xOffset = ImageCache.lastIndex + 2 + 2;
            final int width = ScrollableScreen.contentWidth;
            bodyLines = UiUtil.wrapText(body, Layout.fontSmall, xOffset, width);
        }


        if (sub == null) {
            subLines = null;
        } else {
            final int xOffset = ImageCache.lastIndex + 2 + 2;
            final int width = ScrollableScreen.contentWidth;
            subLines = UiUtil.wrapText(sub, Layout.fontSmall, xOffset, width); 
        }
    }

    protected int getContentHeight() {
        // Two pixels, one bold line and two pixels are counted even without a title, then one
        // small line for each body and sub line. Example: bold 14, small 12, two body lines gives
        // 2+14+2+24 = 42.
        int height = 2 + Layout.fontPlainBold.getHeight() + 2;
        if (bodyLines != null)
        	height += Layout.fontSmall.getHeight() * bodyLines.length;
        if (subLines != null)
        	height += Layout.fontSmall.getHeight() * subLines.length;
        // The image slot, lastIndex plus two pixels above and below, wins when taller; a lastIndex
        // of 40 gives 44, beating 42.
        int imgHeight = 2 + ImageCache.lastIndex + 2;
        if (imgHeight > height)
            height = imgHeight;
        return height;
    }

    
    public void setImage(Image image) {
        // updateHeight runs between the two reads, so Navigator.itemResized gets the before and
        // after sizes.
        final int oldHeight = getHeight();
        this.image = image;
        updateHeight();
        final int newHeight = getHeight();
        Navigator.itemResized(this, oldHeight, newHeight);
    }
       
    public void paint(Graphics g, int width, int height) {
        int xc = 2;
        int yc = 2;
        // Top border:
        g.setColor(Layout.metric17);
        g.drawLine(0, 0, width, 0);

        // Icon:
        if (image != null) {
            g.drawImage(image, xc, yc, Graphics.TOP | Graphics.LEFT);
            if (bordered) {
                g.setColor(Layout.metric17);
                // The frame starts at the image's origin with its width and height, so it reaches
                // one pixel past the right and bottom edges.
                g.drawRect(2, 2, image.getWidth(), image.getHeight());
            }
            // Text moves right by the image width plus four pixels; with no image it starts at x =
            // 2.
            xc += image.getWidth() + 2 + 2;
        }
        
        // Text:
        if (title != null) {
            g.setColor(Constants.colors[0]);
            g.setFont(Layout.fontPlainBold);
            g.drawString(title, xc, yc, Graphics.TOP | Graphics.LEFT);
            yc += Layout.fontPlainBold.getHeight();
        }

        if (bodyLines != null) {
        	g.setFont(Layout.fontSmall);
        	for(int i = 0; i < bodyLines.length; i++)
            {
	            g.drawString(bodyLines[i], xc, yc, Graphics.TOP | Graphics.LEFT);
	            yc += Layout.fontSmall.getHeight();
            }
        }
        
        if (subLines != null) {
        	g.setFont(Layout.fontSmall);
        	g.setColor(Constants.colors[9]);
        	for(int i = 0; i < subLines.length; i++)
            {
	            g.drawString(subLines[i], xc, yc, Graphics.TOP | Graphics.LEFT);
	            yc += Layout.fontSmall.getHeight();
            }
        }
        
        g.setColor(Layout.metric17);
        g.drawLine(0, height, width, height);
    }

}
