/*
 * Singleton busy screen that draws a text spinner above a progress bar. show() records the step
 * total, label prefix and next screen. Callers then call advance() once per finished step and
 * finish() at the end, which moves on to the next screen. A clock task registered in the
 * constructor calls run() to step the spinner, but only while the screen is shown.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class ProgressScreen extends BaseForm implements Runnable
{
	private static ProgressScreen instance;
	/**
	 * index selects the spinner frame; progress counts finished steps out of total.
	 */
	private int index = 0, total, progress; // current progress
	private String prefix;
	private ScrollableScreen nextScreen;

	static
	{
		Static.regClass(39);
		initStatics();
	}

	public static ProgressScreen getInstance()
	{
		if(instance == null)
			instance = new ProgressScreen();

		return instance;
	}

	private ProgressScreen()
	{
		super("Talkbox");
		ClockTask.scheduleTask(this);
	}

	public void show(int total, String prefix, ScrollableScreen returnScreen)
	{
		this.prefix = prefix;
		this.total = total;
		this.progress = 0;
		this.nextScreen = returnScreen;

		super.onShow();
	}

	public void advance()
	{
		// Progress is capped at total, so extra calls leave the bar full and do nothing.
		if(progress == total)
			return;

		progress++;
		repaint();
	}

	public void finish()
	{
		progress = 0;
		setBusy(false);

		// A missing or empty next screen falls back to the main screen. Forms go through onShow so
		// they can prepare themselves; other screens are shown directly.
		if(nextScreen == null || nextScreen.size() == 0)
			GameMidlet.enterMainScreen();
		else if(nextScreen instanceof BaseForm)
			((BaseForm) nextScreen).onShow();
		else
			GameCanvas.showScreen(nextScreen);
	}

	public void run()
	{
		if(!isShown())
			return;

		// Wraps to the first frame after the last; with four frames the index runs 0, 1, 2, 3, 0.
		index++;
		if(index >= Constants.spinnerFrames.length)
			index = 0;

		repaint();
	}

	protected void paintContent(Graphics g)
	{
		// Centres the spinner line vertically; the bar is drawn one font height below it.
		int y = GameCanvas.halfHeight - (Layout.fontPlain.getHeight() >> 1);
		g.setColor(Layout.metric28);
		g.setFont(Layout.fontPlain);

		// draw spinner
		g.drawString(prefix + Constants.spinnerFrames[index], leftInset, y, 20);

		// draw progress bar
		UiUtil.drawProgressBar(
				g,
				2,
				y + Layout.fontPlain.getHeight(),
				GameCanvas.screenWidth - 2,
				Layout.fontPlain.getHeight(),
				Layout.fontPlain,
				progress,
				total,
				true,
				true);
	}

	public static void initStatics()
	{
	}

	public static void clears()
	{
		// Dropping the singleton makes the next getInstance build a fresh screen and register a
		// new clock task.
		instance = null;
	}
}
