/*
 * Base screen for forms, built on ScrollableScreen: it adds a drawn header with status icons, a
 * themed background, scroll bar gradients, a soft key bar and a shared shortcut-key overlay.
 * computeLayout fills the two static gradient arrays that paintBody reads, and clears drops them,
 * so computeLayout has to run before any form paints its body. Key presses go through
 * handleKeyDown, which may pass them to handleKey and the static handleShortcut before falling
 * back to the superclass. show schedules the form with ClockTask, and the resulting calls to run
 * advance the animation frame and repaint while the form is on screen. Parent links let goBack
 * return to the screen that opened this one.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseForm extends ScrollableScreen implements Runnable
{
    /**
     * Shared by every form, so the overlay stays open across screen changes until a key closes it
     * or clears runs.
     */
    public static boolean shortcutsVisible;
    /**
     * Sizes both arrays to sideMargin, one colour per column of the scroll bar strip, so
     * sideMargin needs at least three columns. Track colours go into topGradient and thumb colours
     * into bottomGradient, matching how paintBody uses them.
     */
    public static final void computeLayout(final int n, final int n2, final int n3) {
        BaseForm.bottomGradient = new int[ScrollableScreen.sideMargin];
        BaseForm.topGradient = new int[ScrollableScreen.sideMargin];
        fillGradient(BaseForm.topGradient, ColorTable.scrollTrackStartColor, ColorTable.scrollTrackEndColor);
        fillGradient(BaseForm.bottomGradient, ColorTable.scrollThumbStartColor, ColorTable.scrollThumbEndColor);
    }
    
    /**
     * Steps each RGB channel linearly from startColor to endColor. The channel arrays share the output's length,
     * so the output needs at least three entries. Example: length 4, red 0 to 100 gives a step of
     * 25 and 0, 25, 50, 75, and the last entry is then forced to 100 so that integer division
     * cannot miss the end colour.
     */
    private static final void fillGradient(final int[] array, final int startColor, final int endColor) {
        final int[] array2 = new int[array.length];
        final int[] array3 = new int[array.length];
        final int[] array4 = new int[array.length];
        UiUtil.splitRgb(startColor, array2);
        UiUtil.splitRgb(endColor, array3);
        for (int i = 0; i < 3; ++i) {
            array4[i] = (array3[i] - array2[i]) / array.length;
        }
        array[0] = startColor;
        for (int j = 1; j < array.length; ++j) {
            for (int k = 0; k < 3; ++k) {
                array2[k] = UiUtil.addClamped(array2[k], array4[k]);
            }
            array[j] = UiUtil.packRgb(array2);
        }
        array[array.length - 1] = endColor;
    }

    static {
        // Runs once when the class loads, registering it with Static before initStatics.
        Static.regClass(42);
        initStatics();
    }
    
    /**
     * Subclasses can set this false to stop handleKey acting on shortcut keys; the keys then go on
     * to the superclass.
     */
    protected boolean keysEnabled;
    /**
     * Screen that goBack returns to; setParent never stores a BaseDialog here.
     */
    private ScrollableScreen parentScreen;
    /**
     * Per-column thumb colours; null until computeLayout runs and again after clears.
     */
    private static int[] bottomGradient;
    /**
     * Per-column track colours, with the same lifetime as bottomGradient.
     */
    private static int[] topGradient;

    /**
     * Content starts below the title bar drawn by drawHeader, and shortcut keys are on by default.
     */
    protected BaseForm() {
        this.keysEnabled = true;
        this.setTopLimit(ScrollableScreen.titleBarHeight);
    }
    
    protected BaseForm(final String title) {
        super(title);
        this.keysEnabled = true;
        this.setTopLimit(ScrollableScreen.titleBarHeight);
    }
    
    public void setParent(final ScrollableScreen parentScreen) {
        // Passing the same parent again changes nothing. A BaseDialog leaves the stored parent as
        // it was but still sets the left label to Back; only null clears the label.
        if (this.parentScreen == parentScreen) {
            return;
        }
        if (!(parentScreen instanceof BaseDialog)) {
            this.parentScreen = parentScreen;
        }
        if (parentScreen == null) {
            this.leftSoftLabel = "";
        }
        else {
            this.leftSoftLabel = "Back";
        }
    }
    
    protected ScrollableScreen getParent() {
        return this.parentScreen;
    }
    
    public void setPopup(final boolean popup) {
        // Repaints only on a real change. While popup is set, the form paints the loading text
        // instead of its items and skips centred text.
        if (this.isPopup == popup) {
            return;
        }
        this.isPopup = popup;
        this.repaint();
    }
    
    public boolean handleKey(final int keyCode) {
        // A handled key repaints at once so the overlay or the header icon change shows; returning
        // false lets handleKeyDown pass the key on.
        if (this.keysEnabled && handleShortcut(keyCode)) {
            this.repaint();
            return true;
        }
        return false;
    }
    
    public void run() {
        // Reached through the ClockTask scheduling set up by show; while another screen is
        // visible, this form does not advance the shared animation.
        if (!this.isShown()) {
            return;
        }
        Animation.nextFrame();
        this.repaint();
    }
    
    public void show() {
        ClockTask.scheduleTask(this);
    }
    
    // Key 0 toggles the shortcut overlay; while it is open, 6 toggles alert flag 8 and 1-9 pick a menu entry
    protected static boolean handleShortcut(final int keyCode) {
        if (keyCode == 48) {
            BaseForm.shortcutsVisible = !BaseForm.shortcutsVisible;
            return true;
        }
        if (!BaseForm.shortcutsVisible) {
            return false;
        }
        if (keyCode == 54) {
            // Toggles the flag, saves it and closes the overlay; drawHeader shows icon 23 while
            // this flag is false.
            ClientConfig.alertFlags[8] = !ClientConfig.alertFlags[8];
            ClientConfig.saveSettings();
            BaseForm.shortcutsVisible = false;
        }
        else {
            // '1' (49) selects index 0. Any other key while the overlay is open also reaches
            // selectItem as keyCode - 49, and the call still returns true.
            Twogo.mainMenu.selectItem(keyCode - 49);
        }
        return true;
    }
    
    protected void onClose() {
    }
    
    public void dismiss() {
        // The onClose hook runs before this form becomes the current screen; goBack relies on this
        // for a BaseForm parent.
        this.onClose();
        ScreenManager.showScreen(this);
    }
    
    protected void showMessage(final String label) {
        this.appendItem(new WrappedTextItem(label));
    }
    
    protected void drawCenteredText(final Graphics graphics, final String text) {
        if (this.isPopup) {
            return;
        }
        // Wraps to the full screen width in the small font; drawLines then centres the block
        // vertically.
        this.drawLines(graphics, UiUtil.wrapText(text, ColorTable.fontSmall, 0, ScreenManager.screenWidth));
    }
    
    private void drawLines(final Graphics graphics, final String[] array) {
        if (this.isPopup) {
            return;
        }
        final int[] array2 = new int[2];
        array2[0] = ScreenManager.halfWidth;
        // The block starts half its height above the midpoint of the limits. Example: limits 20
        // and 300 with three lines of height 12 give 160 - 18 = 142, so the lines start at 142,
        // 154 and 166.
        int n = (this.getBottomLimit() + this.getTopLimit()) / 2 - array.length * ColorTable.fontSmall.getHeight() / 2;
        for (int i = 0; i < array.length; ++i) {
            graphics.setColor(ColorTable.messageColor);
            graphics.setFont(ColorTable.fontSmall);
            // Anchor 17 is TOP | HCENTER, so each line is centred on halfWidth with its top at n.
            graphics.drawString(array[i], ScreenManager.halfWidth, n, 17);
            n += ColorTable.fontSmall.getHeight();
        }
    }
    
    protected void drawShortcutHelp(final Graphics graphics) {
        if (!BaseForm.shortcutsVisible) {
            return;
        }
        // The panel reserves one row per menu entry plus two, each row fontSecondary height plus 2
        // pixels. Example: height 12 and 9 entries give 14 * 11 = 154 pixels above the bottom
        // limit.
        int n = this.getBottomLimit() - (ColorTable.fontSecondary.getHeight() + 2) * (Constants.mainMenuItems.length + 2);
        graphics.setColor(ColorTable.borderColor);
        // Outer border, inner border and fill each start one pixel further in, so both borders
        // stay visible around the fill.
        graphics.drawRect(0, n, ScreenManager.screenWidth - 1, this.getBottomLimit());
        graphics.setColor(ColorTable.innerBorderColor);
        graphics.drawRect(1, n + 1, ScreenManager.screenWidth - 3, this.getBottomLimit());
        graphics.setColor(ColorTable.backgroundColor);
        graphics.fillRect(2, n + 2, ScreenManager.screenWidth - 4, this.getBottomLimit());
        graphics.setFont(ColorTable.headingFont);
        graphics.setColor(ColorTable.textColor);
        graphics.drawString("Talkio Shortcut Keys:", ScreenManager.halfWidth, n + 4, 17);
        graphics.setFont(ColorTable.listFont);
        for (int i = 0; i < Constants.mainMenuItems.length; ++i) {
            n += ColorTable.fontSecondary.getHeight() + 2;
            // Numbering starts at 1, so each label matches the key that handleShortcut maps to
            // that entry's index.
            graphics.drawString((i + 1) + " " + Constants.mainMenuItems[i], ScreenManager.halfWidth, n + 4, 17);
        }
    }
    
    protected void paintLoading(final Graphics graphics) {
        graphics.setFont(ColorTable.fontPlain);
        graphics.setColor(ColorTable.textColor);
        graphics.drawString("Loading...", ScreenManager.halfWidth, ScreenManager.halfHeight, 17);
    }
    
    protected void paintExtras(final Graphics graphics) {
        // The header image is passed only when hasTitleImage is set; null selects the shorter
        // title bar height.
        if (this.hasTitleImage) {
            drawHeader(graphics, this.title, this.titleImage);
        }
        else {
            drawHeader(graphics, this.title, (Image)null);
        }
    }
    
    protected void paintSoftKeyBar(final Graphics graphics, final String leftText, final String rightText, final String centerText, final boolean showCenterText) {
        // State 2 uses the image-based bar from drawSoftKeys; any other state uses the superclass
        // chrome.
        if (ColorTable.getState() == 2) {
            drawSoftKeys(graphics, leftText, rightText, centerText, showCenterText);
        }
        else {
            ScrollableScreen.paintChrome(graphics, leftText, rightText, centerText, showCenterText);
        }
    }
    
    public static void drawSoftKeys(final Graphics graphics, final String leftText, final String rightText, final String centerText, final boolean showCenterText) {
        // Without a bar image, only the labels are drawn. On wide screens the image is tiled
        // across the full width; otherwise one copy is drawn with anchor 36, BOTTOM | LEFT. The
        // labels are drawn last so they sit on top.
        if (ImageCache.softKeyBarImage != null) {
            if (ScrollableScreen.isWide) {
                UiUtil.drawTiledRow(graphics, ImageCache.softKeyBarImage, 0, ImageCache.softKeyBarImage.getHeight() + 1, ScreenManager.screenWidth, 32);
            }
            else {
                graphics.drawImage(ImageCache.softKeyBarImage, 0, ImageCache.softKeyBarImage.getHeight() + 1, 36);
            }
        }
        ScrollableScreen.paintSoftKeyLabels(graphics, leftText, rightText, centerText, showCenterText);
    }
    
    public static void drawHeader(final Graphics graphics, final String title, final Image image) {
        // Resets translation so the header is drawn in screen coordinates, whatever the scroll
        // offset.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        int height;
        if (image == null) {
            height = ScrollableScreen.titleBarHeight;
        }
        else {
            height = ScrollableScreen.titleBarHeightWithImage;
        }
        // State 2 with a title bar image uses that image. Otherwise two gradient halves of height
        // >> 1 rows are drawn; for example, 24 gives 12-row bars at y 0 and 12.
        if (ColorTable.getState() == 2 && ImageCache.titleBarImage != null) {
            if (ScrollableScreen.isWide) {
                UiUtil.drawTiledRow(graphics, ImageCache.titleBarImage, 0, 0, ScreenManager.screenWidth, 16);
            }
            else {
                graphics.drawImage(ImageCache.titleBarImage, 0, 0, 0);
            }
        }
        else {
            UiUtil.drawGradientBar(graphics, 0, 0, ScreenManager.screenWidth, height >> 1, ColorTable.titleUpperStartColor, ColorTable.titleUpperEndColor);
            UiUtil.drawGradientBar(graphics, 0, height >> 1, ScreenManager.screenWidth, height >> 1, ColorTable.titleLowerStartColor, ColorTable.titleLowerEndColor);
        }
        // Icons are centred vertically on half the plain title bar height, even when the taller
        // image header is used.
        final int n = ScrollableScreen.titleBarHeight >> 1;
        final int n2 = ScreenManager.screenWidth - 1;
        final int n3 = -1;
        final int n4 = 8;
        // Status icons are placed from the right edge towards the left
        int n5 = n2;
        // Each icon is anchored by its right edge, then n5 moves left by the icon's width plus a
        // 2-pixel gap. Example: n5 239 and a 16-pixel icon give 239 - 16 - 2 = 221 for the next
        // icon.
        if (image != null) {
            graphics.drawImage(image, n5, 0, 0x10 | n4);
            graphics.setColor(ColorTable.borderColor);
            graphics.drawRect(n5, 0, n3 * image.getWidth(), image.getHeight());
            n5 = n5 + n3 * image.getWidth() + n3 * 2;
        }
        // Icon order from the right: the icon for the current sortKey while a session is active,
        // icon 23 while alert flag 8 is off, icon 10 when chats are open, and icon 34 when
        // requests are pending.
        if (ClientConfig.sessionActive) {
            graphics.drawImage(ImageCache.icons[UiUtil.charToIndex(ClientConfig.sortKey)], n5, n, 2 | n4);
            n5 = n5 + n3 * ImageCache.icons[UiUtil.charToIndex(ClientConfig.sortKey)].getWidth() + n3 * 2;
        }
        if (!ClientConfig.alertFlags[8]) {
            graphics.drawImage(ImageCache.icons[23], n5, n, 2 | n4);
            n5 = n5 + n3 * ImageCache.icons[23].getWidth() + n3 * 2;
        }
        if (Twogo.activeChats != null && Twogo.activeChats.size() > 0) {
            graphics.drawImage(ImageCache.icons[10], n5, n, 2 | n4);
            n5 = n5 + n3 * ImageCache.icons[10].getWidth() + n3 * 2;
        }
        if (Twogo.pendingRequests != null && Twogo.pendingRequests.size() > 0) {
            graphics.drawImage(ImageCache.icons[34], n5, n, 2 | n4);
            n5 = n5 + n3 * ImageCache.icons[34].getWidth() + n3 * 2;
        }
        int n11 = 0;
        // With n4 at 8, the title is centred in the space left of the icons; for example, n5 221
        // gives x 110.
        if (n4 == 8) {
            n11 = n5 >> 1;
        }
        else if (n4 == 4) {
            n11 = n5 + (ScreenManager.screenWidth - n5 >> 1);
        }
        final int n12 = n - (ColorTable.fontPlain.getHeight() >> 1);
        graphics.setFont(ColorTable.fontBold);
        graphics.setColor(ColorTable.titleTextColor);
        graphics.drawString(title, n11, n12, 17);
    }
    
    protected void paintBody(final Graphics graphics) {
        // Draws one vertical line per sideMargin column right of rightEdge. The track spans
        // scrollBarHeight from the top limit, and the thumb starts scrollTargetOffset below the
        // top limit and runs for scrollThumbOffset rows. Both gradient arrays must already be
        // filled.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        for (int i = 0; i < ScrollableScreen.sideMargin; ++i) {
            graphics.setColor(BaseForm.topGradient[i]);
            graphics.drawLine(ScrollableScreen.rightEdge + i, this.getTopLimit(), ScrollableScreen.rightEdge + i, this.getTopLimit() + this.scrollBarHeight);
            graphics.setColor(BaseForm.bottomGradient[i]);
            graphics.drawLine(ScrollableScreen.rightEdge + i, this.getTopLimit() + this.scrollTargetOffset, ScrollableScreen.rightEdge + i, this.getTopLimit() + this.scrollTargetOffset + this.scrollThumbOffset);
        }
    }
    
    protected void paintBackground(final Graphics graphics) {
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        // Needs state 2 and both images; the title bar image height sets where a full-width
        // background starts.
        if (ColorTable.getState() == 2 && ImageCache.backgroundImage != null && ImageCache.titleBarImage != null) {
            // For a narrower image, the screen is filled first, then the image is drawn without
            // leftInset on each side and centred on the screen with anchor 3, HCENTER | VCENTER.
            if (ImageCache.backgroundImage.getWidth() < ScreenManager.screenWidth) {
                graphics.setColor(ColorTable.backgroundColor);
                graphics.fillRect(0, 0, ScreenManager.screenWidth, ScreenManager.screenHeight);
                final int n = ImageCache.backgroundImage.getWidth() - 2 * ScrollableScreen.leftInset;
                graphics.drawRegion(ImageCache.backgroundImage, ScrollableScreen.leftInset, 0, n, ImageCache.backgroundImage.getHeight(), 0, ScreenManager.halfWidth, ScreenManager.halfHeight, 3);
            }
            else {
                // A wide image gets a full-screen clip and hangs from the bottom of the title bar,
                // centred horizontally.
                graphics.setClip(0, 0, ScreenManager.screenWidth, ScreenManager.screenHeight);
                graphics.drawImage(ImageCache.backgroundImage, ScreenManager.halfWidth, ImageCache.titleBarImage.getHeight(), 17);
            }
        }
        else {
            graphics.setColor(ColorTable.backgroundColor);
            graphics.fillRect(0, 0, ScreenManager.screenWidth, ScreenManager.screenHeight);
        }
    }
    
    protected void paintItems(final Graphics graphics) {
        // Popup mode replaces all items with the loading text, drawn in screen coordinates.
        if (this.isPopup) {
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            this.paintLoading(graphics);
            return;
        }
        super.paintItems(graphics);
    }
    
    protected void paint(final Graphics graphics) {
        super.paint(graphics);
        // The overlay is drawn last and in screen coordinates, so it covers both the items and the
        // header.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        this.drawShortcutHelp(graphics);
    }
    
    public void handleKeyDown(final int keyCode, final int gameAction) {
        // The first key press after the flag was set brings the status back to available
        if (ClientConfig.presenceResetPending) {
            ClientConfig.presenceResetPending = false;
            ClientConfig.sortKey = Constants.presenceAvailable;
            Twogo.instance.sendPresence();
            Twogo.requestQueue.sendPending();
        }
        // Shortcuts are skipped while an InputHandler item has focus, so digits reach that item;
        // they are also skipped while the menu is open or in popup mode.
        if (!(this.getFocusItem() instanceof InputHandler) && !ScrollableScreen.menuOpen && !this.isPopup && this.handleKey(keyCode)) {
            return;
        }
        super.handleKeyDown(keyCode, gameAction);
    }
    
    protected void goBack() {
        // A BaseForm parent comes back through dismiss so its onClose runs; other screens are only
        // shown. With no parent, nothing happens.
        if (this.getParent() != null) {
            if (this.getParent() instanceof BaseForm) {
                ((BaseForm)this.getParent()).dismiss();
            }
            else {
                ScreenManager.showScreen(this.getParent());
            }
        }
    }
    
    public static void initStatics() {
    }
    
    public static void clears() {
        // Resets the shared overlay flag and drops both gradients, so computeLayout must run again
        // before paintBody.
        BaseForm.shortcutsVisible = false;
        BaseForm.bottomGradient = null;
        BaseForm.topGradient = null;
    }
}
