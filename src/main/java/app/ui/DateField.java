/*
 * Provides a form item for entering a date. The day is a number, the month is picked from a menu
 * of short month names, and the year has four digits. Keys, pointer taps, the shared numeric text
 * box and the month menu all edit the buffers and set status to edited. A scheduled run() later
 * calls validate(), which checks year, month and day in that order. A failure is reported through
 * setValue(), which resizes the item for its error lines, and the listener is notified when all
 * three pass. Fonts, cell widths, month names and the text box are class-wide, shared by all
 * instances and set up by initStatics().
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.TextBox;

public class DateField extends Item implements ActionHandler, InputHandler,
        PositionListener, KeyHandler, Runnable, CommandListener {

    /**
     * Font used for the label, the error lines and the cell text; initStatics() also uses it to
     * size the three cell widths.
     */
    private static Font font;
    /**
     * Three-letter month names with index 0 for January, so a month number is always monthIndex +
     * 1.
     */
    private static String[] months;
    /**
     * One-based month numbers allowed up to 31 days by isValidDay(); every other month in 1..12
     * except February stops at 30.
     */
    private static int[] longMonths;
    /** the text box */
    private static TextBox inputBox;
    /** month list */
    private static Vector monthItems;
    /**
     * Cell widths, each sized for its sample text plus 2 * 2 px padding on both sides; paint()
     * lays the cells out with them and onPosition() uses them as tap zones.
     */
    private static int dayWidth;
    private static int monthWidth;
    private static int yearWidth;
    /** the item height */
    private int itemHeight = -1;
    /** the expanded item height */
    private int expandedHeight = -1;
    /**
     * Extra vertical space added to the font height for the cell row; computeHeights() sets it to
     * 8.
     */
    private int cellPadding;
    /**
     * Day digits as typed; the keypad keeps at most two, and it starts as "1".
     */
    private StringBuffer dayText;
    /**
     * Zero-based index into months, set from the menu choice by onCommand().
     */
    private byte monthIndex;
    /**
     * Year digits, starting as the literal "YYYY", which fails parsing in validate() until the
     * user replaces it.
     */
    private StringBuffer yearText;
    /**
     * Focused cell: 0 day, 1 month, 2 year; LEFT and RIGHT clamp it to that range.
     */
    private byte focusIndex;
    /**
     * While true, the next digit or clear replaces the whole day text instead of appending or
     * deleting one character; onFocusGained() sets it again.
     */
    private boolean dayFresh;
    /**
     * Same rule as dayFresh, for the year text.
     */
    private boolean yearFresh;
    private String label;
    /**
     * Returned by getKey() so the listener can tell which field reported.
     */
    private String fieldKey;
    /** field status: -3 untouched, -1 edited, -2 validating, 0 invalid, 1 valid */
    private byte status;
    /** error lines */
    private String[] errorLines;
    /** tick counter */
    private int tickCount;
    /**
     * Receives every setValue() result through onAttributeSet(), and a passing validation through
     * onAttributeAdded().
     */
    private FormListener2 listener;

    static {
        Static.regClass(2);
        // Static state is set up here, and clears() nulls it again, so no instance may be built
        // between clears() and the next initStatics().
        initStatics();
    }

    /**
     * Gets the index of the given month name.
     * @param month The month name as a string.
     * @return Index, or -1 if month is invalid.
     */
    private static byte monthIndexOf(String month) {
        // Matching uses equals(), so it is exact and case-sensitive.
        for (byte i = 0; i < months.length; i++) {
            if (month.equals(months[i])) {
                return i;
            }
        }
        // An unknown name gives -1; onCommand() stores it, so validate() then tests month 0 and
        // reports "Invalid month".
        return -1;
    }

    /**
     * Verifies if the given day is a valid day.
     * @param day The day number.
     * @param month The month number.
     * @param year The year.
     * @return true If valid date, false otherwise.
     */
    private static boolean isValidDay(int day, int month, int year) {
        if (day < 1) return false;
        // The year is not consulted, so February allows 29 in every year. Example: day 31 in month
        // 4 misses longMonths and fails the 30 limit. A month outside 1..12 falls back to the
        // 31-day limit.
        if (month > 0 && month < 13) {
            if (month == 2) {
                if (day > 29) return false;
            } else if (UiUtils.containsInt(longMonths, month)) {
                if (day > 31) return false;
            } else if (day > 30) return false;
        } else if (day > 31) {
            return false;
        }
        return true;
    }

    private static boolean isValidMonth(int month) {
        if (month < 1) return false;
        if (month > 12) return false;
        return true;
    }

    /**
     * Accepts only 1900 through 2020 inclusive; for example 1899 and 2021 both fail.
     */
    private static boolean isValidYear(int year) {
        if (year < 1900) return false;
        if (year > 2020) return false;
        return true;
    }

    /**
     * Builds the shared text box once, numeric and holding up to four characters, and fills the
     * shared month list once. It then starts the item untouched with day 1, January and the
     * placeholder year. The inherited tags get the month list, whose names onCommand() maps back
     * to an index. Finally the item is registered and run() is scheduled.
     */
    public DateField(String fieldName, String title, FormListener2 listener) {
        if (inputBox == null) {
            inputBox = new TextBox("", "", 4, TextField.NUMERIC);
            inputBox.addCommand(Strings.cmdOk);
            inputBox.addCommand(Strings.cmdCancel);
        }
        // Needs initStatics() to have run first; otherwise monthItems is null here.
        if (monthItems.size() == 0) {
            for (int i = 0; i < months.length; i++) {
                monthItems.addElement(months[i]);
            }
        }
        // initial status
        status = -3;
        this.fieldKey = fieldName;
        label = title;
        dayText = new StringBuffer("1");
        monthIndex = 0;
        yearText = new StringBuffer("YYYY");
        focusIndex = 0;
        dayFresh = true;
        yearFresh = true;
        this.listener = listener;
        tags = monthItems;
        super.label = "Edit";
        Registry.register(this);
        Observers.schedule(this);
    }

    /**
     * Computes item heights.
     */
    private void computeHeights() {
        // Label row is 2 + font height + 2, and the cell row is font height + 8. A 14 px font
        // gives 2+14+2+8+14 = 40. The expanded height adds each error line, plus 2 px between
        // lines and 2 px after the last, so two lines add 14+14+2+2 = 32.
        itemHeight = 0;
        itemHeight += 2;
        itemHeight += font.getHeight();
        itemHeight += 2;
        cellPadding = 8;
        itemHeight += cellPadding + font.getHeight();
        expandedHeight = itemHeight;
        if (errorLines != null) {
            expandedHeight += (font.getHeight() * errorLines.length);
            expandedHeight += (2 * (errorLines.length - 1));
            expandedHeight += 2;
        }
    }

    /**
     * Computed lazily, with -1 meaning not yet measured.
     */
    public int getHeight() {
        if (itemHeight == -1) {
            computeHeights();
        }
        return itemHeight;
    }

    /**
     * Includes the error lines; setValue() recomputes both heights whenever the error text
     * changes.
     */
    public int getRowHeight() {
        if (expandedHeight == -1) {
            computeHeights();
        }
        return expandedHeight;
    }

    public int getWidth() {
        return -1;
    }

    /**
     * Advances pos in the same steps as computeHeights(): label, then error lines only when
     * selected and checked, then the cell row. Drawing therefore fills exactly the height
     * reported. Cells go left to right, 2 px apart, and the focused cell is highlighted only while
     * the item is selected.
     */
    public void paint(Graphics g, int w, int h, boolean selected) {
        int[] pos = new int[2];
        pos[0] = 2;
        pos[1] = 2;
        // draw the title
        g.setColor(Layout.textColor);
        g.drawString(label, pos[0], pos[1], Graphics.TOP | Graphics.LEFT);
        pos[1] += (2 + font.getHeight());
        // draw errors
        if (selected && errorLines != null
            && (status == 0
                || status == 1)) {
            if (status == 1) {
                g.setColor(0xB9E4A9);
            } else {
                g.setColor(0xff0000);
            }
            for (int i = 0; i < errorLines.length; i++) {
                g.drawString(errorLines[i], pos[0], pos[1],
                             Graphics.TOP | Graphics.LEFT);
                pos[1] += font.getHeight();
                if (i < errorLines.length - 1) {
                    pos[1] += 2;
                }
            }
            pos[1] += 2;
        }
        String dayString = String.valueOf(dayText);
        UiUtils.drawButton(g, (selected && focusIndex == 0),
                           true, 0x333333, pos[0], pos[1],
                           dayWidth, font.getHeight() + cellPadding, font,
                           dayString);
        pos[0] += dayWidth + 2;
        UiUtils.drawButton(g, (selected && focusIndex == 1),
                           true, 0x333333, pos[0], pos[1],
                           monthWidth, font.getHeight() + cellPadding, font,
                           months[monthIndex]);
        pos[0] += monthWidth + 2;
        // draw icon to indicate validation state
        Image icon = null;
        // Edited (-1) and validating (-2) share one icon; an untouched field shows none.
        switch (status) {
        case -3:
            icon = null;
            break;
        case -2:
            icon = ImageCache.icons[36];
            break;
        case -1:
            icon = ImageCache.icons[36];
            break;
        case 0:
            icon = ImageCache.icons[19];
            break;
        case 1:
            icon = ImageCache.icons[18];
            break;
        }
        if (icon != null) {
            // Centers the icon on the cell row, 2 px to the right of the year cell.
            int vCenter = pos[1] +
                (cellPadding + font.getHeight()) / 2;
            g.drawImage(icon, pos[0] + yearWidth + 2,
                        vCenter, Graphics.VCENTER | Graphics.LEFT);
        }
        String yearString = String.valueOf(yearText);
        UiUtils.drawButton(g, (selected && focusIndex == 2),
                           true, 0x333333, pos[0], pos[1],
                           yearWidth, font.getHeight() + cellPadding, font,
                           yearString);
    }

    public boolean canFocus() {
        return true;
    }

    /**
     * Marks both buffers fresh so the first digit typed after refocusing replaces the old value,
     * and routes screen actions to this item.
     */
    public void onFocusGained() {
        super.onFocusGained();
        dayFresh = true;
        yearFresh = true;
        screen.setActionListener(this);
    }

    public void onPosition(int x, int y) {
        // compute hotspot areas
        // skip the title
        if (y <= 2 + font.getHeight() +
            2) return;
        if (x <= dayWidth) {
            focusIndex = 0;
            inputBox.setTitle("Select Day");
            inputBox.setMaxSize(2);
            inputBox.setString(String.valueOf(dayText));
            // The box is shared by every date field, so each open points its command listener back
            // at this instance.
            inputBox.setCommandListener(this);
            MainCanvas.showDisplayable(inputBox);
            return;
        } else if (x <= dayWidth + 2 + monthWidth) {
            focusIndex = 1;
            screen.openMenu();
            repaint();
            return;
        }
        focusIndex = 2;
        inputBox.setTitle("Select Year");
        inputBox.setMaxSize(4);
        inputBox.setString(yearText.toString());
        inputBox.setCommandListener(this);
        MainCanvas.showDisplayable(inputBox);
        repaint();
    }

    public boolean processKey(int keyCode, int gameAction) {
        // Checks run in this order: clear keys on the day or year cell, then LEFT/RIGHT moves,
        // then any other key on the month cell opening the menu, then digits. It returns false
        // only when none of these apply.
        if (keyCode == MainCanvas.softKeyRight
            || keyCode == MainCanvas.softKeyClear
            || keyCode == 8) {
            // clear button was pressed
            if (focusIndex == 0) {
                // A fresh buffer is emptied by the first clear, and later clears delete one
                // character each. Any change sets status -1 so run() revalidates.
                if (dayFresh) {
                    dayFresh = false;
                    dayText.delete(0, dayText.length());
                } else if (dayText.length() > 0) {
                    dayText.deleteCharAt(dayText.length() - 1);
                }
                status = -1;
                repaint();
                return true;
            } else if (focusIndex == 2) {
                if (yearFresh) {
                    yearFresh = false;
                    yearText.delete(0, yearText.length());
                } else if (yearText.length() > 0) {
                    yearText.deleteCharAt(yearText.length() - 1);
                }
                status = -1;
                repaint();
                return true;
            }
        }
        // handle directional keys
        if (MainCanvas.isNavigationKey(keyCode, gameAction)) {
            switch (gameAction) {
            case Canvas.LEFT:
                // Focus stops at the first and last cells instead of wrapping.
                focusIndex--;
                if (focusIndex < 0) {
                    focusIndex = 0;
                }
                repaint();
                return true;
            case Canvas.RIGHT:
                focusIndex++;
                if (focusIndex > 2) {
                    focusIndex = 2;
                }
                repaint();
                return true;
            }
        }
        // handle month menu
        if (focusIndex == 1) {
            screen.openMenu();
            return true;
        }
        // handle day and year
        char digitChar = MainCanvas.toDigitKey(keyCode);
        if (MainCanvas.isDigit(digitChar)) {
            int digit = Integer.parseInt(String.valueOf(digitChar));
            if (focusIndex == 0) {
                // A fresh day, or one already holding two digits, restarts with the new digit, so
                // typing 3, 1, 5 shows 3, then 31, then 5.
                if (dayFresh || dayText.length() >= 2) {
                    dayFresh = false;
                    dayText.delete(0, dayText.length());
                    dayText.append(digit);
                } else {
                    dayText.append(digit);
                }
                status = -1;
            } else if (focusIndex == 2) {
                // The same rule for the year at four digits: typing 2, 0, 1, 0, 7 ends as 7.
                if (yearFresh || yearText.length() >= 4) {
                    yearFresh = false;
                    yearText.delete(0, yearText.length());
                    yearText.append(digit);
                } else {
                    yearText.append(digit);
                }
                status = -1;
            }
            repaint();
            return true;
        }
        return false;
    }

    public boolean handleKey(int keyCode, int gameAction) {
        return false;
    }

    public String getLeftLabel() {
        return "Edit";
    }

    public String getRightLabel() {
        return "Clear";
    }

    /**
     * Validates at once instead of waiting for run().
     */
    public void onCommand(String menuItem) {
        monthIndex = monthIndexOf(menuItem);
        validate();
        repaint();
    }

    public void onSelect() {
        processKey(0, 8);
    }

    public void commandAction(Command command, Displayable displayable) {
        // OK copies the box text into the focused buffer without range checks, leaving them to
        // validate(). The fresh flags are not changed.
        if (command == Strings.cmdOk) {
            if (focusIndex == 0) {
                dayText.delete(0, dayText.length());
                dayText.append(inputBox.getString());
                status = -1;
            } else if (focusIndex == 2) {
                yearText.delete(0, yearText.length());
                yearText.append(inputBox.getString());
                status = -1;
            }
        }
        // OK and Cancel both empty the shared box and return to the owning screen.
        if (command == Strings.cmdOk
            || command == Strings.cmdCancel) {
            inputBox.setString("");
            MainCanvas.setScreen(screen);
        }
    }

    /**
     * validate() never sets status 1 itself; a pass only calls onAttributeAdded(). The year is
     * checked first because the day check needs it. The first failure calls setValue() with status
     * 0 and returns. Example: day "31", April, year "2010" passes year and month, then fails with
     * "Invalid day".
     */
    private void validate() {
        status = -2;
        boolean valid = true;
        String error = null;
        // validate year
        int year = -1;
        try {
            // The placeholder "YYYY" or an empty buffer throws here and counts as an invalid year.
            year = Integer.parseInt(yearText.toString());
        } catch (NumberFormatException nfe) {
            valid = false;
        }
        if (!valid || !DateField.isValidYear(year)) {
            error = "Invalid year";
            setValue((byte) 0, error);
            return;
        }
        // validate month
        valid = true;
        if (!DateField.isValidMonth(monthIndex + 1)) {
            valid = false;
        }
        if (!valid) {
            error = "Invalid month";
            setValue((byte) 0, error);
            return;
        }
        // validate day
        int day = -1;
        valid = true;
        try {
            day = Integer.parseInt(dayText.toString());
        } catch (NumberFormatException nfe) {
            valid = false;
        }
        if (!valid || !DateField.isValidDay(day, monthIndex + 1, year)) {
            error = "Invalid day";
            setValue((byte) 0, error);
            return;
        }
        listener.onAttributeAdded(this);
    }

    /**
     * Does nothing while the owning screen is hidden. tickCount resets only when a validation
     * runs, so consecutive validations are at least two ticks apart. After a long idle, though, an
     * edit is validated on the very next tick.
     */
    public void run() {
        if (screen != null && !screen.isShown()) return;
        tickCount++;
        if (tickCount < 2) return;
        if (status == -1) {
            tickCount = 0;
            validate();
        }
    }

    public String getKey() {
        return fieldKey;
    }

    /**
     * Wraps a non-empty message to the screen width and clears the lines for null or "". Heights
     * before and after recomputing are compared, using the expanded height when this item has
     * focus. The screen can then shift the items below by the difference. Needs screen to be set.
     */
    public void setValue(byte status, String error) {
        this.status = status;
        if (error != null && !error.equals("")) {
            errorLines = UiUtils.wrapText(error, font, 2,
                                          MainCanvas.screenWidth - 2);
        } else {
            errorLines = null;
        }
        int currentHeight = 0;
        boolean selected = false;
        if (screen.getFocusItem() == this) {
            selected = true;
        }
        if (selected) {
            currentHeight = getRowHeight();
        } else {
            currentHeight = getHeight();
        }
        computeHeights();
        int newHeight = 0;
        if (selected) {
            newHeight = getRowHeight();
        } else {
            newHeight = getHeight();
        }
        screen.onItemResized(this, currentHeight, newHeight);
        listener.onAttributeSet(this, isValid());
        repaint();
    }

    public boolean isValid() {
        return status == 1;
    }

    /**
     * Joins the parts without zero padding: year "2010", monthIndex 3 and day "7" give "2010-4-7".
     */
    public String getValue() {
        return yearText + "-" + (monthIndex + 1) + "-" + dayText;
    }

    public static void initStatics() {
        font = Layout.fontSmallBold;
        months = new String[] {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
        };
        // months with 31 days
        longMonths = new int[] {
            1, 3, 5, 7, 8, 10, 12
        };
        monthItems = new Vector();
        // The sample strings "88", "XXX" and "8888" size the cells for two digits, three letters
        // and four digits.
        dayWidth = 2 * 2 + font.stringWidth("88") + 2 * 2;
        monthWidth = 2 * 2 + font.stringWidth("XXX") + 2 * 2;
        yearWidth = 2 * 2 + font.stringWidth("8888") + 2 * 2;
    }

    /**
     * Resets every static. The next constructor rebuilds inputBox lazily, but the fonts, names,
     * list and widths come back only through initStatics().
     */
    public static void clears() {
        font = null;
        months = null;
        longMonths = null;
        inputBox = null;
        monthItems = null;
        dayWidth = 0;
        monthWidth = 0;
        yearWidth = 0;
    }
}
