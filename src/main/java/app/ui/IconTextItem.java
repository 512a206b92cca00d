/*
 * Draws one list row: an icon and title always, and when selected a highlight background, a second
 * line of sub-text cut off with "...", an optional framed trailing image, and status icons at the
 * right. Two heights are kept: height for the collapsed row and cachedHeight for the selected row
 * with its extra line, and measure computes both. onActivate asks the owner to grow the row from
 * the first height to the second, and traverseOut shrinks it back.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconTextItem extends BaseItem {
    private String subText;
    private ChatWindow friend;
    private int cachedHeight = -1;
    private Image trailingImage;
    private static int iconOffsetY;

    static {
        Static.regClass(11);
        // The vertical centre of the title line, which is drawn 2 pixels down; for example, a
        // 14-pixel plain font gives 9.
        iconOffsetY = 2 + (Layout.fontPlain.getHeight() >> 1);
    }

    public IconTextItem(String text, int color, Image icon, MenuListener owner, String subText) {
        super(text, color, icon, owner);
        this.subText = subText;
    }

    public IconTextItem(String text, int color, Image icon, ChatWindow friend) {
        super(text, color, icon, friend);
        this.friend = friend;
    }

    public void measure() {
        // Row height is the larger of secondary font height + 4 and icon height + 4. For example,
        // font 14 and icon 16 give 20 and centerY 10, and with a 12-pixel small font cachedHeight
        // becomes 34.
        this.height = 2 + Layout.fontSecondary.getHeight() + 2;
        if (this.icon != null) {
            int iconH = 2 + this.icon.getHeight() + 2;
            if (iconH > this.height) {
                this.height = iconH;
            }
        }
        this.centerY = this.height >> 1;
        this.cachedHeight = 2 + (this.height + Layout.fontSmall.getHeight());
        // A positive ImageCache.lastIndex sets a minimum of lastIndex + 4 on the expanded height.
        if (ImageCache.lastIndex > 0) {
            int panelH = 2 + ImageCache.lastIndex + 2;
            if (panelH > this.cachedHeight) {
                this.cachedHeight = panelH;
            }
        }
    }

    protected final void invalidateSize() {
        // -1 in both fields makes the next getPreferredHeight call run measure again.
        this.height = -1;
        this.cachedHeight = -1;
    }

    public int getPreferredHeight() {
        if (this.cachedHeight == -1) {
            measure();
        }
        return this.cachedHeight;
    }

    public void setTrailingImage(Image img) {
        this.trailingImage = img;
        invalidateSize();
    }

    private String getSubText() {
        // Explicit sub-text wins; otherwise friend must be non-null, which only the ChatWindow
        // constructor ensures.
        return this.subText == null ? this.friend.getStatusText() : this.subText;
    }

    public void paintItem(Graphics g, int width, int height, boolean selected) {
        int startX = 0;
        int startY = 0;
        if (selected) {
            int screenState = Layout.getState();
            if (screenState == 2) {
                // Negating the translation puts x at the screen's left edge; in layout state 2 the
                // fill is inset by leftInset on both sides, and other states draw a full-width
                // gradient.
                int x = -g.getTranslateX() + ScrollableScreen.leftInset;
                UiUtil.drawEdgedFill(g, ImageCache.spareImageD, x, 0, (x + GameCanvas.screenWidth) - (ScrollableScreen.leftInset * 2), this.cachedHeight);
            } else {
                UiUtil.drawGradientBar(g, -g.getTranslateX(), 0, GameCanvas.screenWidth, this.cachedHeight, Layout.metric1, Layout.metric2);
            }
        }
        // Text starts 2 pixels to the right of the icon.
        int x2 = 0 + this.icon.getWidth() + 2;
        int y2 = 2;
        // Anchor 6 is VCENTER|LEFT, which centres the icon on the title line.
        g.drawImage(this.icon, 0, iconOffsetY, 6);
        int tx = x2;
        int ty = 2;
        // Colour priority is highlighted, then a custom colour (-1 means none), then selected,
        // then the default.
        if (this.highlighted) {
            g.setColor(Layout.metric38);
        } else if (this.customColor != -1) {
            g.setColor(this.customColor);
        } else if (selected) {
            g.setColor(Layout.metric29);
        } else {
            g.setColor(Layout.metric28);
        }
        if (selected) {
            g.setFont(Layout.fontPlainBold);
        } else {
            g.setFont(Layout.fontPlain);
        }
        g.drawString(this.text, tx, ty, 0);
        // The sub-line sits 2 pixels under the title, using the height of whichever title font was
        // just set.
        int ty2 = ty + g.getFont().getHeight() + 2;
        if (selected) {
            g.setFont(Layout.fontSmall);
            g.setColor(Layout.metric29);
            int wellWidth = Layout.fontSmall.stringWidth("...");
            int subWidth = Layout.fontSmall.stringWidth(getSubText());
            // The right limit shrinks by the trailing image and its gap, because that image is
            // drawn at the far right of selected rows.
            int rightEdge = width - 2;
            if (this.trailingImage != null) {
                rightEdge -= 2 + this.trailingImage.getWidth();
            }
            // Sub-text that is too wide is clipped at rightEdge minus the "..." width, the clip is
            // reset to the whole screen, and "..." is drawn right-anchored (24 = TOP|RIGHT) at
            // rightEdge. For example, width 240 with no image gives rightEdge 238, so text 230
            // wide starting at x 18 is cut.
            if (tx + subWidth > rightEdge) {
                g.setClip(0, 0, rightEdge - wellWidth, height);
                g.drawString(getSubText(), tx, ty2, 0);
                g.setClip(-g.getTranslateX(), -g.getTranslateY(), GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.drawString("...", rightEdge, ty2, 24);
            } else {
                g.drawString(getSubText(), tx, ty2, 0);
            }
        }
        int iconCursor = width - 2;
        if (selected && this.trailingImage != null) {
            // Centres the image vertically; drawRect with a negative width frames it leftward from
            // its right edge.
            int h = (height >> 1) - (this.trailingImage.getHeight() >> 1);
            g.drawImage(this.trailingImage, iconCursor, h, 24);
            g.setColor(Layout.metric17);
            g.drawRect(iconCursor, h, -this.trailingImage.getWidth(), this.trailingImage.getHeight());
            iconCursor -= 2 + this.trailingImage.getWidth();
        }
        // Status icons are placed right to left from iconCursor, each moving it left by its width
        // plus 2; anchor 10 is VCENTER|RIGHT.
        if (this.showIcon34) {
            g.drawImage(ImageCache.icons[34], iconCursor, iconOffsetY, 10);
            iconCursor -= 2 + ImageCache.icons[34].getWidth();
        }
        if (this.showIcon10) {
            g.drawImage(ImageCache.icons[10], iconCursor, iconOffsetY, 10);
            int iconCursor2 = iconCursor - (2 + ImageCache.icons[10].getWidth());
        }
    }

    public void onDeactivate() {
        super.onDeactivate();
        if (this.friend != null) {
            this.friend.setActive(false);
            this.friend.getPicture();
        }
    }

    public void onActivate() {
        // Refreshes the friend's picture only for friend rows that have no trailing image yet.
        if (!(this.friend == null || this.trailingImage != null)) {
            this.friend.refreshPicture();
        }
        super.onActivate();
        // Grows the row in the owner from getHeight() to getPreferredHeight(); traverseOut passes
        // the same pair in reverse.
        this.owner.resizeItem(this, getHeight(), getPreferredHeight());
    }

    public void traverseOut() {
        super.traverseOut();
        this.owner.resizeItem(this, getPreferredHeight(), getHeight());
    }

    public static void initStatics() {
            // Repeats the static-block calculation, so the value can be restored after clears sets
            // it to 0.
            iconOffsetY = 2 + (Layout.fontPlain.getHeight() >> 1);
    }

    public static void clears() {
            iconOffsetY = 0;
    }
}
