package app.ui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActiveChatsTest
{
  @Test
  public void requestsRoomsChatsAndGroupChatsInOneListAndOneJumpsToTheNextUnread() throws Exception
  {
    AppHarness.registerNewUser("0822000001", "ada", "1234");
    ProtocolClient bob = new ProtocolClient();
    bob.registerAndLogin("0822000002", "bob", "Bob", "1234");
    ProtocolClient carl = new ProtocolClient();
    carl.registerAndLogin("0822000003", "carl", "Carl", "1234");
    // Bob only asks, so he stays a friend request.
    bob.send("RA", "ada@talkio.example", "", "Friends", "0"); // a request
    carl.send("RA", "ada@talkio.example", "", "Friends", "0");
    AppHarness.waitFor("carl's request", () -> ChatItem.isFriendRequest("carl@talkio.example"), 10000);
    // Accepting makes Carl a friend, so his message below opens a chat.
    AppHarness.onEventThread(() -> ChatItem.findByJid("carl@talkio.example").onCommand("Accept"));
    carl.expect("REE");
    carl.send("M", "ada@talkio.example", "hello ada"); // an open chat, unread

    // Focus is left on Carl's row so the check below shows the list reopening at its top.
    AppHarness.press('4'); // Active Chats, left with the focus on Carl's chat
    ActiveChats before = AppHarness.waitForScreen(ActiveChats.class, 5000);
    AppHarness.focus(before, AppHarness.waitForItem(before, "Carl Tester"));
    AppHarness.onEventThread(() -> Twogo.mainMenu.goBackNow());
    AppHarness.press('3'); // the rooms lobby: join the Lobby, then back to the main menu
    LobbyScreen lobby = AppHarness.waitForScreen(LobbyScreen.class, 10000);
    AppHarness.focus(lobby, AppHarness.waitForItem(lobby, "Lobby (0)"));
    AppHarness.press(AppHarness.FIRE);
    AppHarness.waitForScreen(MessageList.class, 10000);
    AppHarness.onEventThread(() -> Twogo.mainMenu.goBackNow());
    // Bob joins the room and speaks while the user is away, so the Lobby has news.
    bob.send("rooms", "1");
    bob.send("CRM", "r1", "anyone here?"); // the room has news

    AppHarness.waitForScreen(MainScreen.class, 5000);
    AppHarness.press('4');
    ActiveChats chats = AppHarness.waitForScreen(ActiveChats.class, 5000);
    AppHarness.press('7'); // a group chat
    AppHarness.waitForItem(chats, "My Group Chat 1");
    // Requests, rooms, chats, group chats, then the entry that starts one.
    String[] order = { "Bob Tester", "Lobby", "Carl Tester", "My Group Chat 1", "Start a group chat" };
    for (int i = 0; i < order.length; i++)
    {
      assertEquals(order[i], chats.getItem(i).text);
    }
    assertTrue("the top row in view", chats.getTopGap(0) <= 0);
    AppHarness.focus(chats, chats.getItem(0));
    // Key 1 wraps through the unread rows only: Lobby, Carl, Lobby.
    AppHarness.press('1');
    assertEquals("Lobby", chats.getFocusItem().text);
    AppHarness.press('1');
    assertEquals("Carl Tester", chats.getFocusItem().text);
    AppHarness.press('1');
    assertEquals("Lobby", chats.getFocusItem().text);
  }
}
