/*
 * Shows a live camera viewfinder on a full-screen canvas, takes one still on demand and hands the
 * bytes to a result handler. startCapture keeps the handler and return screen in statics, opens a
 * capture player and puts its video on this canvas. The clear key starts run on a new thread,
 * which snapshots, closes the player and opens a preview dialog with this canvas as listener;
 * pause then delivers the bytes and resume restarts capture.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import javax.microedition.lcdui.Canvas;

public class CameraCanvas extends Canvas implements Pageable, Runnable, CommandListener {
	public static CameraCanvas instance;
	private static VideoControl videoControl;
	private static Player player;
	// Number of repaints already forced by RepaintTask
	public static int repaintCount = 0;
	private static ResultHandler resultHandler;
	private static ScrollableScreen returnScreen;
	/**
	 * Volatile because the key thread sets it and the capture thread clears it; while it is true,
	 * further clear-key presses are ignored.
	 */
	private static volatile boolean isCapturing = false;
	private static byte[] captureBytes;

	public static CameraCanvas getInstance() {
		// The repaint task is scheduled only when a new singleton is created.
		if(instance == null) {
			instance = new CameraCanvas();
			ClockTask.scheduleTask(new RepaintTask());
		}

		return instance;
	}

	protected void hideNotify() {
	}

	protected void showNotify() {
	}

	public void startCapture(ScrollableScreen screen, ResultHandler handler) {
		resultHandler = handler;
		returnScreen = screen;
		repaintCount = 0;
		// Resolve the snapshot encoding ahead of the capture
		SnapshotEncodings.getSnapshotEncoding();
		MidiPlayer.deallocate();

		try {
			// Locators are tried in order image, video, camera; each failure is swallowed, and
			// only if all leave player null is the error shown and the handler cancelled.
			try {
				player = Manager.createPlayer("capture://image");
			} catch(Exception e) {
			}

			if(player == null) {
				try {
					player = Manager.createPlayer("capture://video");
				} catch(Exception e) {
				}
			}

			if(player == null) {
				try {
					player = Manager.createPlayer("capture://camera");
				} catch(Exception e) {
				}
			}

			if(player == null) {
				showError("Your phone is not able to take pictures in Talkr. You can take a picture before starting Talkr, save it and send it as a file instead.");
				return;
			}

			GameCanvas.showDisplayable(instance);
			player.realize();

			// Polls every 500 ms until the player is REALIZED, with no time limit.
			while(player.getState() != Player.REALIZED) {
				try {
					Thread.sleep(500L);
				} catch(Exception e) {
				}
			}

			// Built only when none is cached; close nulls it, so every capture after a close
			// builds and places a new one. Mode 1 is USE_DIRECT_VIDEO, drawing video onto this
			// canvas.
			if(videoControl == null) {
				videoControl = (VideoControl)((Controllable)player).getControl("javax.microedition.media.control.VideoControl");
				videoControl.initDisplayMode(1, instance);

				try {
					videoControl.setDisplaySize(GameCanvas.screenWidth, GameCanvas.screenHeight - (Layout.fontBold.getHeight() + Layout.fontPrimary.getHeight()));
					// The display is centred vertically, e.g. halfHeight 160 and display height
					// 280 give clipY 20; if sizing throws, full-screen display is used instead.
					int clipY = GameCanvas.halfHeight - (videoControl.getDisplayHeight() >> 1);
					videoControl.setDisplayLocation(0, clipY);
				} catch(MediaException e) {
					videoControl.setDisplayFullScreen(true);
				}

				videoControl.setVisible(true);
			}

			player.start();
		} catch(Exception e) {
			e.printStackTrace();
			this.close();
			showError(new StringBuffer().append("Your camera had an error: ").append(e.getMessage()).toString());
		}

	}

	private void showError(String error) {
		Twogo.alertBox.show("Talkr", error, returnScreen);
		resultHandler.onCancel();
	}

	private CameraCanvas() {
	}

	public void paint(Graphics g) {
		try {
			this.setFullScreenMode(true);
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			BaseForm.drawHeader(g, "Talkr", (Image)null);
			g.translate(0, ScrollableScreen.footerY);
			ScrollableScreen.paintChrome(g, "Capture", "Back", (String)null, false);
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setClip(0, ScrollableScreen.contentY, GameCanvas.screenWidth, ScrollableScreen.footerY);
		} catch(Exception e) {
		}

	}

	protected void pointerPressed(int x, int y) {
		// Footer taps left or right of halfWidth act as the left or right key, a tap exactly on it
		// does nothing, and any tap above the footer acts as the left key.
		if(y >= ScrollableScreen.footerY) {
			if(x < GameCanvas.halfWidth) {
				this.keyPressed(GameCanvas.keyLeft);
			} else if(x > GameCanvas.halfWidth) {
				this.keyPressed(GameCanvas.keyRight);
			}
		} else {
			this.keyPressed(GameCanvas.keyLeft);
		}

	}

	public void commandAction(Command c, Displayable s) {
		// Type 4 is Command.OK and type 2 is Command.BACK.
		if(c.getCommandType() == 4) {
			this.keyPressed(GameCanvas.keyLeft);
		} else if(c.getCommandType() == 2) {
			this.keyPressed(GameCanvas.keyRight);
		}

	}

	protected void keyPressed(int keyCode) {
		int gameAction = 0;

		try {
			gameAction = this.getGameAction(keyCode);
		} catch(Throwable e) {
		}

		this.repaint();
		if(GameCanvas.isRightKey(keyCode, gameAction)) {
			this.close();
			GameCanvas.showScreen(returnScreen);
			resultHandler.onCancel();
		} else if(!isCapturing && GameCanvas.isClearKey(keyCode, gameAction)) {
			isCapturing = true;
			(new Thread(this)).start();
		}

	}

	private void close() {
		// Fields are nulled even if closing throws, so the next startCapture starts afresh.
		try {
			player.close();
			videoControl.setVisible(false);
		} catch(Exception e) {
		}

		player = null;
		videoControl = null;
		System.gc();
	}

	public void run() {
		// Each attempt runs only if the previous left no bytes: cached encoding with normal
		// quality, the bare encoding, then null for the default format.
		captureBytes = null;

		try {
			String encoding = SnapshotEncodings.getSnapshotEncoding();
			captureBytes = videoControl.getSnapshot(new StringBuffer().append(encoding).append("&quality=normal").toString());
		} catch(Throwable e) {
		}

		if(captureBytes == null) {
			try {
				String encoding = SnapshotEncodings.getSnapshotEncoding();
				captureBytes = videoControl.getSnapshot(encoding);
			} catch(Throwable e) {
			}
		}

		if(captureBytes == null) {
			try {
				captureBytes = videoControl.getSnapshot((String)null);
			} catch(Throwable e) {
			}
		}

		this.close();
		if(captureBytes == null) {
			isCapturing = false;
			this.showError("Unable to capture photo.");
		} else {
			Twogo.confirmDialog.setListener(this);
			Twogo.confirmDialog.showDialog("Preview", "", (String)null);
			Twogo.confirmDialog.setContent(new ImageItem(Image.createImage(captureBytes, 0, captureBytes.length)));
			isCapturing = false;
		}

	}

	public String getConfirmLabel() {
		return "Use";
	}

	public String getSubtitle() {
		return "Retake";
	}

	public void pause() {
		GameCanvas.showScreen(returnScreen);
		resultHandler.onCapture(captureBytes);
	}

	public void resume() {
		captureBytes = null;
		this.startCapture(returnScreen, resultHandler);
	}

	public static void initStatics() {
		repaintCount = 0;
		isCapturing = false;
	}

	/**
	 * Also drops the singleton, so a later getInstance builds a new canvas and schedules another
	 * repaint task.
	 */
	public static void clears() {
		instance = null;
		videoControl = null;
		player = null;
		repaintCount = 0;
		resultHandler = null;
		returnScreen = null;
		isCapturing = false;
		captureBytes = null;
	}

	static {
		Static.regClass(8);
		initStatics();
	}
}
