/*
 * Full-screen splash image that hands control on after a delay. show() displays the image and
 * schedules a one-shot SplashTask. When the timer fires, the task calls the listener unless the
 * loading flag is set. Pressing fire or the 5 key opens the URL given to show(), sets that flag
 * and draws a Loading banner, so opening a link stops the automatic handoff.
 */
package app.ui;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * This is the Splash Screen. When the Timer expires, it'll call it's listener
 * to continue the application.
 */

public class SplashScreen extends BaseForm {

	/**
	 * Returned by getOwner, so SplashTask can pass this screen to the listener.
	 */
	private SplashScreen self;
	private String url = null;
	private SplashListener listener;
	private boolean loading;

	private Image image;

	public SplashScreen() {
		super(null);
		this.showTitle = false;
		self = this;
	}

	/** Shows the spash screen. */
	public void show(Image image, SplashListener listener, String url,
			int duration) {
		this.image = image;
		this.loading = false;
		this.listener = listener;
		this.url = url;

		// show splash screen
		GameCanvas.showScreen(this);

		// begin transition to main app
		Timer timer = new Timer();
		// Each call makes its own Timer; the task fires once after duration milliseconds.
		timer.schedule(new SplashTask(this, null), duration);
	}

	public void releaseResources() {
		image = null;
		url = null;
	}

	public void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.drawImage(image, GameCanvas.halfWidth, GameCanvas.halfHeight,
				Graphics.VCENTER | Graphics.HCENTER);

		// The banner is a black strip along the bottom, as tall as the large font, with white
		// text.
		if (loading) {
			g.setColor(0x000000);
			g.setFont(Layout.fontLarge);
			int y = GameCanvas.screenHeight - g.getFont().getHeight();

			g.fillRect(0, y, GameCanvas.screenWidth, GameCanvas.screenHeight);
			g.setColor(0xffffff);
			g.drawString("Loading...", GameCanvas.halfWidth, y, Graphics.TOP
					| Graphics.HCENTER);
		}
	}

	private void openLink() {
		if (loading) {
			return;
		}

		// A missing URL, or the literal text "null", disables the link.
		if (url == null || url.equals("null")) {
			return;
		}

		// Set before opening, so repeated presses return early.
		loading = true;
		GameMidlet.openPlatformUrl(url);
		repaint();
	}

	public void onKey(int c, int vk) {
		// 53 is the character code for '5'.
		if (vk == Canvas.FIRE || c == 53) {
			openLink();
		}
	}

	/**
	 * Static accessors let SplashTask read this screen's private state.
	 */
	static boolean isLoading(SplashScreen screen) {
		return screen.loading;
	}

	static SplashScreen getOwner(SplashScreen screen) {
		return screen.self;
	}

	static SplashListener getListener(SplashScreen screen) {
		return screen.listener;
	}
}
