/*
 * A single shared wait screen that draws a message with a cycling dots suffix centred on the
 * canvas and lets the user cancel the connection once with '#'. The cancelled flag hides the
 * cancel hint and blocks repeat disconnects until goBackNow clears it.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class ConnectingScreen extends BaseScreen {
	private static ConnectingScreen instance;
	private String message = "";
	private byte frame = 0;
	/** True once the user has cancelled. A second cancel is ignored. */
	private boolean cancelled;

	static {
		Static.regClass(0);
		initStatics();
	}

	public static ConnectingScreen getInstance() {
		if (instance == null)
			instance = new ConnectingScreen();
		return instance;
	}

	private ConnectingScreen() {
		super("2go");
		keysEnabled = false;
		setPreviousScreen(null);
	}

	public void setMessage(String message) {
		this.message = message;
		repaint();
	}

	public void goBackNow() {
		cancelled = false;
		super.goBackNow();
	}

	public void processKey(int keyCode, int gameKey) {
		// 35 is the '#' key
		if (keyCode == MainCanvas.KEY_POUND && !cancelled) {
			cancelled = true;
			setMessage("Please Wait");
			Twogo.instance.disconnectWithCode((byte) 2);
		}
	}

	public void nextFrame() {
		frame++;
		// Keeps the index inside loadingDots; with four entries frame runs 0,1,2,3,0.
		if (frame >= Strings.loadingDots.length) frame = 0;
		repaint();
	}

	protected void paintItems(Graphics g) {
		int y = MainCanvas.centerY;
		g.setColor(Layout.textColor);
		g.setFont(Layout.fontPlainBold);
		// Anchor 17 is HCENTER | TOP, so each line is centred horizontally with its top at y.
		g.drawString(message + Strings.loadingDots[frame], MainCanvas.centerX, y, 17);
		if (!cancelled) {
			y += Layout.fontPlainBold.getHeight();
			g.drawString("# to cancel", MainCanvas.centerX, y, 17);
		}
	}

	protected void paintBottomBar(Graphics g) {
		super.drawBar(g, null, null, "© Example Labs", false);
	}

	public static void initStatics() {}

	public static void clears() {
		instance = null;
	}
}
