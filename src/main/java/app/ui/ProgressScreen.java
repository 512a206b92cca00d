/*
 * A single shared screen shows a label with animated dots over a progress bar, then hands off to a
 * follow-on screen. start stores the label, total and follow-on screen, zeroes progress and calls
 * BaseScreen.goBackNow. Callers then advance it with stepProgress and end it with complete. run is
 * handed to Observers.schedule in the constructor and only advances the dot frame while the screen
 * is shown.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class ProgressScreen extends BaseScreen implements Runnable {

    /**
     * Created lazily by getInstance and dropped by clearStatics, so the next getInstance builds a
     * new one.
     */
    private static ProgressScreen instance;
    private int frameIndex = 0;
    private String prefix;
    private int total;
    private int progress;
    private ItemListScreen next;

    static {
        Static.regClass(39);
        initStatics();
    }

    public static ProgressScreen getInstance() {
        if (instance == null) {
            instance = new ProgressScreen();
        }
        return instance;
    }

    private ProgressScreen() {
        super("Chatter");
        Observers.schedule(this);
    }

    public void start(final int total, final String label, final ItemListScreen next) {
        this.prefix = label;
        this.total = total;
        this.progress = 0;
        this.next = next;
        super.goBackNow();
    }

    public void stepProgress() {
        // Progress stops at total, so extra steps cannot overfill the bar.
        if (progress == total) {
            return;
        }
        progress++;
        repaint();
    }

    public void complete() {
        progress = 0;
        setCompact(false);
        // With no follow-on screen, or one with no items, the main screen is shown instead.
        if (next == null || next.size() == 0) {
            Twogo.showMainScreen();
        } else {
            if (next instanceof BaseScreen) {
                ((BaseScreen) next).goBackNow();
            } else {
                MainCanvas.setScreen(next);
            }
        }
    }

    public void run() {
        if (!isShown()) {
            return;
        }
        // The frame wraps to 0 at the array length; with three dot strings the index runs 0, 1, 2,
        // 0.
        frameIndex++;
        if (frameIndex >= Strings.loadingDots.length) {
            frameIndex = 0;
        }
        repaint();
    }

    protected void paintItems(Graphics g) {
        // Centres one text line vertically: centerY minus half the font height. The bar sits one
        // font height below it and has the same height.
        int y = MainCanvas.centerY - (Layout.fontPlain.getHeight() >> 1);
        g.setColor(Layout.textColor);
        g.setFont(Layout.fontPlain);
        g.drawString(prefix + Strings.loadingDots[frameIndex], ItemListScreen.leftInset, y, Graphics.TOP | Graphics.LEFT);

        UiUtils.drawProgressBar(g, 2, y + Layout.fontPlain.getHeight(), MainCanvas.screenWidth - 2, Layout.fontPlain.getHeight(), Layout.fontPlain, progress, total, true, true);
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        instance = null;
    }
}
