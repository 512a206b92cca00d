/*
 * Paints one list row: a leading icon and title on the first line and, only while focused, a
 * status line and a right-hand picture. Favorite and unread markers are stacked leftward from the
 * right edge. Row height is measured lazily into itemHeight, and the focus callbacks pass
 * getHeight and getRowHeight to the screen. The status text is either fixed at construction or
 * read from a ChatScreen on each paint; that ChatScreen is also called on focus changes.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconListItem extends BaseItem {
    private static int iconY;
    /**
     * Right-hand picture, kept apart from the inherited leading icon that measure and the first
     * line use.
     */
    private Image icon;
    
    /**
     * Set only by the second constructor; with the first one, labels come from statusText and the
     * focus callbacks skip the source.
     */
    private ChatScreen dataSource;

    private String statusText;

    private int itemHeight = -1;

    static {
        Static.regClass(11);
        initStatics();
    }

    public IconListItem(String title, int textColor, Image leadIcon, ActionHandler handler, String statusText) {
        super(title, textColor, leadIcon, handler);
        this.statusText = statusText;
    }

    public IconListItem(String title, int textColor, Image leadIcon, ChatScreen source) {
        super(title, textColor, leadIcon, source);
        this.dataSource = source;
    }

    /**
     * Example: a 14-pixel muted font gives 18, and a 16-pixel icon raises it to 20 (centerY 10). A
     * 12-pixel small font then makes itemHeight 34, and a pictureSize of 40 lifts it to 44.
     */
    public void measure() {
        height=2 + Layout.fontMuted.getHeight() + 2;
        if(super.icon!=null){
            int iconHeight=2 + super.icon.getHeight() + 2;
            if(iconHeight>height)
                height=iconHeight;
        }
        centerY=(height>>1);
        itemHeight = height + 2 + Layout.fontSmall.getHeight();
        if(ImageCache.pictureSize>0){
            int sideHeight=2 + ImageCache.pictureSize + 2;
            if(sideHeight>itemHeight)
                itemHeight=sideHeight;
        }
    }
    protected final void resetMeasure(){
        height=-1;
        itemHeight=-1;
    }
    public int getRowHeight() {
        if (itemHeight == -1) {
            measure();
        }
        return itemHeight;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
        // Heights are measured again on next use
        resetMeasure();
    }

    /**
     * Read on every paint, so a row backed by a ChatScreen shows that source's current status.
     */
    private String getLabel() {
        if (statusText == null)
        	return dataSource.getStatusText();
        else
        	return statusText;
    }

    public void paint(Graphics g, int width, int height, boolean focused) {
        int secondLineY = 0;
        int side;

        if (focused) {
            if (Layout.getLoadState() == 2) {
            // Undoing the translation gives the screen's left edge, so the skin spans the screen
            // minus leftInset on each side.
            int x = - g.getTranslateX() + ItemListScreen.leftInset; 
                UiUtils.drawEdgedFill(g, ImageCache.highlightSkin, x, secondLineY, x + MainCanvas.screenWidth - ItemListScreen.leftInset*2, itemHeight);
            }
            else
                UiUtils.drawGradientRect(g, -g.getTranslateX(), secondLineY, MainCanvas.screenWidth, itemHeight, Layout.focusTopStartColor, Layout.focusTopEndColor);
        }
        
        side = 0;
        width -= 2;
        secondLineY += 2;
        g.drawImage(super.icon, side, iconY, Graphics.VCENTER|Graphics.LEFT);
        side += super.icon.getWidth()+2;
        // Color priority: highlighted first, then an explicit color other than -1, then focus,
        // then the default text color.
        if (highlighted)
            g.setColor(Layout.highlightedTextColor);
        else if (color != -1)
            g.setColor(color);
        else if (focused)
            g.setColor(Layout.highlightColor);
        else
            g.setColor(Layout.textColor);
        if (focused)
            g.setFont(Layout.fontPlainBold);
        else
            g.setFont(Layout.fontPlain);
        g.drawString(text, side, secondLineY, 0);

        secondLineY += g.getFont().getHeight() + 2;
        if (focused) {
        g.setFont(Layout.fontSmall);
        g.setColor(Layout.highlightColor);
        int ellipsisWidth = Layout.fontSmall.stringWidth("...");
        int stringWidth = Layout.fontSmall.stringWidth(getLabel());
        int widthMinusImage = width;
        if (icon != null)
            widthMinusImage -= icon.getWidth() + 2;
        // Example: width 240 becomes 238, and a 40-pixel picture leaves 196. With side 18, a
        // 200-pixel label reaches 218, exceeds 196 and is clipped.
        if (side + stringWidth > widthMinusImage) {
                // Draw it clipped and add an ellipsis at end.
            // The clip starts at 0 in translated coordinates, so it cuts the label ellipsisWidth
            // short of widthMinusImage.
            g.setClip(0, 0, widthMinusImage - ellipsisWidth, height);
            g.drawString(getLabel(), side, secondLineY, 0);
                // Restore clip by resetting screen size
            g.setClip(-g.getTranslateX(), -g.getTranslateY(), MainCanvas.screenWidth,
                        MainCanvas.screenHeight);
            g.drawString("...", widthMinusImage, secondLineY, Graphics.RIGHT | Graphics.TOP);
            } else
                g.drawString(getLabel(), side, secondLineY, 0);
        }

        // Each right-side image moves width left by its own width plus 2, so the picture, favorite
        // and unread markers line up from right to left.
        if(focused && icon!=null){
            int y=(height>>1)-(icon.getHeight()>>1); 
            g.drawImage(icon, width, y, Graphics.RIGHT|Graphics.TOP);
            g.setColor(Layout.borderColor);
            g.drawRect(width, y, -icon.getWidth(), icon.getHeight());
            width -= icon.getWidth() + 2;
        }
        if(favorite){
            g.drawImage(ImageCache.icons[34], width, iconY, Graphics.VCENTER|Graphics.RIGHT);
            width -= ImageCache.icons[34].getWidth() + 2;
        }
        if(unread){
            g.drawImage(ImageCache.icons[10], width, iconY, Graphics.VCENTER|Graphics.RIGHT);
            width -= ImageCache.icons[10].getWidth() + 2;
        }
    }

    public void onFocusLost() {
        super.onFocusLost();
        if (dataSource != null) {
            dataSource.setInActiveList(false);
            dataSource.getPhoto();
        }
    }

    /**
     * Before the sizes are reported, asks the source to refresh the picture when none is set yet.
     */
    public void onFocusGained() {
        if (dataSource != null) {
            if (icon == null)
                dataSource.refreshPhoto();
        }
        super.onFocusGained();
        screen.onItemResized(this, getHeight(), getRowHeight());
    }

    /**
     * Passes the two heights in the opposite order to onFocusGained.
     */
    public void traverseOut() {
        super.traverseOut();
        screen.onItemResized(this,getRowHeight(),getHeight());
    }
    
    /**
     * Centres leading icons on the first text line, which is drawn at y = 2 in the plain font.
     */
    public static void initStatics(){
        iconY=2+(Layout.fontPlain.getHeight()>>1);
    }
    public static void clears(){
        iconY=0;
    }
}
