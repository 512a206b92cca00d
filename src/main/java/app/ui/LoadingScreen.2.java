/*
 * Popup that requests the 'M' image for a request id and shows "Loading..." over a progress bar
 * until it arrives. setRequestId stores the id and displays the screen. Its prepare step clears
 * it, issues the request and resets progress to 0 of 10. The loader then reports progress and the
 * image through the ImageCallback methods. The screen counts as expired once it is no longer
 * shown.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen extends BaseForm implements ImageCallback {

    private long requestId;
    private int progress;
    private int progressMax;

    public LoadingScreen() {
        super("2go");
    }

    protected void prepare() {
        super.prepare();
        clear();
        ImageLoader.requestImage(requestId, 'M', this);
        // The screen active before this one becomes the next screen.
        setNextScreen(GameCanvas.getActiveScreen());
        progress = 0;
        progressMax = 10;
        isPopup = true;
    }

    public void setRequestId(long id) {
        requestId = id;
        display();
    }

    protected void paintItems(Graphics g) {
        if (!isPopup) {
            super.paintItems(g);
            return;
        }
        // The text sits just above the vertical middle; the bar is drawn right below it, one font
        // height tall, from x 2 with width screenWidth - 2.
        int y = GameCanvas.halfHeight -
                (Layout.fontPlain.getHeight() >> 1);
        g.setColor(Layout.metric28);
        g.setFont(Layout.fontPlain);
        g.drawString("Loading...",
                ScrollableScreen.leftInset, y,
                Graphics.TOP|Graphics.LEFT);
        UiUtil.drawProgressBar(g, 2,
                y + Layout.fontPlain.getHeight(),
                GameCanvas.screenWidth - 2, Layout.fontPlain.getHeight(),
                Layout.fontPlain, progress, progressMax, true, false);
    }

    public void onImageLoaded(long id, Image img, char size) {
        // Callbacks for other requests or other image sizes are ignored.
        if (id != requestId) return;
        if (size != 'M') return;
        appendItem(new ImageItem(img));
        setBusy(false);
    }

    public void onProgress(long id, char type, short current, short total) {
        progressMax = total;
        // current counts from zero, so current 4 of total 10 draws 5 of 10.
        progress = current + 1;
        repaint();
    }

    public boolean isExpired() {
        return !isShown();
    }

    public void expire() {
        clear();
    }
}
