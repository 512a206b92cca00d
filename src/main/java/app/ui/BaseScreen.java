/*
 * Base screen that adds a title bar with status icons, a skinned or gradient background, a
 * gradient scroll bar, soft-key chrome, a back chain and a numeric shortcut overlay on top of
 * ItemListScreen. layout() must run before the scroll bar is painted, because it fills the two
 * static gradient arrays that clears() sets back to null. Keys go through processKey, where
 * handleShortcut can consume digits and toggle the static shortcutsVisible flag; paint() reads
 * that flag to draw the overlay. The modal flag, set through setCompact, replaces the item list
 * with a "Loading..." text and suppresses title lines.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseScreen extends ItemListScreen implements Runnable {
    /**
     * Static, so the overlay state is shared by every screen and survives a screen switch.
     */
    public static boolean shortcutsVisible;
    protected boolean keysEnabled = true;
    private static int[] thumbGradient;
    private static int[] trackGradient;
    private ItemListScreen previousScreen;

    static {
        Static.regClass(42);
        initStatics();
    }

    /**
     * The parameters are not read; each array gets one entry per column of
     * ItemListScreen.sideMargin, the width that paintScrollBar draws.
     */
    public static final void layout(int screenWidth, int screenHeight, int optionsWidth) {
        trackGradient = new int[ItemListScreen.sideMargin];
        thumbGradient = new int[ItemListScreen.sideMargin];
        BaseScreen.fillGradient(thumbGradient, Layout.scrollThumbStartColor, Layout.scrollThumbEndColor);
        BaseScreen.fillGradient(trackGradient, Layout.scrollTrackStartColor, Layout.scrollTrackEndColor);
    }

    /**
     * Interpolates each RGB channel linearly from startColor to endColor: with four slots and a
     * channel going from 0 to 100, step is 25, the slots get 0, 25, 50 and 75, and the last slot
     * is then replaced by 100.
     */
    private static final void fillGradient(int[] gradient, int startColor, int endColor) {
        int[] startRgb = new int[gradient.length];
        int[] endRgb = new int[gradient.length];
        int[] step = new int[gradient.length];
        UiUtils.rgbToComponents(startColor, startRgb);
        UiUtils.rgbToComponents(endColor, endRgb);
        for (int channel = 0; channel < 3; channel++) {
            // Integer division truncates toward zero, so the stepped colours can stop short of the
            // end colour; this is why the final slot is overwritten with endColor afterwards.
            step[channel] = (endRgb[channel] - startRgb[channel]) / gradient.length;
        }
        gradient[0] = startColor;
        for (int slot = 1; slot < gradient.length; slot++) {
            for (int channel = 0; channel < 3; channel++) {
                startRgb[channel] = UiUtils.addClamped(startRgb[channel], step[channel]);
            }
            gradient[slot] = UiUtils.componentsToRgb(startRgb);
        }
        gradient[gradient.length - 1] = endColor;
    }

    protected BaseScreen() {
        // Items start below the title bar so they are not painted under it.
        setTopLimit(ItemListScreen.titleBarHeight);
    }

    protected BaseScreen(String title) {
        super(title);
        setTopLimit(ItemListScreen.titleBarHeight);
    }

    /**
     * Passing the current screen changes nothing. A BaseForm is never stored as the back target,
     * yet the right label still becomes "Back". Null clears both the target and the label.
     */
    public void setPreviousScreen(ItemListScreen screen) {
        if (this.previousScreen == screen) {
            return;
        }
        if (!(screen instanceof BaseForm)) {
            this.previousScreen = screen;
        }
        if (screen == null) {
            this.rightLabel = "";
        } else {
            this.rightLabel = "Back";
        }
    }

    protected ItemListScreen getPreviousScreen() {
        return this.previousScreen;
    }

    /**
     * While modal is true, title lines are skipped and paintItems shows "Loading..." in place of
     * the items. Repaints only when the value actually changes.
     */
    public void setCompact(boolean compact) {
        if (this.modal == compact) {
            return;
        }
        this.modal = compact;
        repaint();
    }

    /**
     * Shortcuts are consumed only while keysEnabled is true. A consumed key triggers a repaint so
     * the overlay and the title icons update.
     */
    public boolean handleKey(int keyCode) {
        if (this.keysEnabled && BaseScreen.handleShortcut(keyCode)) {
            repaint();
            return true;
        }
        return false;
    }

    /**
     * Scheduled by showHelp through Observers.schedule. Advances the shared animation by one frame
     * and repaints, but only while this screen is shown.
     */
    public void run() {
        if (this.isShown()) {
            Animation.nextFrame();
            this.repaint();
        }
    }

    public void showHelp() {
        Observers.schedule(this);
    }

    /**
     * KEY_NUM0 toggles the overlay. While the overlay is visible, KEY_NUM6 flips alertFlags[8],
     * saves settings and hides the overlay. Any other key opens the main menu item at its offset
     * from KEY_NUM1, so KEY_NUM3 opens index 2, and the overlay stays visible. With the overlay
     * hidden, only KEY_NUM0 is consumed.
     */
    protected static boolean handleShortcut(int key) {
        if (key == MainCanvas.KEY_NUM0) {
            shortcutsVisible = !shortcutsVisible;
            return true;
        } else if (shortcutsVisible) {
            if (key == MainCanvas.KEY_NUM6) {
                // The same flag decides whether drawTitleBar shows icon 23.
                AppState.alertFlags[8] = !AppState.alertFlags[8];
                AppState.saveSettings();
                shortcutsVisible = false;
                return true;
            } else {
                Twogo.mainMenu.openMenuItem(key - MainCanvas.KEY_NUM1);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Hook that goBackNow runs before this screen becomes current. It is empty here and can be
     * overridden.
     */
    protected void onBeforeBack() {
    }

    /**
     * Called on the screen being returned to, so that screen's onBeforeBack runs before it is made
     * current.
     */
    public void goBackNow() {
        onBeforeBack();
        MainCanvas.setScreen(this);
    }

    protected void showMessage(String message) {
        addItem(new WrappedTextItem(message));
    }

    protected void drawTitle(Graphics graphics, String title) {
        if (this.modal) {
            return;
        }
        this.drawLines(graphics, UiUtils.wrapText(title, Layout.fontSmall, 0, MainCanvas.screenWidth));
    }

    private void drawLines(Graphics graphics, String[] lines) {
        if (this.modal) {
            return;
        }
        // Centres the block of lines between the top and bottom limits. With limits 20 and 220 and
        // three lines of height 12, the first line starts at 120 - 18 = 102. Anchor 17 is
        // HCENTER|TOP.
        int y = (this.getBottomLimit() + this.getTopLimit()) / 2 - lines.length * Layout.fontSmall.getHeight() / 2;
        for (int i = 0; i < lines.length; i++) {
            graphics.setColor(Layout.textColor);
            graphics.setFont(Layout.fontSmall);
            graphics.drawString(lines[i], MainCanvas.centerX, y, 17);
            y += Layout.fontSmall.getHeight();
        }
    }

    protected void drawShortcutHelp(Graphics graphics) {
        if (!BaseScreen.shortcutsVisible) {
            return;
        }
        // Top of the overlay panel, measured up from the bottom limit. It reserves one row of
        // fontMuted height plus 2 for each main menu item, and two more rows for the heading.
        int bottomOffset = this.getBottomLimit() - (Layout.fontMuted.getHeight() + 2) * (Strings.mainMenuItems.length + 2);
        graphics.setColor(Layout.borderColor);
        graphics.drawRect(0, bottomOffset, MainCanvas.screenWidth - 1, this.getBottomLimit());
        graphics.setColor(Layout.borderShadowColor);
        graphics.drawRect(1, bottomOffset + 1, MainCanvas.screenWidth - 3, this.getBottomLimit());
        graphics.setColor(Layout.backgroundColor);
        graphics.fillRect(2, bottomOffset + 2, MainCanvas.screenWidth - 4, this.getBottomLimit());
        graphics.setFont(Layout.fontTitleBold);
        graphics.setColor(Layout.popupTextColor);
        graphics.drawString("2go Shortcut Keys:", MainCanvas.centerX, bottomOffset + 4, 17);
        graphics.setFont(Layout.fontTitle);
        // Entries are numbered from 1, matching the key-to-index offset in handleShortcut. Each
        // row advances by the fontMuted height plus 2, although the text is drawn in fontTitle.
        for (int i = 0; i < Strings.mainMenuItems.length; i++) {
            bottomOffset += Layout.fontMuted.getHeight() + 2;
            graphics.drawString(new StringBuffer().append(i + 1).append(" ").append(Strings.mainMenuItems[i]).toString(), MainCanvas.centerX, bottomOffset + 4, 17);
        }
    }

    protected void paintLoading(Graphics graphics) {
        graphics.setFont(Layout.fontPlain);
        graphics.setColor(Layout.popupTextColor);
        graphics.drawString("Loading...", MainCanvas.centerX, MainCanvas.centerY, 17);
    }

    protected void paintTitleBar(Graphics graphics) {
        if (this.hasTitleImage) {
            BaseScreen.drawTitleBar(graphics, this.title, this.titleImage);
        } else {
            BaseScreen.drawTitleBar(graphics, this.title, null);
        }
    }

    protected void drawBar(Graphics g, String leftSoftText, String rightSoftText, String centerSoftText, boolean showCenterText) {
        // A load state of 2 selects the skinned soft-key bar; any other state falls back to
        // ItemListScreen.paintChrome.
        if (Layout.getLoadState() == 2) {
            drawSoftKeys(g, leftSoftText, rightSoftText, centerSoftText, showCenterText);
        } else {
            ItemListScreen.paintChrome(g, leftSoftText, rightSoftText, centerSoftText, showCenterText);
        }
    }

    public static void drawTitleBar(Graphics graphics, String title, Image titleImage) {
        // Resets the translation so every coordinate below is absolute from the screen's top-left
        // corner.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        int originX = 0;
        int originY = 0;
        int centerAnchor = 1;
        int leftAnchor = 4;
        int padding = 0;
        int barHeight;
        if (titleImage == null) {
            barHeight = ItemListScreen.titleBarHeight;
        } else {
            barHeight = ItemListScreen.titleBarHeightWithImage;
        }
        // With skins loaded, the skin image is tiled across the width in landscape and drawn once
        // at the origin otherwise. Without skins, the bar is two gradient halves, each barHeight
        // >> 1 high.
        if (Layout.getLoadState() == 2 && ImageCache.titleBarSkin != null) {
            if (ItemListScreen.isLandscape) {
                UiUtils.drawTiledHorizontal(graphics, ImageCache.titleBarSkin, 0, 0, MainCanvas.screenWidth, 16);
            } else {
                graphics.drawImage(ImageCache.titleBarSkin, 0, 0, 0);
            }
        } else {
            UiUtils.drawGradientRect(graphics, 0, 0, MainCanvas.screenWidth, barHeight >> 1, Layout.titleTopStartColor, Layout.titleTopEndColor);
            UiUtils.drawGradientRect(graphics, 0, barHeight >> 1, MainCanvas.screenWidth, barHeight >> 1, Layout.titleBottomStartColor, Layout.titleBottomEndColor);
        }
        // Icons are vertically centred on half of the plain titleBarHeight, even when a title
        // image makes the bar taller.
        int centerY = ItemListScreen.titleBarHeight >> 1;
        // status icons are placed from the right edge towards the left
        int x = MainCanvas.screenWidth - 1;
        // Anchor 8 is RIGHT, so each image's right edge sits at x. After each icon, x moves left
        // by that icon's width plus a 2-pixel gap.
        int step = -1;
        int anchor = 8;
        if (titleImage != null) {
            // 0x10 | 8 is TOP|RIGHT, so the title image hangs from the top of the bar at the right
            // edge.
            graphics.drawImage(titleImage, x, 0, 0x10 | anchor);
            graphics.setColor(Layout.borderColor);
            graphics.drawRect(x, 0, step * titleImage.getWidth(), titleImage.getHeight());
            x = x + step * titleImage.getWidth() + step * 2;
        }
        // From the right, the order is: title image, the presence icon picked by
        // UiUtils.letterIndex of the presence character, icon 23 while alertFlags[8] is false,
        // icon 10 when screens are queued, and icon 34 when events are queued. 2 | anchor is
        // VCENTER|RIGHT.
        if (AppState.sessionActive) {
            graphics.drawImage(ImageCache.icons[UiUtils.letterIndex(AppState.presence)], x, centerY, 2 | anchor);
            x = x + step * ImageCache.icons[UiUtils.letterIndex(AppState.presence)].getWidth() + step * 2;
        }
        if (!AppState.alertFlags[8]) {
            graphics.drawImage(ImageCache.icons[23], x, centerY, 2 | anchor);
            x = x + step * ImageCache.icons[23].getWidth() + step * 2;
        }
        if (Twogo.queuedScreens != null && Twogo.queuedScreens.size() > 0) {
            graphics.drawImage(ImageCache.icons[10], x, centerY, 2 | anchor);
            x = x + step * ImageCache.icons[10].getWidth() + step * 2;
        }
        if (Twogo.queuedEvents != null && Twogo.queuedEvents.size() > 0) {
            graphics.drawImage(ImageCache.icons[34], x, centerY, 2 | anchor);
            x = x + step * ImageCache.icons[34].getWidth() + step * 2;
        }
        // Because anchor is 8, the title is centred in the free span from 0 to x. On a 240-pixel
        // screen with one 16-pixel icon, x = 239 - 16 - 2 = 221 and textX = 110.
        int textX = 0;
        if (anchor == 8) {
            textX = x >> 1;
        } else if (anchor == 4) {
            textX = x + (MainCanvas.screenWidth - x >> 1);
        }
        // The text top sits half a fontPlain height above the bar's centre line, and anchor 17
        // centres the text horizontally on textX.
        int textY = centerY - (Layout.fontPlain.getHeight() >> 1);
        graphics.setFont(Layout.fontAccent);
        graphics.setColor(Layout.titleTextColor);
        graphics.drawString(title, textX, textY, 17);
    }

    public static void drawSoftKeys(Graphics bg, String leftSoftText, String rightSoftText, String centerSoftText, boolean showCenterText) {
        // Anchor 36 is BOTTOM|LEFT, so the given y is the skin's bottom edge. The skin is skipped
        // when absent, and the labels are drawn in either case.
        if (ImageCache.softKeyBarSkin != null) {
            if (ItemListScreen.isLandscape) {
                UiUtils.drawTiledHorizontal(bg, ImageCache.softKeyBarSkin, 0, ImageCache.softKeyBarSkin.getHeight() + 1, MainCanvas.screenWidth, 32);
            } else {
                bg.drawImage(ImageCache.softKeyBarSkin, 0, ImageCache.softKeyBarSkin.getHeight() + 1, 36);
            }
        }
        ItemListScreen.paintSoftKeyLabels(bg, leftSoftText, rightSoftText, centerSoftText, showCenterText);
    }

    protected void paintScrollBar(Graphics graphics) {
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        // Draws one vertical line per scroll bar column: first the track over scrollBarHeight,
        // then the thumb from scrollThumbOffset over scrollThumbHeight. Each colour comes from the
        // arrays that layout fills.
        for (int i = 0; i < ItemListScreen.sideMargin; i++) {
            graphics.setColor(BaseScreen.trackGradient[i]);
            graphics.drawLine(ItemListScreen.rightEdge + i, this.getTopLimit(), ItemListScreen.rightEdge + i, this.getTopLimit() + this.scrollBarHeight);
            graphics.setColor(BaseScreen.thumbGradient[i]);
            graphics.drawLine(ItemListScreen.rightEdge + i, this.getTopLimit() + this.scrollThumbOffset, ItemListScreen.rightEdge + i, this.getTopLimit() + this.scrollThumbOffset + this.scrollThumbHeight);
        }
    }

    protected void paintBody(Graphics graphics) {
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        // A skin narrower than the screen is drawn over a solid fill, cropped by leftInset on both
        // sides and centred with anchor 3 (HCENTER|VCENTER). A wider skin is drawn top-centred
        // just below the title bar skin's height. Without skins, the body is only the background
        // colour.
        if (Layout.getLoadState() == 2 && ImageCache.backgroundSkin != null && ImageCache.titleBarSkin != null) {
            if (ImageCache.backgroundSkin.getWidth() < MainCanvas.screenWidth) {
                graphics.setColor(Layout.backgroundColor);
                graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                graphics.drawRegion(ImageCache.backgroundSkin, ItemListScreen.leftInset, 0, ImageCache.backgroundSkin.getWidth() - ItemListScreen.leftInset - ItemListScreen.leftInset, ImageCache.backgroundSkin.getHeight(), 0, MainCanvas.centerX, MainCanvas.centerY, 3);
                return;
            }
            graphics.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            graphics.drawImage(ImageCache.backgroundSkin, MainCanvas.centerX, ImageCache.titleBarSkin.getHeight(), 17);
            return;
        }
        graphics.setColor(Layout.backgroundColor);
        graphics.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }

    protected void paintItems(Graphics g) {
        // In modal mode, the item list is replaced by a centred "Loading..." text drawn in
        // untranslated coordinates.
        if (this.modal) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            this.paintLoading(g);
            return;
        }
        super.paintItems(g);
    }

    protected void paint(Graphics graphics) {
        super.paint(graphics);
        // The translation is reset after the superclass paint so the overlay is drawn in screen
        // coordinates on top of everything else.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        this.drawShortcutHelp(graphics);
    }

    public void processKey(int keyCode, int gameKey) {
        // The first key press after presenceResetPending is set switches presence to offline,
        // sends a ping and refreshes the own profile info. The flag is cleared first, so this
        // happens once.
        if (AppState.presenceResetPending) {
            AppState.presenceResetPending = false;
            AppState.presence = Strings.typeOffline.charValue();
            Twogo.instance.sendPing();
            Twogo.profileScreen.refreshOwnInfo();
        }
        // Shortcuts are skipped while an InputHandler item has focus, a menu is open or the screen
        // is modal, so digit keys reach fields and menus. Keys that are not consumed go to the
        // superclass.
        if (!(this.getFocusItem() instanceof InputHandler) && !this.menuOpen && !this.modal && this.handleKey(keyCode)) {
            return;
        }
        super.processKey(keyCode, gameKey);
    }

    /**
     * A BaseScreen target is reached through goBackNow so its onBeforeBack hook runs. Other
     * screens are shown directly, and with no previous screen nothing happens.
     */
    protected void goBack() {
        if (this.getPreviousScreen() != null) {
            if (this.getPreviousScreen() instanceof BaseScreen) {
                ((BaseScreen) this.getPreviousScreen()).goBackNow();
            } else {
                MainCanvas.setScreen(this.getPreviousScreen());
            }
        }
    }

    public static void initStatics() {
    }

    /**
     * After this the gradient arrays are null, so layout() must run again before any scroll bar is
     * painted.
     */
    public static void clears() {
        shortcutsVisible = false;
        thumbGradient = null;
        trackGradient = null;
    }
}
