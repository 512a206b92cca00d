package app.ui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServerFormTest
{
  @Test
  public void serverFormSendsItsTextWithTheButtonAndShowsTheReply() throws Exception
  {
    AppHarness.start("0821110083", "seeker");
    ProtocolClient zoe = new ProtocolClient();
    zoe.registerAndLogin("0821110084", "zoe", "Zoella", "1234");
    AppHarness.press('2');
    AddFriendMenu page = AppHarness.waitForScreen(AddFriendMenu.class, 5000);
    Item link = AppHarness.waitForItem(page, "Find by name");
    // Without (?s), "." does not cross line ends, so the three entries must be on one line in this
    // order.
    assertTrue(AppHarness.shown(page), AppHarness.shown(page).matches(".*By Username.*Meet Someone Find by name.*"));
    AppHarness.focus(page, link);
    AppHarness.press(AppHarness.FIRE);
    AppHarness.received("gateways_addlist|1");
    final ReplyForm form = AppHarness.waitForScreen(ReplyForm.class, 5000);
    assertEquals("Find by name", form.getTitle());
    final Item field = AppHarness.waitForItem(form, "First or last name");
    final Item send = AppHarness.waitForItem(form, "Send");
    // The form's first item is an image, before the title's field.
    assertTrue(AppHarness.describe(), form.getItem(0) instanceof ImageItem);
    // The text is set directly instead of through the phone's text box.
    AppHarness.onEventThread(() -> ((TextItem) field).setText("zoel"));
    AppHarness.focus(form, send);
    AppHarness.press(AppHarness.FIRE);
    AppHarness.received("|zoel");
    MessageBox2 reply = AppHarness.waitForScreen(MessageBox2.class, 5000);
    assertEquals("Find by name", reply.getTitle());
    // The reply keeps the form's title.
    AppHarness.waitFor("the result", () -> AppHarness.shown(reply).contains("Found: Zoella Tester (zoe)."), 5000);
  }
}
