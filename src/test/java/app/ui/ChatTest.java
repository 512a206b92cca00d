package app.ui;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ChatTest
{
  /**
   * Both addresses are the ids the server frames carry; the frames sent and expected below put
   * them in the sender and recipient fields.
   */
  static final String AMY = "amy@talkio.example", BOB = "bob@talkio.example";

  /**
   * Amy (the program) and Bob (a second user over the wire) become friends and chat both ways:
   * Write (a smiley picked, a word made bold) sends and echoes "Me:" with the markup and smiley
   * parsed, Bob's typing, coloured message and new status show; after Close Chat the history is
   * saved as Quit saves it and read back when the chat opens again; Clear Messages empties it.
   */
  @Test
  public void chatWithAFriendBothWays() throws Exception
  {
    AppHarness.registerNewUser("0821110001", "amy", "1234");
    ProtocolClient bob = new ProtocolClient();
    bob.registerAndLogin("0821110002", "bob", "Bob", "1234");
    final ChatScreen friend = AppHarness.addEachOther(bob, BOB);
    AppHarness.onEventThread(() -> Twogo.mainMenu.showScreen(0));
    AppHarness.waitForScreen(MessageBox2.class, 5000); // the server's "request sent" notice
    AppHarness.press(MainCanvas.softKeyLeft);
    AppHarness.waitForScreen(FriendsForm.class, 5000);

    AppHarness.onEventThread(() -> friend.onCommand("Chat"));
    final ChatWindow window = AppHarness.waitForScreen(ChatWindow.class, 5000);
    assertSame(window, Twogo.chatInput);
    assertTrue(plain(window), plain(window).contains("Chat started."));
    AppHarness.onEventThread(() -> window.onCommand("Write"));
    // Write tells Bob that Amy is typing (MTS) before the text box even opens.
    assertEquals(AMY, bob.expect("MTS")[1]);
    AppHarness.waitFor("the text box", () -> AppHarness.current() instanceof TextBox, 5000);
    final TextBox box = (TextBox) AppHarness.current();
    AppHarness.onEventThread(() -> Twogo.textEntryHelper.commandAction(Strings.smileysCommand, box));
    AppHarness.waitForScreen(SmileyPicker.class, 5000);
    AppHarness.press(AppHarness.FIRE); // the first smiley, :-)
    AppHarness.waitFor("the text box again", () -> AppHarness.current() == box, 5000);
    AppHarness.onEventThread(() -> {
      box.setString(box.getString() + " hi _you_ there");
      // The bold command turns the last word into *there*, as the frame Bob receives shows.
      Twogo.textEntryHelper.commandAction(Strings.boldCommand, box);
      Twogo.textEntryHelper.commandAction(Strings.sendCommand, box);
    });
    String[] m = bob.expect("M");
    assertEquals(AMY, m[1]);
    assertEquals(":-) hi _you_ *there*", m[2]);
    AppHarness.waitForScreen(ChatWindow.class, 5000);
    // The echo shows the parsed markup as bracketed tokens before each marked word, not the raw
    // underscores and stars.
    assertTrue(plain(window), plain(window).contains("Me: [1]:-) hi [95]you [42]there"));

    bob.send("MTS", AMY);
    // Bob's typing notice is a ChatHistory item in the window, and it goes away once his message
    // arrives.
    AppHarness.waitFor("is typing", () -> AppHarness.has(window, ChatHistory.class), 5000);
    bob.send("M", AMY, "`3hello *friend*");
    // The leading `3 colours the line with palette entry 3.
    AppHarness.waitFor("Bob's line in colour 3", () -> AppHarness.shown(window, true).contains(colour(3))
      && plain(window).contains("[42]Bob [42]Tester: hello [42]friend"), 5000);
    assertFalse(AppHarness.has(window, ChatHistory.class));
    bob.send("STU", "At the beach");
    AppHarness.waitFor("the status notice", () -> plain(window).contains("New Status: At the beach"), 5000);
    for (int i = 1; i <= 6; i++)
    {
      bob.send("M", AMY, "line " + i);
    }
    AppHarness.waitFor("line 6 in view", () -> plain(window).contains("line 6") && window.getBottomGap(window.size() - 1) <= 0, 5000);
    assertTrue("more lines than the screen holds", window.getTopGap(0) > 0);
    // The loop stops after 40 presses, so a scroll that never reaches the top fails the assertion
    // instead of hanging.
    for (int i = 0; i < 40 && window.getTopGap(0) > 0; i++)
    {
      AppHarness.press(AppHarness.UP);
    }
    assertTrue("Up scrolls back to the top", window.getTopGap(0) <= 0);

    AppHarness.onEventThread(() -> window.onCommand("Close Chat"));
    assertFalse(friend.isActive());
    AppHarness.onEventThread(() -> friend.saveMessages()); // as Quit does; the next run starts with none in memory
    ((java.util.Vector<?>) AppHarness.field(friend, "messages")).removeAllElements();
    AppHarness.onEventThread(() -> friend.onCommand("Chat"));
    final ChatWindow again = AppHarness.waitForScreen(ChatWindow.class, 5000);
    assertTrue(plain(again), plain(again).contains("hi [95]you [42]there") && plain(again).contains("hello [42]friend"));
    AppHarness.onEventThread(() -> again.onCommand("Clear Messages"));
    assertFalse(AppHarness.shown(AppHarness.waitForScreen(ChatWindow.class, 5000), true).contains("hello"));
  }

  static String colour(int index)
  {
    // Builds the same "{#hex}" tag that plain strips, so a colour check and a text check can run
    // on one rendering.
    return "{#" + Integer.toHexString(Strings.colorValues[index]) + "}";
  }

  static String plain(ItemListScreen screen)
  {
    // Drops colour tags and one space after each, e.g. "{#ff0000} hello" becomes "hello", so text
    // checks ignore colours.
    return AppHarness.shown(screen, true).replaceAll("\\{#\\w+\\} ?", "");
  }
}
