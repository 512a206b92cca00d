package app.ui;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GroupChatTest
{
  @Test
  public void startInviteChatListKickRenameLeaveAndAcceptAnInvitation() throws Exception
  {
    AppHarness.registerNewUser("0823000001", "gina", "1234");
    ProtocolClient bob = new ProtocolClient();
    bob.registerAndLogin("0823000002", "bob", "Bob", "1234");
    bob.send("RA", "gina@talkio.example", "", "Friends", "0");
    AppHarness.waitFor("bob's request", () -> ChatItem.isRoom("bob@talkio.example"), 10000);
    AppHarness.onEventThread(() -> request("bob@talkio.example").onCommand("Accept"));
    bob.expect("REE");

    AppHarness.press('4');
    ActiveChats chats = AppHarness.waitForScreen(ActiveChats.class, 5000);
    AppHarness.press('7');
    AppHarness.waitFor("the owner's Kick User", () -> Twogo.pendingReceives.size() == 1
      && ((GroupChat) Twogo.pendingReceives.elementAt(0)).getView().tags.contains("Kick User"), 5000);
    final GroupChat mine = (GroupChat) Twogo.pendingReceives.elementAt(0);
    assertEquals("My Group Chat 1", chats.getFocusItem().text);
    pick(mine, "Invite", "Bob Tester");
    String[] invite = bob.expect("CPI");
    assertEquals("gina", invite[1]);
    bob.send("CPJ", invite[2]);
    AppHarness.onEventThread(() -> mine.onCommand("Chat"));
    final MessageList window = AppHarness.waitForScreen(MessageList.class, 5000);
    waitForLine(window, "bob has joined.");
    AppHarness.onEventThread(() -> mine.insertText(Twogo.presenceModel, "hi bob"));
    line(bob, "hi bob");
    bob.send("CRM", invite[2], "hi gina");
    waitForLine(window, "hi gina");

    pick(mine, "List Users", "bob"); // a pick here asks bob to add me
    pick(mine, "Kick User", "bob");
    assertEquals(invite[2], bob.expect("CPK")[1]);

    AppHarness.onEventThread(() -> mine.onCommand("Rename Group"));
    RenameGroupScreen rename = AppHarness.waitForScreen(RenameGroupScreen.class, 5000);
    enter(rename, "New Name:", "Study");
    AppHarness.onEventThread(() -> rename.onAction(rename.getItem(2)));
    assertEquals("Study", window.getTitle());
    assertEquals("Study", mine.getView().text);
    AppHarness.onEventThread(() -> mine.onCommand("Leave Room"));
    assertTrue(Twogo.pendingReceives.isEmpty());

    // bob starts one and invites gina: the invitation in bob's chat, Accept joins
    bob.send("CPC");
    String gc = bob.expect("CPC")[1];
    bob.send("CPI", gc, "gina");
    final ChatScreen bobChat = ChatItem.findBuddy("bob@talkio.example");
    AppHarness.waitFor("the invitation", () -> bobChat.isActive(), 5000); // it opens bob's chat window
    AppHarness.onEventThread(() -> bobChat.onCommand("Chat"));
    ChatWindow chat = AppHarness.waitForScreen(ChatWindow.class, 5000);
    AppHarness.focus(chat, AppHarness.waitForItem(chat, "GroupChat Invite"));
    AppHarness.press(AppHarness.FIRE); // its menu: Accept, Decline
    AppHarness.press(AppHarness.FIRE);
    AppHarness.waitFor("the group chat's window", () -> GroupChat.findGroupChat(gc) != null
      && MainCanvas.getScreen() == GroupChat.findGroupChat(gc).getChatWindow(), 5000);
    assertEquals("Group Chat with Bob Tester", GroupChat.findGroupChat(gc).getName());
    line(bob, "gina has joined.");
  }

  static ChatItem request(String jid)
  {
    for (int i = 0; i < ChatItem.size(); i++)
    {
      if (ChatItem.getItem(i).getJid().equals(jid))
      {
        return ChatItem.getItem(i);
      }
    }
    return null;
  }

  /** Types into a field through the phone's text box (AppHarness.type loses the field there). */
  static void enter(ItemListScreen screen, String field, final String text) throws Exception
  {
    final TextItem item = (TextItem) AppHarness.waitForItem(screen, field);
    AppHarness.focus(screen, item);
    AppHarness.press(text.charAt(0));
    AppHarness.waitFor("the text box", () -> AppHarness.current() instanceof TextBox, 5000);
    AppHarness.onEventThread(() -> {
      TextBox box = (TextBox) AppHarness.current();
      box.setString(text);
      item.commandAction(Strings.cmdOk, box);
    });
  }

  /** The next room line with this text that the other user gets. */
  static String[] line(ProtocolClient user, String text) throws Exception
  {
    String[] f;
    do
    {
      f = user.expect("CRM");
    }
    while (!f[3].equals(text));
    return f;
  }

  /** Opens one of the room's user lists (menu command) and picks the user in it. */
  static void pick(final ContactList2 room, final String command, String user) throws Exception
  {
    AppHarness.onEventThread(() -> room.onCommand(command));
    final UserActionForm list = AppHarness.waitForScreen(UserActionForm.class, 5000);
    final Item row = AppHarness.waitForItem(list, user);
    AppHarness.onEventThread(() -> list.onAction(row));
  }

  static void waitForLine(final ItemListScreen screen, final String text) throws InterruptedException
  {
    AppHarness.waitFor("the line " + text, () -> lines(screen).contains(text), 10000);
  }


  /** The text of the window's lines (markup and smileys dropped). */
  static String lines(ItemListScreen screen)
  {
    try
    {
      Field parts = RichText.class.getDeclaredField("parts");
      parts.setAccessible(true);
      StringBuilder b = new StringBuilder();
      for (int i = 0; i < screen.size(); i++)
      {
        if (screen.getItem(i) instanceof RichText)
        {
          for (Object p : (Vector<?>) parts.get(screen.getItem(i)))
          {
            b.append(p instanceof String ? p : "");
          }
          b.append('\n');
        }
      }
      return b.toString();
    }
    catch (ReflectiveOperationException e)
    {
      throw new AssertionError(e);
    }
  }
}
