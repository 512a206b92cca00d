package app.ui;

import java.util.Calendar;

import org.junit.Test;

import static app.ui.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MainMenuTest
{
  @Test
  public void eightEntriesKeysMarkersShortcutOverlayAndClock() throws Exception
  {
    final MainScreen menu = registerNewUser("0824440001", "menus", "1234");
    String shown = shownText();
    String[] entries = { "Friends", "Add Friends", "Talkline Rooms", "Active Chats", "My Profile", "Talkline News", "Get GoCredits", "Settings" };
    for (String e : entries)
    {
      assertTrue(e, shown.contains(e));
    }
    Calendar now = Calendar.getInstance();
    boolean clock = false;
    now.add(Calendar.MINUTE, 1); // the first tick comes at once, so the clock may be a second ahead
    for (int back = 0; back < 4; back++, now.add(Calendar.MINUTE, -1)) // the program counts its own seconds, which may lag
    {
      clock |= shown.contains(String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
    }
    assertTrue(shown, clock);
    ItemListScreen[] opened = { Twogo.rosterView, Twogo.addFriendMenu, Twogo.lobbyScreen, Twogo.activeChats, Twogo.profileScreen, Twogo.newsScreen, Twogo.topUpScreen, Twogo.settingsMenu };
    // Keys 1 to 8 open the entries in the order listed. goBackNow returns to the menu so that each
    // key press starts from it.
    for (int i = 0; i < 8; i++)
    {
      press('1' + i);
      assertSame(entries[i], opened[i], MainCanvas.getScreen());
      onEventThread(() -> menu.goBackNow());
    }

    // '0' shows the shortcut overlay, whose text is checked in full.
    press('0');
    shown = shownText();
    assertTrue(shown, shown.contains("Shortcut Keys: 1 My Profile 2 Talkline Rooms 3 Active Chats 4 Get GoCredits 5 Change Presence 6 Sound Off"));
    press('6');
    // Shortcut 6 turns sound off.
    assertFalse(AppState.alertFlags[8]);
    onEventThread(() -> { Strings.mainMenuItems[5] = "Sound Off"; AppState.loadSettings(); }); // a restart's label
    press('0');
    // After the settings are reloaded, the shortcut's label offers the opposite setting.
    assertTrue(shownText().contains("6 Sound On"));
    press('5');
    assertSame(SettingsScreen3.presenceSettings, MainCanvas.getScreen());
    onEventThread(() -> menu.goBackNow());

    ProtocolClient other = new ProtocolClient();
    other.registerAndLogin("0824440002", "pal", "Pal", "1234");
    befriend(other, "pal");
    other.send("M", AppState.getUsername(), "hello");
    // A message from a new friend marks the Friends entry unread.
    waitFor("the unread marker on Friends", () -> ((BaseItem) menu.getItem(0)).isUnread(), 10000);
    other.send("STU", "busy");
    // The friend's status change sets the second marker. The count then reads (1/1).
    waitFor("the pending marker on Friends", () -> ((BaseItem) menu.getItem(0)).isFavorite(), 10000);
    assertEquals("Friends (1/1)", menu.getItem(0).text);
  }
}
