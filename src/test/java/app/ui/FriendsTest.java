package app.ui;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FriendsTest
{
  static final String AMY = "amy@talkio.example", BOB = "bob@talkio.example";
  static final StringBuffer serverLog = new StringBuffer();

  /** Rename Bob, move him to a new group, then remove him with "Remove and block user" ticked. */
  @Test
  public void renameMoveAndRemoveAndBlockAFriend() throws Exception
  {
    final PrintStream out = System.out;
    System.setOut(new PrintStream(new OutputStream()
    {
      public void write(int b)
      {
        out.write(b);
        serverLog.append((char) b);
      }
    }, true));
    AppHarness.registerNewUser("0821110003", "amy", "1234");
    ProtocolClient bob = new ProtocolClient();
    bob.registerAndLogin("0821110004", "bob", "Bob", "1234");
    Twogo.instance.sendRegistration(BOB, "", "Friends", 0, false);
    bob.expect("P");
    bob.send("RA", AMY, "", "Friends", "0");
    AppHarness.waitFor("Bob in the friends list", () -> ChatItem.findBuddy(BOB) != null, 10000);
    final ChatScreen friend = ChatItem.findBuddy(BOB);
    AppHarness.onEventThread(() -> Twogo.mainMenu.showScreen(0));
    AppHarness.waitForScreen(MessageBox2.class, 5000); // the server's "request sent" notice
    AppHarness.press(MainCanvas.softKeyLeft);
    FriendsForm list = AppHarness.waitForScreen(FriendsForm.class, 5000);

    AppHarness.onEventThread(() -> friend.onCommand("Rename Friend"));
    RenameContactScreen rename = AppHarness.waitForScreen(RenameContactScreen.class, 5000);
    AppHarness.type("Bobby");
    AppHarness.focus(rename, AppHarness.waitForItem(rename, "Rename"));
    AppHarness.press(AppHarness.FIRE);
    waitForFrame("> RC|" + BOB + "|Bobby");
    assertEquals("Bobby", friend.getView().getText());

    AppHarness.onEventThread(() -> FriendGroup.findGroup("Friends").onCommand("New Group"));
    AddGroupScreen add = AppHarness.waitForScreen(AddGroupScreen.class, 5000);
    AppHarness.type("Family");
    AppHarness.focus(add, AppHarness.waitForItem(add, "Add"));
    AppHarness.press(AppHarness.FIRE);
    AppHarness.onEventThread(() -> friend.onCommand("Move Friend"));
    MoveFriendScreen move = AppHarness.waitForScreen(MoveFriendScreen.class, 5000);
    AppHarness.choose(move, "New Group Name:", "Family");
    AppHarness.focus(move, AppHarness.waitForItem(move, "Move Friend"));
    AppHarness.press(AppHarness.FIRE);
    waitForFrame("> RR|" + BOB + "|Family");
    assertEquals("Family", friend.status.getName());

    AppHarness.onEventThread(() -> friend.onCommand("Remove Friend"));
    ConfirmDialog dialog = AppHarness.waitForScreen(ConfirmDialog.class, 5000);
    SelectItem block = (SelectItem) AppHarness.waitForItem(dialog, "Remove and block user");
    AppHarness.focus(dialog, block);
    AppHarness.press(AppHarness.FIRE);
    assertTrue(block.isSelected());
    AppHarness.press(AppHarness.DOWN);
    AppHarness.press(MainCanvas.softKeyLeft);
    assertEquals(AMY, bob.expect("RD")[1]);
    waitForFrame("> RB|" + BOB);
    waitForFrame("> RD|" + BOB);
    assertNull(ChatItem.findBuddy(BOB));
  }

  /** Waits until the server stand-in has logged the frame ("> " in, fields split by '|'). */
  static void waitForFrame(final String frame) throws InterruptedException
  {
    AppHarness.waitFor("the frame " + frame, () -> serverLog.indexOf(frame + "\n") >= 0, 5000);
  }
}
