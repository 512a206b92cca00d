package app.ui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FriendsTest
{
  static final String AMY = "amy@talkio.example", BOB = "bob@talkio.example";

  /** Rename Bob, move him to another group, then remove him with "Remove and block user" ticked. */
  @Test
  public void renameMoveAndRemoveAndBlockAFriend() throws Exception
  {
    AppHarness.registerNewUser("0821110003", "amy", "1234");
    ProtocolClient bob = new ProtocolClient();
    bob.registerAndLogin("0821110004", "bob", "Bob", "1234");
    final ChatScreen friend = AppHarness.addEachOther(bob, BOB);
    AppHarness.onEventThread(() -> Twogo.mainMenu.showScreen(0));
    AppHarness.waitForScreen(MessageBox2.class, 5000); // the server's "request sent" notice
    AppHarness.press(MainCanvas.softKeyLeft);
    FriendsForm list = AppHarness.waitForScreen(FriendsForm.class, 5000);

    AppHarness.onEventThread(() -> friend.onCommand("Rename Friend"));
    RenameContactScreen rename = AppHarness.waitForScreen(RenameContactScreen.class, 5000);
    AppHarness.type("Bobby");
    AppHarness.focus(rename, AppHarness.waitForItem(rename, "Rename"));
    AppHarness.press(AppHarness.FIRE);
    AppHarness.received("RC|" + BOB + "|Bobby\n");
    assertEquals("Bobby", friend.getView().getText());

    AppHarness.onEventThread(() -> FriendGroup.getOrCreate("Family")); // a second group (New Group is the groups test's)
    AppHarness.onEventThread(() -> friend.onCommand("Move Friend"));
    MoveFriendScreen move = AppHarness.waitForScreen(MoveFriendScreen.class, 5000);
    AppHarness.choose(move, "New Group Name:", "Family");
    AppHarness.focus(move, AppHarness.waitForItem(move, "Move Friend"));
    AppHarness.press(AppHarness.FIRE);
    AppHarness.received("RR|" + BOB + "|Family\n");
    assertEquals("Family", friend.group.getName());

    AppHarness.onEventThread(() -> friend.onCommand("Remove Friend"));
    ConfirmDialog dialog = AppHarness.waitForScreen(ConfirmDialog.class, 5000);
    SelectItem block = (SelectItem) AppHarness.waitForItem(dialog, "Remove and block user");
    AppHarness.focus(dialog, block);
    AppHarness.press(AppHarness.FIRE);
    assertTrue(block.isSelected());
    AppHarness.press(AppHarness.DOWN);
    AppHarness.press(MainCanvas.softKeyLeft);
    assertEquals(AMY, bob.expect("RD")[1]);
    AppHarness.received("RB|" + BOB + "\n");
    AppHarness.received("RD|" + BOB + "\n");
    assertNull(ChatItem.findBuddy(BOB));

    // A basic entry (RE) and then the full one (REE) for Zed, who comes online: counted once, online.
    Twogo.connection.enqueue("RE\u0001Friends\u0001Zed\u0001zed@talkio.example;");
    Twogo.connection.enqueue("REE\u0001zed@talkio.example\u00010\u0001Zed\u0001Friends\u00011\u0001Hi;");
    Twogo.connection.enqueue("P\u0001A\u0001zed@talkio.example;");
    AppHarness.onEventThread(() -> Twogo.rosterView.goBackNow());
    AppHarness.waitForItem(list, "Friends (1/1)");
  }
}
