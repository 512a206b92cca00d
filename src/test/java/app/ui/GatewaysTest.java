package app.ui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GatewaysTest
{
  @Test
  public void settingsGatewaysShowsTheServersPageAndALinkOpensItsForm() throws Exception
  {
    AppHarness.start("0821110082", "gater");
    AppHarness.press('8');
    SettingsScreen3 settings = AppHarness.waitForScreen(SettingsScreen3.class, 5000);
    AppHarness.focus(settings, AppHarness.waitForItem(settings, "Gateways"));
    AppHarness.press(AppHarness.FIRE);
    final GatewayListMenu page = AppHarness.waitForScreen(GatewayListMenu.class, 5000);
    // Opening Gateways asks the server for its page.
    AppHarness.received("gateways_list");
    Item feedback = AppHarness.waitForItem(page, "Feedback");
    // The label is the action beside each entry: "Write" for one with a form, "Soon" for one
    // without.
    assertEquals("Write", feedback.label);
    assertEquals("Soon", AppHarness.waitForItem(page, "Talkio to SMS").label);
    assertTrue(AppHarness.shown(page), AppHarness.shown(page).matches(".*Talkio gateways.*Talkio to SMS.*Feedback.*Choose a gateway.*"));
    // an entry without a form: the page waits for the server, which ends the wait
    AppHarness.focus(page, AppHarness.waitForItem(page, "Talkio to SMS"));
    AppHarness.press(AppHarness.FIRE);
    // Choosing the entry without a form sends its index; the page stays modal until the server
    // replies.
    AppHarness.received("gateways_list|1");
    AppHarness.waitFor("the page back from loading", () -> !page.modal, 5000);
    AppHarness.focus(page, AppHarness.waitForItem(page, "Feedback")); // the page was rebuilt
    AppHarness.press(AppHarness.FIRE);
    // The entry with a form opens it as a ReplyForm titled after the entry.
    AppHarness.received("gateways_list|2");
    ReplyForm form = AppHarness.waitForScreen(ReplyForm.class, 5000);
    assertEquals("Feedback", form.getTitle());
    AppHarness.waitForItem(form, "Your feedback");
    AppHarness.press(MainCanvas.softKeyRight); // Back: the page again, not "Loading..."
    AppHarness.waitForScreen(GatewayListMenu.class, 5000);
    assertFalse(page.modal);
  }
}
