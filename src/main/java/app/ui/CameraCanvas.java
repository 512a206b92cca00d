/*
 * Runs the camera viewfinder and photo capture on one shared canvas, keeping the player, video
 * control, result handler and return screen in static fields. startCapture opens a capture player
 * and shows the live view. A capture key then starts run on a new thread, which takes the
 * snapshot, closes the camera and shows the image in the confirm dialog with this object as its
 * Pageable. pause hands the image to the handler, resume discards it and captures again, and the
 * right soft key cancels at any time.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import javax.microedition.lcdui.Canvas;

/**
 * Camera viewfinder for photo capture.
 */
public class CameraCanvas extends Canvas implements Pageable, Runnable, CommandListener
{
	public static CameraCanvas instance;

	private static VideoControl videoControl;
	private static Player player;

	public static int repaintCount;

	private static ResultHandler resultListener;
	private static ItemListScreen returnScreen;

	private static volatile boolean capturing;

	private static byte[] snapshot;

	/**
	 * Creates the instance once and schedules a RepaintTask; that task repaints only while
	 * repaintCount is below 3, and startCapture resets the count to 0.
	 */
	public static CameraCanvas getInstance()
	{
		if (instance == null)
		{
			instance = new CameraCanvas();
			Observers.schedule(new RepaintTask());
		}
		return instance;
	}

	protected void hideNotify()
	{
	}

	protected void showNotify()
	{
	}

	/**
	 * Launch the camera viewfinder.
	 * Tries image capture first, then video capture, then general camera.
	 */
	public void startCapture(ItemListScreen returnScreen, ResultHandler handler)
	{
		CameraCanvas.resultListener = handler;
		CameraCanvas.returnScreen = returnScreen;
		repaintCount = 0;

		SnapshotFormat.getSnapshotEncoding();
		SoundPlayer.deallocate();

		try
		{
			// Three capture locators are tried in turn and each failure is swallowed, so player is
			// still null only when all three fail.
			try
			{
				player = Manager.createPlayer("capture://image");
			}
			catch (Exception e)
			{
			}

			if (player == null)
			{
				try
				{
					player = Manager.createPlayer("capture://video");
				}
				catch (Exception e)
				{
				}
			}

			if (player == null)
			{
				try
				{
					player = Manager.createPlayer("capture://camera");
				}
				catch (Exception e)
				{
				}
			}

			if (player == null)
			{
				showError("Your phone is not able to take pictures in Talkline. You can take a picture before starting Talkline, save it and send it as a file instead.");
				return;
			}

			MainCanvas.showDisplayable(instance);
			player.realize();

			// Polls every 500 ms until the player is REALIZED, because its video control is
			// fetched right after.
			while (player.getState() != Player.REALIZED)
			{
				try
				{
					Thread.sleep(500L);
				}
				catch (Exception e)
				{
				}
			}

			// A video control is built only when none is held; close clears it, so each capture
			// after close sets up a fresh one.
			if (videoControl == null)
			{
				videoControl = (VideoControl) player
					.getControl("javax.microedition.media.control.VideoControl");
				// Mode 1 is VideoControl.USE_DIRECT_VIDEO, which draws the video onto this canvas.
				videoControl.initDisplayMode(1, instance);

				try
				{
					// Shrink viewfinder to leave room for title and bottom bar
					videoControl.setDisplaySize(MainCanvas.screenWidth,
						MainCanvas.screenHeight - (Layout.fontAccent.getHeight() + Layout.fontBody.getHeight()));

					int vcHeight = videoControl.getDisplayHeight();
					// With centerY 160 and a display height of 284, the viewfinder starts at y 18
					// and is centred on centerY.
					int yPos = MainCanvas.centerY - (vcHeight >> 1);
					videoControl.setDisplayLocation(0, yPos);
				}
				catch (MediaException e)
				{
					videoControl.setDisplayFullScreen(true);
				}

				videoControl.setVisible(true);
			}

			player.start();
		}
		catch (Exception e)
		{
			// Other failures release the camera before the alert, so a later attempt starts with
			// nothing held.
			e.printStackTrace();
			close();
			showError("Your camera had an error: " + e.getMessage());
		}
	}

	private void showError(String message)
	{
		Twogo.alertPresenter.showWithScreen("Talkline", message, returnScreen);
		// Each error reported here also ends the request through the handler's onCancel.
		resultListener.onCancel();
	}

	private CameraCanvas()
	{
		setFullScreenMode(true);
	}

	public void paint(Graphics g)
	{
		try
		{
			setFullScreenMode(true);
			g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
			BaseScreen.drawTitleBar(g, "Talkline", null);
			g.translate(0, ItemListScreen.softKeyTop);
			ItemListScreen.paintChrome(g, "Capture", "Back", null, false);
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setClip(0, ItemListScreen.titleBarHeight, MainCanvas.screenWidth, ItemListScreen.softKeyTop);
		}
		catch (Exception e)
		{
		}
	}

	protected void pointerPressed(int x, int y)
	{
		// A tap in the soft-key strip acts as the soft key on its side, a tap exactly on centerX
		// does nothing, and any tap above the strip acts as the left soft key.
		if (y >= ItemListScreen.softKeyTop)
		{
			if (x < MainCanvas.centerX)
			{
				keyPressed(MainCanvas.softKeyLeft);
			}
			else if (x > MainCanvas.centerX)
			{
				keyPressed(MainCanvas.softKeyRight);
			}
		}
		else
		{
			keyPressed(MainCanvas.softKeyLeft);
		}
	}

	public void commandAction(Command cmd, Displayable d)
	{
		if (cmd.getCommandType() == Command.OK)
		{
			keyPressed(MainCanvas.softKeyLeft);
		}
		else if (cmd.getCommandType() == Command.BACK)
		{
			keyPressed(MainCanvas.softKeyRight);
		}
	}

	protected void keyPressed(int keyCode)
	{
		int gameAction = 0;
		try
		{
			// getGameAction can throw for an unknown key code; gameAction then stays 0.
			gameAction = getGameAction(keyCode);
		}
		catch (Throwable t)
		{
		}

		repaint();

		// Cancelling is not blocked by capturing, so it can run while the snapshot thread is
		// working.
		if (MainCanvas.isRightSoftKey(keyCode, gameAction))
		{
			// "Back" - close camera, return without result
			close();
			MainCanvas.setScreen(returnScreen);
			resultListener.onCancel();
		}
		else if (!capturing && MainCanvas.isClearKey(keyCode, gameAction))
		{
			// Take the snapshot on a background thread
			capturing = true;
			new Thread(this).start();
		}
	}

	private void close()
	{
		try
		{
			player.close();
			videoControl.setVisible(false);
		}
		catch (Exception e)
		{
		}
		player = null;
		videoControl = null;
		System.gc();
	}

	public void run()
	{
		// Snapshot requests go from most to least specific: the cached encoding with normal
		// quality, then the encoding alone, then null for the device default.
		snapshot = null;

		try
		{
			String encoding = SnapshotFormat.getSnapshotEncoding();
			snapshot = videoControl.getSnapshot(encoding + "&quality=normal");
		}
		catch (Throwable t)
		{
		}

		if (snapshot == null)
		{
			try
			{
				String encoding = SnapshotFormat.getSnapshotEncoding();
				snapshot = videoControl.getSnapshot(encoding);
			}
			catch (Throwable t)
			{
			}
		}

		if (snapshot == null)
		{
			try
			{
				snapshot = videoControl.getSnapshot(null);
			}
			catch (Throwable t)
			{
			}
		}

		// The camera is released before the preview, so resume has to open a new player through
		// startCapture.
		close();

		if (snapshot == null)
		{
			capturing = false;
			showError("Unable to capture photo.");
			return;
		}

		// Show preview with Use/Retake choices
		Twogo.confirmDialog.setListener(this);
		Twogo.confirmDialog.showConfirm("Preview", "", null);
		Twogo.confirmDialog.addItem(new ImageItem(
			Image.createImage(snapshot, 0, snapshot.length)));
		// capturing stays true until the preview is in place, so keyPressed starts no second
		// thread in the meantime.
		capturing = false;
	}

	public String getLabel()
	{
		return "Use";
	}

	public String getHint()
	{
		return "Retake";
	}

	public void pause()
	{
		MainCanvas.setScreen(returnScreen);
		resultListener.onResult(snapshot);
	}

	public void resume()
	{
		snapshot = null;
		startCapture(returnScreen, resultListener);
	}

	public static void initStatics()
	{
		repaintCount = 0;
		capturing = false;
	}

	public static void clears()
	{
		instance = null;
		videoControl = null;
		player = null;
		repaintCount = 0;
		resultListener = null;
		returnScreen = null;
		capturing = false;
		snapshot = null;
	}

	static
	{
		Static.regClass(8);
		initStatics();
	}
}
