package app.ui;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class GroupsTest
{
  static final String BOB = "bob@talkio.example";

  /**
   * New Group refuses a blank and a taken name and adds a new one; Rename Group, Remove Group (its
   * member goes back to Friends); Msg Group lists the friends it went to.
   */
  @Test
  public void newRenameRemoveAndMessageAGroup() throws Exception
  {
    AppHarness.registerNewUser("0821110005", "amy", "1234");
    ProtocolClient bob = new ProtocolClient();
    bob.registerAndLogin("0821110006", "bob", "Bob", "1234");
    // The returned entry is bob's ChatScreen in the friends list, kept so it can later be put into
    // a group.
    final ChatScreen friend = AppHarness.addEachOther(bob, BOB);
    AppHarness.onEventThread(() -> Twogo.mainMenu.showScreen(0));
    AppHarness.waitForScreen(MessageBox2.class, 5000); // the server's "request sent" notice
    // The left soft key closes the notice and leaves the friends list showing.
    AppHarness.press(MainCanvas.softKeyLeft);
    FriendsForm list = AppHarness.waitForScreen(FriendsForm.class, 5000);

    // Each refusal shows a MessageBox instead of returning to the friends list, so the expected
    // screen class is part of the check.
    assertTrue(newGroup("", MessageBox.class).contains("Fields cannot be blank."));
    assertTrue(newGroup("Friends", MessageBox.class).contains("Group already exists."));
    newGroup("Family", FriendsForm.class);
    // A new group starts empty and shows (0/0).
    AppHarness.waitForItem(list, "Family (0/0)");
    AppHarness.onEventThread(() -> FriendGroup.findGroup("Family").onCommand("Rename Group"));
    RenameContactScreen rename = AppHarness.waitForScreen(RenameContactScreen.class, 5000);
    AppHarness.type("Kin");
    AppHarness.focus(rename, AppHarness.waitForItem(rename, "Rename"));
    AppHarness.press(AppHarness.FIRE);
    AppHarness.waitForItem(list, "Kin (0/0)");
    AppHarness.onEventThread(() -> friend.setGroup("Kin")); // a member (Move Friend is the friends test's)
    AppHarness.onEventThread(() -> FriendGroup.findGroup("Kin").onCommand("Remove Group"));
    assertNull(FriendGroup.findGroup("Kin"));
    // Removing the group moves its member back into Friends, so the friend's group is that very
    // instance.
    assertSame(FriendGroup.findGroup("Friends"), friend.group);

    AppHarness.onEventThread(() -> FriendGroup.findGroup("Friends").onCommand("Msg Group"));
    AppHarness.waitFor("the text box", () -> AppHarness.current() instanceof TextBox, 5000);
    AppHarness.onEventThread(() -> {
      TextBox box = (TextBox) AppHarness.current();
      box.setString("hello all");
      // This goes through the shared text entry helper with the send command, as the text box's
      // own Send would.
      Twogo.textEntryHelper.commandAction(Strings.sendCommand, box);
    });
    String sent = AppHarness.shown(AppHarness.waitForScreen(MessageBox2.class, 5000));
    assertTrue(sent, sent.contains("sent to the following friends") && sent.contains("Bob Tester"));
  }

  /** New Group from the Friends group's menu, the name typed, Add; returns the text of the screen that follows. */
  static String newGroup(String name, Class<? extends ItemListScreen> next) throws Exception
  {
    AppHarness.onEventThread(() -> FriendGroup.findGroup("Friends").onCommand("New Group"));
    AddGroupScreen add = AppHarness.waitForScreen(AddGroupScreen.class, 5000);
    // Typing nothing leaves the name blank, which is how the blank-name refusal is driven.
    if (!name.isEmpty())
    {
      AppHarness.type(name);
    }
    AppHarness.focus(add, AppHarness.waitForItem(add, "Add"));
    AppHarness.press(AppHarness.FIRE);
    // The next parameter is the screen expected after Add: MessageBox for a refusal, FriendsForm
    // once the group is added.
    return AppHarness.shown(AppHarness.waitForScreen(next, 5000));
  }
}
