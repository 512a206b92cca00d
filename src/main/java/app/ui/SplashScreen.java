/*
 * Shows an image centred on black for a set time, then SplashTask calls the callback. Pressing
 * fire or 5 opens the stored URL and draws a "Loading..." bar. The loading flag this sets also
 * stops the timed callback.
 */
package app.ui;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends BaseScreen {

    /**
     * Kept so SplashTask can pass this screen as both callback arguments.
     */
    SplashScreen self;
    private String url = null;
    DialogListener callback;
    boolean loading;
    private Image image;

    public SplashScreen() {
        super(null);
        keysEnabled = false;
        self = this;
    }

    public void show(Image image, DialogListener callback, String openUrl, int millis) {

        this.image = image;
        this.loading = false;
        this.callback = callback;
        this.url = openUrl;

        MainCanvas.setScreen(this);

        // Each show starts a new Timer whose task runs once after millis.
        Timer timer = new Timer();
        timer.schedule(new SplashTask(this), millis);
    }

    public void releaseResources() {
        image = null;
        url = null;
    }

    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        g.drawImage(image, MainCanvas.centerX, MainCanvas.centerY, Graphics.HCENTER | Graphics.VCENTER);

        if (loading) {
            g.setColor(0x000000);
            g.setFont(Layout.fontLarge);
            // The bar starts one large-font line above the bottom edge.
            int y = MainCanvas.screenHeight - g.getFont().getHeight();
            g.fillRect(0, y, MainCanvas.screenWidth, MainCanvas.screenHeight);
            g.setColor(0xFFFFFF);
            g.drawString("Loading...", MainCanvas.centerX, y, Graphics.HCENTER | Graphics.TOP);
        }
    }

    private void launchUrl() {
        // Once loading, further presses do nothing, so the URL opens only once per show.
        if (loading) {
            return;
        }
        // The string "null" counts as no URL, as does null.
        if (url != null && !url.equals("null")) {
            loading = true;
            Twogo.openUrl(url);
            repaint();
        }
    }

    public void processKey(int code, int action) {
        if (action == Canvas.FIRE || code == Canvas.KEY_NUM5) {
            launchUrl();
        }
    }
}
