package app.ui;

import javax.microedition.lcdui.Font;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ScreensTest
{
  /**
   * A menu longer than the popup (the birthday's Jan-Dec on the details form) scrolled down by the
   * arrows: a tap on the top row shown selects that row's entry, and a second tap runs it.
   */
  @Test
  public void aTapInAScrolledMenuHitsTheRowShown() throws Exception
  {
    AppHarness.boot();
    AppHarness.enterNumber("0821270001", MessageScreen.class);
    AppHarness.press(MainCanvas.softKeyLeft);
    final RegistrationScreen form = AppHarness.waitForScreen(RegistrationScreen.class, 10000);
    DateField birthday = AppHarness.itemOf(form, DateField.class);
    AppHarness.focus(form, birthday);
    AppHarness.press(AppHarness.RIGHT); // the month
    AppHarness.press(AppHarness.FIRE);
    for (int i = 0; i < 11; i++)
    {
      AppHarness.press(AppHarness.DOWN); // to Dec: the window moves down one row
    }
    // Eleven presses take the selection from Jan to Dec, and the window has moved down exactly one
    // row.
    assertEquals(1, form.menuTopIndex);
    // The top row shown (Feb) lies under the popup's title.
    final int y = (Integer) AppHarness.field(form, "popupY") + ((Font) AppHarness.field(form, "titleFont")).getHeight() + 6;
    // The first tap selects Feb and the second runs it.
    for (int i = 0; i < 2; i++)
    {
      AppHarness.onEventThread(() -> {
        MainCanvas.getInstance().pointerPressed(MainCanvas.centerX, y);
        MainCanvas.getInstance().pointerReleased(MainCanvas.centerX, y);
      });
    }
    // field returns an Object, so the expected value is cast to byte to compare as a Byte.
    // monthIndex counts from 0.
    assertEquals((byte) 1, AppHarness.field(birthday, "monthIndex")); // Feb
  }
}
