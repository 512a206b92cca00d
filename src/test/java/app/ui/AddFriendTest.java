package app.ui;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddFriendTest
{
  static final String ANN = "ann@talkio.example", DAN = "dan@talkio.example";

  @Test
  public void byUsernameIntoAGroupByNumberFromThePhoneBookAndMeetSomeone() throws Exception
  {
    File book = File.createTempFile("contacts", ".txt");
    FileWriter w = new FileWriter(book);
    // Fay is a user, her number written with spaces; Nobody is not, so only Fay is named in the
    // reply.
    w.write("Fay Lee\t082 126 0004\nNobody\t0829990000\n");
    w.close();
    System.setProperty("pim.contacts", book.getPath());
    AppHarness.boot();
    ProtocolClient dan = user("0821260002", "dan"), eve = user("0821260003", "eve"), fay = user("0821260004", "fay"), gus = user("0821260005", "gus");
    AppHarness.registerNewUser("0821260001", "ann", "1234");
    // A phone with the PIM API from here on; its login would have asked "UAPC", and the server
    // answers "UAP" (the harness dismisses the login's news prompt, which would take its place).
    System.setProperty("microedition.pim.version", "1.0");
    AppHarness.onEventThread(() -> ServerCommands.handleServerCommand("UAP;"));
    AppHarness.waitForScreen(ConfirmDialog.class, 5000);
    assertEquals("Talkio", Twogo.confirmDialog.getTitle());
    AppHarness.press(MainCanvas.softKeyLeft);
    // Each contact goes as written, spaces kept, with name and number joined by " ~".
    AppHarness.waitForFrame("> UAP|Fay Lee ~082 126 0004|Nobody ~0829990000");
    AppHarness.waitForFrame("< I|Phonebook|On Talkio: Fay Lee (fay). Add them From Phonebook.");
    AppHarness.waitForScreen(MessageBox2.class, 5000);
    AppHarness.press(MainCanvas.softKeyLeft);

    AppHarness.onEventThread(() -> FriendGroup.getOrCreate("Family")); // a second group (New Group is the groups test's)
    openMenu("By Username");
    AddFriendForm2 byName = AppHarness.waitForScreen(AddFriendForm2.class, 5000);
    final String full = new String(new char[200]).replace('\0', 'x'); // as long as the field takes
    AppHarness.enter(byName, "Talkline:", full);
    AppHarness.press('x'); // one more: the phone's box opens on the name as it is
    AppHarness.waitFor("the text box", () -> AppHarness.current() instanceof TextBox
      && ((TextBox) AppHarness.current()).getString().equals(full), 5000);
    AppHarness.enter(byName, "Talkline:", "dan");
    AppHarness.choose(byName, "Group", "Family");
    AppHarness.focus(byName, AppHarness.waitForItem(byName, "Add Friend"));
    AppHarness.press(AppHarness.FIRE);
    // Field 2 of the frame Dan gets names the asker, Ann.
    assertEquals(ANN, dan.expect("P")[2]);
    // Dan asks back, which puts him in Ann's list under the group she chose.
    dan.send("RA", ANN, "", "Friends", "0");
    AppHarness.waitFor("Dan in Family", () -> ChatItem.findBuddy(DAN) != null
      && ChatItem.findBuddy(DAN).group.getName().equals("Family"), 5000);
    // A group's own Add Friend opens the username form with that group chosen.
    AppHarness.onEventThread(() -> FriendGroup.findGroup("Family").onCommand("Add Friend"));
    AddFriendForm2 intoGroup = AppHarness.waitForScreen(AddFriendForm2.class, 5000);
    AppHarness.enter(intoGroup, "Talkline:", "gus");
    AppHarness.focus(intoGroup, AppHarness.waitForItem(intoGroup, "Add Friend"));
    AppHarness.press(AppHarness.FIRE);
    AppHarness.waitForFrame("> RA|gus@talkio.example||Family|0");
    assertEquals(ANN, gus.expect("P")[2]);

    openMenu("By Mobile Number");
    AddFriendForm byNumber = AppHarness.waitForScreen(AddFriendForm.class, 5000);
    AppHarness.enter(byNumber, "Mobile Number:", "0821260003");
    AppHarness.focus(byNumber, AppHarness.waitForItem(byNumber, "Add Friend"));
    AppHarness.press(AppHarness.FIRE);
    assertEquals(ANN, eve.expect("P")[2]);
    openMenu("By Mobile Number"); // opened again: the number field has focus, not the button
    assertTrue(AppHarness.waitForScreen(AddFriendForm.class, 5000).getFocusItem() instanceof TextItem);

    openMenu("From Phonebook");
    AddFriendsScreen phoneBook = AppHarness.waitForScreen(AddFriendsScreen.class, 5000);
    // waitForItem matches whole texts, so the row's trailing space is needed.
    AppHarness.focus(phoneBook, AppHarness.waitForItem(phoneBook, "Fay Lee "));
    AppHarness.press(AppHarness.FIRE);
    AppHarness.focus(phoneBook, AppHarness.waitForItem(phoneBook, "Submit"));
    AppHarness.press(AppHarness.FIRE);
    // Only the chosen contact is sent.
    AppHarness.waitForFrame("> UIP|Fay Lee ~082 126 0004");
    assertEquals(ANN, fay.expect("P")[2]);

    openMenu("Meet Someone");
    AppHarness.waitForScreen(LobbyScreen.class, 5000);
    // The new LobbyScreen has not loaded, so showing it sends its request.
    AppHarness.waitForFrame("> rooms");
  }

  /** From the main menu, key 2 (Add Friend) and the entry. */
  static AddFriendMenu openMenu(String entry) throws Exception
  {
    // Every call starts from the main menu, whatever screen the last step left.
    AppHarness.onEventThread(() -> Twogo.mainMenu.goBackNow());
    AppHarness.waitForScreen(MainScreen.class, 5000);
    AppHarness.press('2');
    AddFriendMenu menu = AppHarness.waitForScreen(AddFriendMenu.class, 5000);
    // A fixed entry first, so the menu is built before the focus moves.
    AppHarness.waitForItem(menu, "Find by name");
    AppHarness.focus(menu, AppHarness.waitForItem(menu, entry));
    AppHarness.press(AppHarness.FIRE);
    return menu;
  }

  static ProtocolClient user(String mobile, String name) throws Exception
  {
    ProtocolClient c = new ProtocolClient();
    // The display name is the username capitalised: "dan" gives "Dan".
    c.registerAndLogin(mobile, name, name.substring(0, 1).toUpperCase() + name.substring(1), "1234");
    return c;
  }
}
