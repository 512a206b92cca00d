package app.ui;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest
{
  @Test
  public void settingsReachTheServerAndTheNewPasswordLogsIn() throws Exception
  {
    AppHarness.registerNewUser("0821110022", "tuner", "1234");
    AppHarness.waitFor("the server's settings", () -> AppState.showOffline, 5000); // SEG follows the menu
    AppHarness.press('8');
    // General: a change goes to the server on leaving.
    open("General Settings");
    AppHarness.choose(SettingsScreen3.generalSettings, "Show Offline Friends", "No");
    AppHarness.press(MainCanvas.softKeyRight);
    // Fields after the name: the third is 0 once Show Offline Friends is No.
    AppHarness.received("SES|0|tuner|0|0|1|1|0|1");
    // Chat: rooms nickname and text size; another user sees the nickname.
    open("Chat Settings");
    AppHarness.fill(SettingsScreen3.chatSettings, "Rooms Nickname:", "Zed");
    AppHarness.choose(SettingsScreen3.chatSettings, "Text Size", "Large");
    AppHarness.press(MainCanvas.softKeyRight);
    // Only the changed fields differ from the frame before: the name goes from tuner to Zed, and
    // the sixth field from 1 to 2 for Large.
    AppHarness.received("SES|0|Zed|0|0|1|2|0|1");
    ProtocolClient peer = new ProtocolClient();
    peer.registerAndLogin("0821110023", "peer", "Peer", "1234");
    peer.send("PG", "tuner");
    // Field 9 of another user's PG reply carries the rooms nickname, not the username.
    assertEquals("Zed", peer.expect("PG")[9]);
    // Alerts: a flag set to No is kept, and shown as No when the screen opens again.
    open("Alert Settings");
    AppHarness.choose(SettingsScreen3.alertSettings, "Friend Online", "No");
    // The flag changes as soon as it is chosen, before the screen is left.
    assertFalse(AppState.alertFlags[0]);
    AppHarness.press(MainCanvas.softKeyRight);
    open("Alert Settings");
    assertEquals("No", ((ChoiceField) AppHarness.waitForItem(SettingsScreen3.alertSettings, "Friend Online")).getText());
    AppHarness.press(MainCanvas.softKeyRight);
    // Shortcuts, About, Help: the info box.
    open("Chatter Shortcuts");
    // Each info box closes back to Settings, which the next open waits for.
    shows("Press 0 anywhere for shortcut menu.");
    open("About");
    shows("www.chatter.example");
    open("Help");
    shows("Please visit www.chatter.example/help");
    // Change Password: the server takes it, and the new password logs in.
    open("Change Password");
    PasswordScreen password = AppHarness.waitForScreen(PasswordScreen.class, 5000);
    AppHarness.focus(password, AppHarness.waitForItem(password, "New Password:"));
    // A digit on the focused field opens the phone's box, numeric and at most four long.
    AppHarness.press('5'); // the phone's box for a PIN: four digits
    AppHarness.waitFor("the PIN box", () -> AppHarness.current() instanceof TextBox
      && ((TextBox) AppHarness.current()).getConstraints() == TextField.NUMERIC && ((TextBox) AppHarness.current()).getMaxSize() == 4, 5000);
    // The box is cancelled to get back to the form, and fill then sets both fields.
    AppHarness.onEventThread(() -> ((TextItem) password.getFocusItem()).commandAction(Strings.cmdCancel, AppHarness.current()));
    AppHarness.fill(password, "New Password:", "5678");
    AppHarness.fill(password, "Confirm Password:", "5678");
    AppHarness.focus(password, AppHarness.waitForItem(password, "Change"));
    AppHarness.press(AppHarness.FIRE);
    shows("Your password has been changed.");
    // A fresh connection logging in with 5678 proves the server kept the new password.
    ProtocolClient again = new ProtocolClient();
    again.send("0L", "tuner", "5678", "ZA", "en", "tuner", "0", "null", "0");
    again.expect("0L");
  }

  /** Chooses an entry of the Settings menu. */
  private static void open(String entry) throws Exception
  {
    // Waits for the Settings screen, so the step before must have returned to it.
    SettingsScreen3 settings = AppHarness.waitForScreen(SettingsScreen3.class, 5000);
    AppHarness.focus(settings, AppHarness.waitForItem(settings, entry));
    AppHarness.press(AppHarness.FIRE);
  }

  /** The info box shows the text; Continue goes back. */
  private static void shows(final String text) throws Exception
  {
    // Closing with the right soft key returns to Settings for the next open.
    AppHarness.waitForScreen(MessageBox2.class, 5000);
    String shown = AppHarness.shownText();
    assertTrue(shown, shown.contains(text));
    AppHarness.press(MainCanvas.softKeyRight);
  }
}
