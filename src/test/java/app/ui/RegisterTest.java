package app.ui;

import org.junit.Test;

import static app.ui.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterTest
{
  @Test
  public void knownNumberGetsThePinPromptNewNumberTheCheckedDetailsFormAndSubmitLogsIn() throws Exception
  {
    // The number is registered over the wire first, so the app later finds it known and asks for a
    // PIN instead of showing the details form.
    boot();
    ProtocolClient old = new ProtocolClient();
    old.registerAndLogin("0831112222", "olduser", "Old", "4321");
    old.close();
    waitForScreen(MessageScreen.class, 20000);
    assertTrue(shownText().contains("Welcome to Talkio."));
    press(MainCanvas.softKeyLeft);
    SearchScreen where = waitForList(null);
    waitFor("the top countries above the full list", () -> shownTextContains("Kenya South Africa Nigeria Kenya Ghana"), 5000);
    type("United K"); // names are matched by their letters and digits, as the search is
    assertTrue(shownText(), shownTextContains("United Kingdom") && !shownTextContains("United States"));
    // Eight presses, one per character of "United K", empty the search before "Ken" is typed.
    for (int i = 0; i < 8; i++)
    {
      press(MainCanvas.softKeyRight);
    }
    type("Ken");
    String shown = shownText();
    assertTrue(shown.contains("Where do you live?") && shown.contains("Kenya") && !shown.contains("Nigeria"));
    focus(where, waitForItem(where, "Kenya"));
    press(FIRE);
    SearchScreen language = waitForList(where);
    shown = shownText();
    assertTrue(shown, shown.contains("Which language do you speak?") && shown.contains("Kiswahili") && !shown.contains("Hausa"));
    pick(language, "Eng", "English");

    MobileNumberForm number = waitForScreen(MobileNumberForm.class, 10000);
    type("12");
    waitFor("the server's hint", () -> shownTextContains("digits only"), 10000);
    // Continue is not on the form while the number is refused (-1 means absent).
    assertEquals(-1, number.indexOfItem(number.findItem("Continue")));
    // Two presses remove the two digits typed.
    press(MainCanvas.softKeyRight);
    press(MainCanvas.softKeyRight);
    type("0831112222");
    focus(number, waitForItem(number, "Continue"));
    press(FIRE);
    waitForScreen(LoginForm.class, 10000);
    waitFor("the PIN prompt", () -> shownTextContains("PIN for 0831112222."), 5000);

    press(MainCanvas.softKeyRight);
    // The same form object comes back, not a new one.
    assertEquals(number, waitForScreen(MobileNumberForm.class, 5000));
    type("0821234567");
    focus(number, waitForItem(number, "Continue"));
    press(FIRE);
    waitForScreen(MessageScreen.class, 10000);
    assertTrue(shownText().contains("not yet registered"));
    press(MainCanvas.softKeyLeft);
    RegistrationScreen form = waitForScreen(RegistrationScreen.class, 10000);
    focus(form, waitForItem(form, "Choose a Username"));
    type("olduser");
    waitFor("the server's hint", () -> shownTextContains("That username is taken."), 10000);
    // Seven presses, one per character of "olduser", empty the field.
    for (int i = 0; i < 7; i++)
    {
      press(MainCanvas.softKeyRight);
    }
    submitDetails(form, "newbie", "1234", "Nairobi"); // the one location offered
    assertTrue(shownText().contains("Newbie"));
  }
}
