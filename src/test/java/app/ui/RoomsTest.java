package app.ui;

import org.junit.Test;

import static app.ui.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RoomsTest
{
  @Test
  public void joinARoomChatListUsersAskToBeAddedReportAndBan() throws Exception
  {
    AppHarness.registerNewUser("0821000001", "admin", "1234"); // the data file's room moderator
    ProtocolClient bob = new ProtocolClient();
    bob.registerAndLogin("0821000002", "bob", "Bob", "1234");
    bob.send("rooms", "1");
    bob.expect("CRJ");
    AppHarness.press('3');
    LobbyScreen lobby = AppHarness.waitForScreen(LobbyScreen.class, 10000);
    AppHarness.focus(lobby, AppHarness.waitForItem(lobby, "Lobby (1)"));
    AppHarness.press(AppHarness.FIRE);
    final MessageList window = AppHarness.waitForScreen(MessageList.class, 10000);
    assertEquals("Lobby", window.getTitle());
    waitForLine(window, "Welcome to Lobby.");
    line(bob, "admin has joined.");

    final ContactList2 room = ContactList2.findRoom("r1");
    AppHarness.onEventThread(() -> room.insertText(Twogo.textEntryHelper, "hello room"));
    // Field 2 of the room line bob receives is the sender's name.
    assertEquals("admin", line(bob, "hello room")[2]);
    bob.send("CRM", "r1", "hi admin");
    waitForLine(window, "hi admin");
    assertEquals("my own line is shown once", 1, count(shown(window), "hello room"));

    // List Users, then ask bob to add me: bob gets the request as a profile
    pick(room, "List Users", "bob");
    assertEquals("admin@talkio.example", bob.expect("CRPG")[1]);
    // The request notice comes first and is closed before bob's own request arrives.
    assertTrue(notice("Rooms").contains("Your request was sent to bob."));
    bob.send("CCS", "r1", "admin"); // bob asks too, and is declined
    assertTrue(notice("Add Friend").contains("bob in Lobby asks you to add them."));
    AppHarness.waitForScreen(ProfileScreen.class, 5000);
    // The right soft key on bob's profile declines him, which sends the P|W frame checked next.
    AppHarness.press(MainCanvas.softKeyRight);
    AppHarness.received("P|W|bob@talkio.example");

    // Report Abuse: bob, with a reason
    pick(room, "Report Abuse", "bob");
    ReportAbuseScreen report = AppHarness.waitForScreen(ReportAbuseScreen.class, 5000);
    enter(report, "Reason", "spam");
    // Acts on the form's second item directly, so this depends on the report screen's item order.
    AppHarness.onEventThread(() -> report.onAction(report.getItem(1)));
    assertTrue(notice("Report Abuse").contains("Your report about bob was received."));

    // Ban User (moderator): tick bob, Ban User, a reason, Ban User
    AppHarness.onEventThread(() -> room.onCommand("Ban User"));
    final UserActionForm ban = AppHarness.waitForScreen(UserActionForm.class, 5000);
    final Item row = AppHarness.waitForItem(ban, "bob");
    AppHarness.onEventThread(() -> ((SelectItem) row).onSelect());
    final Item button = AppHarness.waitForItem(ban, "Ban User");
    AppHarness.onEventThread(() -> ban.onAction(button));
    BanForm form = AppHarness.waitForScreen(BanForm.class, 5000);
    enter(form, "Reason", "rude");
    // Item index 2 is acted on directly, so this depends on the ban form's item order.
    AppHarness.onEventThread(() -> form.onAction(form.getItem(2)));
    assertEquals("r1", bob.expect("CRB")[1]);

    // Back to the lobby, which is asked for again after a join: a second room
    AppHarness.waitForScreen(MessageList.class, 5000);
    AppHarness.press(MainCanvas.softKeyRight);
    AppHarness.waitForScreen(LobbyScreen.class, 5000);
    // The lobby object found at the start is reused, so returning shows the same screen instance.
    AppHarness.focus(lobby, AppHarness.waitForItem(lobby, "Music (0)"));
    AppHarness.press(AppHarness.FIRE);
    // The room exists only after the join, so findRoom is checked for null before its window.
    AppHarness.waitFor("the Music room", () -> ContactList2.findRoom("r3") != null
      && MainCanvas.getScreen() == ContactList2.findRoom("r3").getChatWindow(), 10000);

    // Smileys from the text box: Up from the first row goes to the last row, which has the last one
    AppHarness.press(AppHarness.FIRE);
    AppHarness.waitFor("the text box", () -> AppHarness.current() instanceof javax.microedition.lcdui.TextBox, 5000);
    AppHarness.onEventThread(() -> Twogo.textEntryHelper.commandAction(Strings.smileysCommand, AppHarness.current()));
    AppHarness.waitForScreen(SmileyPicker.class, 5000);
    AppHarness.press(AppHarness.UP);
    assertTrue(AppHarness.shownText(), AppHarness.shownText().contains("Star (*)"));
  }

  /** The server's notice (an info box) with this title: its text; the box is closed. */
  static String notice(String title) throws Exception
  {
    // Each call waits for and closes exactly one box, so calls must follow the order in which the
    // server's notices arrive.
    MessageBox2 box = AppHarness.waitForScreen(MessageBox2.class, 5000);
    assertEquals(title, box.getTitle());
    String text = shown(box);
    AppHarness.press(MainCanvas.softKeyRight);
    return text;
  }

  static int count(String all, String part)
  {
    // quote makes regex characters in part literal. The limit -1 keeps trailing empty strings, so
    // a match at the very end counts: "ab hello" split on "hello" gives ["ab ", ""], so 1 and not
    // 0.
    return all.split(java.util.regex.Pattern.quote(part), -1).length - 1;
  }
}
