package app.ui;

import java.util.TimerTask;

/**
 * SplashTask is the TimerTask used within the SplashScreen to continue
 * execution of the app after the specified period of time.
 */
public class SplashTask extends TimerTask {
	private final SplashScreen screen;

	private SplashTask(SplashScreen scr) {
		screen = scr;
	}

	/**
	 * Runs on the Timer thread, not the UI thread; exceptions are printed so the timer thread does
	 * not die.
	 */
	public void run() {
		try {
			// a link is being opened, so don't continue
			if (SplashScreen.isLoading(screen))
				return;

			// invoke listener
			SplashScreen.getListener(screen).onFinished(
					SplashScreen.getOwner(screen), SplashScreen.getOwner(screen));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	SplashTask(SplashScreen scr, EmptyHelper unused) {
		this(scr);
	}
}
