/*
 * Edits a calendar date as three buttons (day digits, a month picked from a menu, and four year
 * digits) and reports it to an EntryCollector. Key, touch or shared TextBox edits mark the field
 * pending (status -1). run, scheduled through ClockTask, then calls validateAndSubmit. It checks
 * year, month and day in that order and either records an error through setField or passes the
 * field to the collector. Status drives the painted icon and message: -3 untouched, -2 checking,
 * -1 pending, 0 error, 1 valid; only 1 counts as valid.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.TextBox;

public class DateField extends FormItem implements MenuListener, InputHandler, InteractiveItem, Entry, Runnable, CommandListener{
	private static Font font;
	private static String[] MONTH_NAMES;
	private static int[] LONG_MONTHS; // months with 31 days
	/**
	 * One TextBox shared by every instance; each use re-points its command listener at the field
	 * that opened it.
	 */
	private static TextBox inputBox;
	private static Vector monthItems;
	private static int dayWidth;
	private static int monthWidth;
	private static int yearWidth;
	/**
	 * -1 means not yet measured, and computeHeights fills both; padding is the extra button height
	 * around the text.
	 */
	private int itemHeight = -1, expandedHeight = -1, padding;
	private StringBuffer dayBuffer;
	private byte monthIndex;
	private StringBuffer yearBuffer;
	/**
	 * 0 is day, 1 is month, 2 is year; key handling keeps it within 0..2.
	 */
	private byte fieldIndex;
	/**
	 * While true, the next digit or clear replaces the whole buffer instead of editing its end.
	 */
	private boolean dayFresh, yearFresh;
	private String caption;
	private String name;
	private byte status;
	private String[] messageLines;
	/**
	 * Counts run calls made while the owner is shown; it is reset only when a pending edit gets
	 * validated.
	 */
	private int tickCount;
	private EntryCollector listener;

	static {
		Static.regClass(2);
		initStatics();
	}

	private static byte indexOfMonth(String monthName) {
		for (byte i = 0; i < MONTH_NAMES.length; i++)
			if (monthName.equals(MONTH_NAMES[i]))
				return i;
		// Returns -1 for a name not in the list; menuItemSelected stores that, and validation then
		// reports Invalid month because monthIndex + 1 is 0.
		return -1;
	}

	/**
	 * Month is 1-based: February accepts up to 29, months in LONG_MONTHS up to 31, other months up
	 * to 30, and a month outside 1..12 only caps the day at 31.
	 */
	private static boolean isValidDay(int day, int month, int year) {
		if (day < 1)
			return false;
		if (month > 0 && month < 13) {
			if (month == 2 && (day > 29))
				return false;
			if (UiUtil.contains(LONG_MONTHS, month)) {
				if (day > 31)
					return false;
			} else if (day > 30)
				return false;
		} else if (day > 31)
			return false;
		return true;
	}

	private static boolean isValidMonth(int month) {
		if (month < 1)
			return false;
		if (month > 12)
			return false;
		return true;
	}

	/**
	 * Accepts 1900 to 2020 inclusive.
	 */
	private static boolean isValidYear(int year) {
		if (year < 1900)
			return false;
		if (year > 2020)
			return false;
		return true;
	}

	public DateField(String fieldId, String label, EntryCollector listener) {
		super();
		// Created by the first instance and kept until clears; constraint 2 is the MIDP numeric
		// mode, and the size limit is set again before each use.
		if (inputBox == null) {
			inputBox = new TextBox("", "", 4, 2);
			inputBox.addCommand(Constants.okCommand);
			inputBox.addCommand(Constants.cancelCommand);
		}
		// Filled only once so later instances do not append the month names a second time.
		if (monthItems.size() == 0) {
			for (int i = 0; i < MONTH_NAMES.length; i++)
				monthItems.addElement(MONTH_NAMES[i]);
		}
		status = -3;
		this.name = fieldId;
		this.caption = label;
		this.dayBuffer = new StringBuffer("1");
		this.monthIndex = 0;
		// Placeholder that fails Integer.parseInt, so validation reports Invalid year until digits
		// replace it.
		this.yearBuffer = new StringBuffer("YYYY");
		this.fieldIndex = 0;
		this.dayFresh = true;
		this.yearFresh = true;
		this.listener = listener;
		tags = monthItems;
		super.label = "Edit";
		EntryRegistry.register(this);
		ClockTask.scheduleTask(this);
	}

	/**
	 * Base height is caption row plus button row, 2 + fh + 2 + 8 + fh; with a 12-pixel font that
	 * is 36, and two message lines add 24 + 2 + 2 for an expanded height of 64.
	 */
	private void computeHeights() {
		itemHeight = 0;
		itemHeight += 2;
		itemHeight += font.getHeight();
		itemHeight += 2;
		padding = 8;
		itemHeight += padding + font.getHeight();
		expandedHeight = itemHeight;
		if (messageLines != null) {
			expandedHeight += font.getHeight() * messageLines.length;
			expandedHeight += (messageLines.length - 1) * 2;
			expandedHeight += 2;
		}
	}

	public int getHeight() {
		if (itemHeight == -1)
			computeHeights();
		return itemHeight;
	}

	public int getLayoutHeight() {
		if (expandedHeight == -1)
			computeHeights();
		return expandedHeight;
	}

	public int getWidth() {
		return -1;
	}

	public void paint(Graphics g, int width, int height, boolean focused) {
		int[] y = { 2, 2 };
		g.setColor(Layout.labelColor);
		g.drawString(caption, y[0], y[1], Graphics.TOP | Graphics.LEFT);
		y[1] += 2 + font.getHeight();
		// Messages appear only on the focused item and only for the error and valid states.
		if (focused && messageLines != null && (status == 0 || status == 1)) {
			if (status == 1)
				g.setColor(0xb9e4a9);
			else
				g.setColor(0xff0000);
			for (int i = 0; i < messageLines.length; i++) {
				g.drawString(messageLines[i], y[0], y[1], Graphics.TOP | Graphics.LEFT);
				y[1] += font.getHeight();
				if (i < messageLines.length-1)
					y[1] += 2;
			}
			y[1] += 2;
		}
		String dayStr = String.valueOf(dayBuffer);
		UiUtil.drawButton(g, (focused && fieldIndex == 0), true, 0x333333, y[0], y[1], dayWidth,
				font.getHeight() + padding, font, dayStr);
		y[0] += dayWidth + 2;
		UiUtil.drawButton(g, (focused && fieldIndex == 1), true, 0x333333, y[0], y[1], monthWidth,
				font.getHeight() + padding, font, MONTH_NAMES[monthIndex]);
		y[0] += monthWidth + 2;
		// The icon is placed just right of the year button and centred on the button's height.
		Image statusIcon = null;
		switch (status) {
		case -2: // validating
			statusIcon = ImageCache.icons[36];
			break;
		case -3:
			break;
		case -1:
			statusIcon = ImageCache.icons[36];
			break;
		case 0:
			statusIcon = ImageCache.icons[19];
			break;
		case 1:
			statusIcon = ImageCache.icons[18];
			break;
		}
		if (statusIcon != null) {
			int iconY = y[1] + ((padding + font.getHeight()) >> 1);
			g.drawImage(statusIcon, y[0] + yearWidth + 2, iconY, Graphics.VCENTER | Graphics.LEFT);
		}
		String yearStr = String.valueOf(yearBuffer);
		UiUtil.drawButton(g, (focused && fieldIndex == 2), true, 0x333333, y[0], y[1], yearWidth,
				font.getHeight() + padding, font, yearStr);
	}

	public boolean canFocus() {
		return true;
	}

	public void onFocusChanged() {
		super.onFocusChanged();
		dayFresh = true;
		yearFresh = true;
		owner.itemFocused(this);
	}

	public void handlePointerPressed(int x, int y) {
		// Taps in the caption band, up to fh + 4, are ignored; the rest is split by x into day,
		// month and year zones using the static button widths.
		if (y <= 2 + font.getHeight() + 2)
			return;
		if (x <= dayWidth) {
			fieldIndex = 0;
			inputBox.setTitle("Select Day");
			inputBox.setMaxSize(2);
			inputBox.setString(String.valueOf(dayBuffer));
			// Set on every use because the TextBox is shared between fields.
			inputBox.setCommandListener(this);
			MainCanvas.showDisplayable(inputBox);
		} else if (x <= dayWidth + 2 + monthWidth) {
			fieldIndex = 1;
			owner.openMenu();
			repaint();
		} else {
			fieldIndex = 2;
			inputBox.setTitle("Select Year");
			inputBox.setMaxSize(4);
			inputBox.setString(yearBuffer.toString());
			inputBox.setCommandListener(this);
			MainCanvas.showDisplayable(inputBox);
			repaint();
		}
	}

	public boolean handleKey(int keyCode, int gameAction) {
		// keyRight, keyClear and code 8 act as backspace on the day and year fields; on the month
		// field they fall through to the checks below.
		if (keyCode == MainCanvas.keyRight || keyCode == MainCanvas.keyClear || keyCode == 8) {
			if (fieldIndex == 0) {
				if (dayFresh) {
					dayFresh = false;
					dayBuffer.delete(0, dayBuffer.length());
				} else if (dayBuffer.length() > 0) {
					dayBuffer.deleteCharAt(dayBuffer.length() - 1);
				}
				status = -1;
				repaint();
				return true;
			} else if (fieldIndex == 2) {
				if (yearFresh) {
					yearFresh = false;
					yearBuffer.delete(0, yearBuffer.length());
				} else if (yearBuffer.length() > 0) {
					yearBuffer.deleteCharAt(yearBuffer.length() - 1);
				}
				status = -1;
				repaint();
				return true;
			}
		}
		if (MainCanvas.isGameKey(keyCode, gameAction)) {
			switch (gameAction) {
			case Canvas.LEFT:
				fieldIndex--;
				if (fieldIndex < 0)
					fieldIndex = 0;
				repaint();
				return true;
			case Canvas.RIGHT:
				fieldIndex++;
				if (fieldIndex > 2)
					fieldIndex = 2;
				repaint();
				return true;
			}
		}
		// Any key not consumed above, including FIRE from pressSelect, opens the month menu while
		// the month button is selected.
		if (fieldIndex == 1) {
			owner.openMenu();
			return true;
		}
		char c = MainCanvas.toKeypadDigit(keyCode);
		if (MainCanvas.isDigit(c)) {
			int digit = Integer.parseInt(String.valueOf((char) c));
			if (fieldIndex == 0) {
				// Appends while below the two-digit limit, otherwise restarts: with 12 shown,
				// pressing 3 makes the day 3.
				if (!dayFresh && dayBuffer.length() < 2) {
					dayBuffer.append(digit);
				} else {
					dayFresh = false;
					dayBuffer.delete(0, dayBuffer.length());
					dayBuffer.append(digit);
				}
				status = -1;
			} else if (fieldIndex == 2) {
				if (!yearFresh && yearBuffer.length() < 4) {
					yearBuffer.append(digit);
				} else {
					yearFresh = false;
					yearBuffer.delete(0, yearBuffer.length());
					yearBuffer.append(digit);
				}
				status = -1;
			}
			repaint();
			return true;
		}
		return false;
	}

	public boolean handleSpecialKey(int keyCode, int gameAction) {
		return false;
	}

	public String getTitle() {
		return "Edit";
	}

	public String getSoftKeyLabel() {
		return "Clear";
	}

	public void menuItemSelected(String month) {
		monthIndex = indexOfMonth(month);
		validateAndSubmit();
		repaint();
	}
	
	public void pressSelect() {
		// keyCode 0 with FIRE; on the month field this reaches the openMenu branch of handleKey.
		handleKey(0, Canvas.FIRE);
	}

	public void commandAction(Command command, Displayable screen) {
		if (command == Constants.okCommand) {
			// OK copies the box text into the selected buffer as it stands and marks it pending,
			// leaving the check to the next tick.
			if (fieldIndex == 0) {
				dayBuffer.delete(0, dayBuffer.length());
				dayBuffer.append(inputBox.getString());
				status = -1;
			} else if (fieldIndex == 2) {
				yearBuffer.delete(0, yearBuffer.length());
				yearBuffer.append(inputBox.getString());
				status = -1;
			}
		}
		if (command == Constants.okCommand || command == Constants.cancelCommand) {
			inputBox.setString("");
			MainCanvas.showScreen(owner);
		}
	}

	private void validateAndSubmit() {
		// Stays -2 when every check passes, since only setField changes status further here.
		status = -2;
		int year = -1;
		try {
			year = Integer.parseInt(yearBuffer.toString());
		} catch (NumberFormatException nfe) {
			setField((byte) 0, "Invalid year");
			return;
		}
		if (!isValidYear(year)) {
			setField((byte) 0, "Invalid year");
			return;
		}
		if (!isValidMonth(monthIndex + 1)) {
			setField((byte) 0, "Invalid month");
			return;
		}
		int day = -1;
		try {
			day = Integer.parseInt(dayBuffer.toString());
		} catch (NumberFormatException nfe) {
			setField((byte) 0, "Invalid day");
			return;
		}
		if (!isValidDay(day, monthIndex + 1, year)) {
			setField((byte) 0, "Invalid day");
			return;
		}
		listener.addEntry(this);
	}

	public void run() {
		// Ticks are ignored while the owning screen is hidden.
		if (owner != null && !owner.isShown())
			return;
		tickCount++;
		// After two ticks, any pending edit is validated on the next tick; the counter keeps
		// growing while nothing is pending.
		if (tickCount >= 2) {
			if (status == -1) {
				tickCount = 0;
				validateAndSubmit();
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setField(byte status, String message) {
		this.status = status;
		if (message != null && !message.equals(""))
			this.messageLines = UiUtil.wrapText(message, font, 2, MainCanvas.screenWidth - 2);
		else
			this.messageLines = null;
		// Old and new heights use the expanded height when this item is the active screen, so the
		// owner can relayout by the difference.
		boolean focused = owner.getActiveScreen() == this;
		int oldHeight = focused ? getLayoutHeight() : getHeight();
		computeHeights();
		int newHeight = focused ? getLayoutHeight() : getHeight();
		owner.itemResized(this, oldHeight, newHeight);
		// The collector is told on every setField, with validity taken from the new status.
		listener.addEntryOrUpdate(this, isValid());
		repaint();
	}

	public boolean isValid() {
		return status == 1;
	}

	public String getValue() {
		// No zero padding: year 1999, monthIndex 2 and day 5 give 1999-3-5.
		return yearBuffer + "-" + (monthIndex + 1) + "-" + dayBuffer;
	}

	/**
	 * Initializes the static variables of the class.
	 */
	public static void initStatics() {
		font = Layout.fontSmallBold;
		MONTH_NAMES = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov",
				"Dec" };
		LONG_MONTHS = new int[] { 1, 3, 5, 7, 8, 10, 12 };
		monthItems = new Vector();
		// Each button is 8 pixels wider than its widest sample text.
		dayWidth = 4 + font.stringWidth("88") + 2 + 2;
		monthWidth = 4 + font.stringWidth("XXX") + 2 + 2;
		yearWidth = 4 + font.stringWidth("8888") + 2 + 2;
	}

	/**
	 * This function destroys all the static variables of the class.
	 */
	public static void clears() {
		font = null;
		MONTH_NAMES = null;
		LONG_MONTHS = null;
		inputBox = null;
		monthItems = null;
		dayWidth = 0;
		monthWidth = 0;
		yearWidth = 0;
	}
}
