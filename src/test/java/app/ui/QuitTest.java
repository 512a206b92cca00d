package app.ui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QuitTest
{
  static final String KIM = "kim@talkio.example", BEN = "ben@talkio.example";

  /**
   * Settings > Quit: the chat with a friend and the hidden friends group are saved for the next
   * start, the stores are closed and the server sees the user leave.
   */
  @Test
  public void quitSavesChatsAndClosedGroups() throws Exception
  {
    AppHarness.registerNewUser("0821230003", "kim", "1234");
    ProtocolClient ben = new ProtocolClient();
    ben.registerAndLogin("0821230004", "ben", "Ben", "1234");
    AppHarness.addEachOther(ben, BEN);
    ben.send("M", KIM, "see you tomorrow");
    AppHarness.waitFor("Ben's message", () -> ChatItem.findBuddy(BEN).isActive(), 5000);
    // Selecting an open group closes it, making it the hidden group Quit must save.
    AppHarness.onEventThread(() -> FriendGroup.findGroup("Friends").onSelect());
    assertTrue(!FriendGroup.findGroup("Friends").isOpen());

    AppHarness.onEventThread(() -> Twogo.settingsMenu.goBackNow());
    SettingsScreen3 settings = AppHarness.waitForScreen(SettingsScreen3.class, 5000);
    AppHarness.focus(settings, AppHarness.waitForItem(settings, "Quit"));
    AppHarness.press(AppHarness.FIRE);

    String[] gone;
    // Other presence frames may come first; only the U frame marks the user leaving, with the
    // user's id in field 2.
    do
    {
      gone = ben.expect("P");
    }
    while (!gone[1].equals("U"));
    assertEquals(KIM, gone[2]);
    // A store reports -1 for its available size once closed.
    AppHarness.waitFor("the stores closed", () -> Twogo.recordStore.getAvailableSize() == -1
      && Twogo.settingsStore.getAvailableSize() == -1, 5000);
    // Chats are saved in twogoRM under the friend's username.
    assertTrue(new DataStore("twogoRM", true).getString("ben").contains("see you tomorrow"));
    // The names of closed groups are saved in twogo3.5.
    assertEquals("Friends", new DataStore("twogo3.5", false).getString(""));
  }
}
