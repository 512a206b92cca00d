package app.ui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FriendRequestTest
{
  static final String ANN = "ann@talkio.example", DAN = "dan@talkio.example", EVE = "eve@talkio.example";

  @Test
  public void aSecondUserAsksToBeAFriendAndTheUserViewsAcceptsOrDeclines() throws Exception
  {
    AppHarness.registerNewUser("0821230001", "ann", "1234");
    ProtocolClient dan = new ProtocolClient();
    dan.registerAndLogin("0821230002", "dan", "Dan", "1234");
    // Dan asks Ann to be a friend; the request shows as a row in her friends list.
    dan.send("RA", ANN, "", "Friends", "0");
    AppHarness.press('1');
    FriendsForm friends = AppHarness.waitForScreen(FriendsForm.class, 5000);
    Item entry = AppHarness.waitForItem(friends, "Dan Tester");
    assertTrue(AppHarness.shown(friends).contains("Wants to be your friend"));
    AppHarness.focus(friends, entry);
    // Selecting the request row fetches Dan's profile, seen as the PSPG frame out and its reply
    // below.
    AppHarness.press(AppHarness.FIRE);
    AppHarness.waitForFrame("> PSPG|" + DAN);
    AppHarness.waitForFrame("< PSPG|" + DAN + "|0|Dan Tester||Male|");
    AppHarness.waitForScreen(MessageBox2.class, 5000);
    AppHarness.press(MainCanvas.softKeyLeft);
    ProfileScreen profile = AppHarness.waitForScreen(ProfileScreen.class, 5000);
    assertTrue(AppHarness.shown(profile), AppHarness.shown(profile).contains("Dan Tester") && AppHarness.shown(profile).contains("Gauteng"));
    // The left soft key on the profile accepts, which the server passes to Dan as REE.
    AppHarness.press(MainCanvas.softKeyLeft);
    assertEquals(ANN, dan.expect("REE")[1]);
    AppHarness.waitFor("Dan as a friend", () -> ChatItem.findBuddy(DAN) != null, 5000);

    ProtocolClient eve = new ProtocolClient();
    eve.registerAndLogin("0821230003", "eve", "Eve", "1234");
    eve.send("RA", ANN, "", "Friends", "0");
    AppHarness.waitFor("Eve's request", () -> ChatItem.findByJid(EVE) instanceof FriendRequestItem, 5000);
    AppHarness.onEventThread(() -> ChatItem.findByJid(EVE).onSelect());
    AppHarness.waitForScreen(MessageBox2.class, 5000);
    AppHarness.press(MainCanvas.softKeyLeft);
    AppHarness.waitForScreen(ProfileScreen.class, 5000);
    // The right soft key declines: the two frames below go out and Eve's row is removed.
    AppHarness.press(MainCanvas.softKeyRight);
    AppHarness.received("P|W|" + EVE);
    AppHarness.received("RD|" + EVE);
    assertNull(ChatItem.findByJid(EVE));
  }
}
