package app.ui;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GoCreditsTest
{
  @Test
  public void packagesSmsPurchaseManualAndShare() throws Exception
  {
    File outbox = File.createTempFile("sms", ".txt");
    // SMS sends are written to this file, so the test can read what would have gone out.
    System.setProperty("sms.outbox", outbox.getPath());
    AppHarness.registerNewUser("0821110020", "payer", "1234");
    // The packages come in after the menu, so the top-up screen waits for all four.
    AppHarness.waitFor("the server's packages", () -> CreditOption.size() == 4, 5000); // they follow the menu
    AppHarness.press('7');
    TopUpScreen top = AppHarness.waitForScreen(TopUpScreen.class, 5000);
    // An SMS package: the SMS goes to the short code, the user and the server are told.
    choose(top, "Get 10 (R5)");
    shows(MessageBox2.class, "A request has been sent for 10 to be added to your account.");
    // The outbox line is the address, a tab, then the body with the package size.
    assertEquals("sms://31234\tTALKIO 10\n", new String(Files.readAllBytes(outbox.toPath())));
    AppHarness.press(MainCanvas.softKeyRight);
    // A second notice follows, because no payment for the SMS ever reaches this server.
    shows(MessageBox2.class, "no payment reached this server");
    AppHarness.press(MainCanvas.softKeyRight);
    // An in-app package is a purchase: answered unpaid.
    AppHarness.press('7');
    choose(AppHarness.waitForScreen(TopUpScreen.class, 5000), "Get 50 (R20)");
    shows(MessageBox.class, "for 50 GoCredits was not made");
    AppHarness.press(MainCanvas.softKeyLeft);
    choose(AppHarness.waitForScreen(TopUpScreen.class, 5000), "Get GoCredits Manually");
    shows(MessageBox2.class, "31234 for 10 GoCredits (R5)");
    AppHarness.press(MainCanvas.softKeyRight);
    // An SMS that cannot be sent: the manual codes instead.
    System.setProperty("sms.outbox", outbox.getParent());
    choose(AppHarness.waitForScreen(TopUpScreen.class, 5000), "Get 25 (R10)");
    shows(MessageBox.class, "SMS sending failed.");
    shows(MessageBox.class, "31234 for 25 GoCredits (R10)");
    AppHarness.press(MainCanvas.softKeyLeft);
    // Sharing more GoCredits than the account has (nothing was bought): the not-enough prompt.
    ProtocolClient bob = new ProtocolClient();
    bob.registerAndLogin("0821110021", "bob", "Bob", "1234");
    // 21 is more than the account holds, as nothing was bought.
    share((ChatScreen) AppHarness.befriend(bob, "bob"), "21");
    shows(ConfirmDialog.class, "You do not have enough GoCredits.");
    AppHarness.press(MainCanvas.softKeyLeft); // "Top Up"
    AppHarness.waitForScreen(TopUpScreen.class, 5000);
  }

  /**
   * Each wait, first for the screen and then for the text, gives up after 5 seconds.
   */
  private static void shows(Class<?> screen, final String text) throws Exception
  {
    AppHarness.waitForScreen(screen, 5000);
    AppHarness.waitFor("\"" + text + "\"", () -> AppHarness.shownTextContains(text), 5000);
  }

  private static void choose(ItemListScreen screen, String entry) throws Exception
  {
    AppHarness.focus(screen, AppHarness.waitForItem(screen, entry));
    AppHarness.press(AppHarness.FIRE);
  }

  private static void share(final ChatScreen friend, String amount) throws Exception
  {
    AppHarness.onEventThread(() -> friend.onCommand("Share GoCredits"));
    ShareGoCreditsScreen share = AppHarness.waitForScreen(ShareGoCreditsScreen.class, 5000);
    AppHarness.fill(share, "Amount:", amount);
    choose(share, "Send");
  }
}
