package app.ui;

import org.junit.Test;

import static app.ui.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GroupChatTest
{
  @Test
  public void startInviteChatListKickRenameLeaveAndAcceptAnInvitation() throws Exception
  {
    // Gina is registered through the program itself; bob speaks the protocol directly, so he must
    // send his friend request before gina has anyone to invite.
    AppHarness.registerNewUser("0823000001", "gina", "1234");
    ProtocolClient bob = new ProtocolClient();
    bob.registerAndLogin("0823000002", "bob", "Bob", "1234");
    bob.send("RA", "gina@talkio.example", "", "Friends", "0");
    AppHarness.waitFor("bob's request", () -> ChatItem.isFriendRequest("bob@talkio.example"), 10000);
    AppHarness.onEventThread(() -> ChatItem.findByJid("bob@talkio.example").onCommand("Accept"));
    // Bob receives REE only once gina's Accept reaches the server, so the invite that follows can
    // find him.
    bob.expect("REE");

    AppHarness.press('4');
    ActiveChats chats = AppHarness.waitForScreen(ActiveChats.class, 5000);
    AppHarness.press('7');
    // Pressing '7' on Active Chats starts a group chat. Waiting for the Kick User tag makes sure
    // the one pending entry is the chat this user owns before it is cast and kept.
    AppHarness.waitFor("the owner's Kick User", () -> Twogo.pendingReceives.size() == 1
      && ((GroupChat) Twogo.pendingReceives.elementAt(0)).getView().tags.contains("Kick User"), 5000);
    final GroupChat mine = (GroupChat) Twogo.pendingReceives.elementAt(0);
    assertEquals("My Group Chat 1", chats.getFocusItem().text);
    pick(mine, "Invite", "Bob Tester");
    // Field 1 of the invitation is the inviter and field 2 the group chat id, which every later
    // frame about this chat carries.
    String[] invite = bob.expect("CPI");
    assertEquals("gina", invite[1]);
    bob.send("CPJ", invite[2]);
    AppHarness.onEventThread(() -> mine.onCommand("Chat"));
    final MessageList window = AppHarness.waitForScreen(MessageList.class, 5000);
    waitForLine(window, "bob has joined.");
    AppHarness.onEventThread(() -> mine.insertText(Twogo.textEntryHelper, "hi bob"));
    line(bob, "hi bob");
    bob.send("CRM", invite[2], "hi gina");
    waitForLine(window, "hi gina");

    pick(mine, "List Users", "bob"); // a pick here asks bob to add me
    pick(mine, "Kick User", "bob");
    // CPK tells the kicked member which chat it was dropped from, by the same id.
    assertEquals(invite[2], bob.expect("CPK")[1]);

    AppHarness.onEventThread(() -> mine.onCommand("Rename Group"));
    RenameGroupScreen rename = AppHarness.waitForScreen(RenameGroupScreen.class, 5000);
    enter(rename, "New Name:", "Study");
    AppHarness.onEventThread(() -> rename.onAction(rename.getItem(2)));
    assertEquals("Study", window.getTitle());
    assertEquals("Study", mine.getView().text);
    AppHarness.onEventThread(() -> mine.onCommand("Leave Room"));
    // Leaving takes the chat out of pendingReceives, which held only this one.
    assertTrue(Twogo.pendingReceives.isEmpty());

    // bob starts one and invites gina: the invitation in bob's chat, Accept joins
    bob.send("CPC");
    // The server answers CPC with the new chat's id in field 1.
    String gc = bob.expect("CPC")[1];
    bob.send("CPI", gc, "gina");
    final ChatScreen bobChat = ChatItem.findBuddy("bob@talkio.example");
    AppHarness.waitFor("the invitation", () -> bobChat.isActive(), 5000); // it opens bob's chat window
    AppHarness.onEventThread(() -> bobChat.onCommand("Chat"));
    ChatWindow chat = AppHarness.waitForScreen(ChatWindow.class, 5000);
    AppHarness.focus(chat, AppHarness.waitForItem(chat, "GroupChat Invite"));
    AppHarness.press(AppHarness.FIRE); // its menu: Accept, Decline
    // The first FIRE opens the invitation's menu and the second picks its first entry, Accept.
    AppHarness.press(AppHarness.FIRE);
    AppHarness.waitFor("the group chat's window", () -> GroupChat.findGroupChat(gc) != null
      && MainCanvas.getScreen() == GroupChat.findGroupChat(gc).getChatWindow(), 5000);
    assertEquals("Group Chat with Bob Tester", GroupChat.findGroupChat(gc).getName());
    line(bob, "gina has joined.");
  }
}
