package app.ui;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportAbuseTest
{
  /** The server stand-in logs every frame it gets as "who > CODE|field|...": a copy of it. */
  static final StringBuffer serverLog = new StringBuffer();

  static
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
  }

  static final String TROLL = "troll@talkio.example";

  @Test
  public void reportingAFriendSendsReasonAndDescriptionThenRemovesAndBlocks() throws Exception
  {
    start("0821110085", "victim");
    ProtocolClient troll = new ProtocolClient();
    troll.registerAndLogin("0821110086", "troll", "Troll", "1234");
    Twogo.instance.sendRegistration(TROLL, "", "Friends", 0, false);
    troll.expect("P");
    troll.send("RA", "victim@talkio.example", "", "Friends", "0");
    AppHarness.waitFor("the friend in the list", () -> ChatItem.findBuddy(TROLL) != null, 10000);
    final ChatScreen friend = ChatItem.findBuddy(TROLL);
    // without a reason and a description the report is refused
    AppHarness.onEventThread(() -> friend.onCommand("Report Abuse"));
    ReportAbuseScreen empty = AppHarness.waitForScreen(ReportAbuseScreen.class, 5000);
    AppHarness.focus(empty, AppHarness.waitForItem(empty, "Report Abuse"));
    AppHarness.press(AppHarness.FIRE);
    assertEquals("Error", AppHarness.waitForScreen(MessageBox.class, 5000).getTitle());
    AppHarness.onEventThread(() -> friend.onCommand("Report Abuse"));
    final ReportAbuseScreen report = AppHarness.waitForScreen(ReportAbuseScreen.class, 5000);
    assertTrue(text(report), text(report).contains("Please report abuse by troll below."));
    AppHarness.choose(report, "troll is", "Being abusive");
    final Item description = AppHarness.waitForItem(report, "Description");
    AppHarness.onEventThread(() -> ((TextItem) description).setText("rude words"));
    AppHarness.focus(report, AppHarness.waitForItem(report, "Report Abuse"));
    AppHarness.press(AppHarness.FIRE);
    received("RRU|troll|1|rude words");
    assertEquals(1, serverLog.toString().split("> RRU").length - 1);
    received("RB|" + TROLL);
    AppHarness.waitFor("the friend removed", () -> ChatItem.findBuddy(TROLL) == null, 5000);
    troll.send("M", "victim@talkio.example", "still here?");
    Thread.sleep(1000);
    assertTrue(!serverLog.toString().contains("victim < M|troll"));
  }

  static void received(final String frame) throws InterruptedException
  {
    AppHarness.waitFor("the server to get " + frame, () -> serverLog.toString().contains(" > " + frame), 5000);
  }

  /** Registers the program's user; the unread-news prompt that follows the login is dismissed. */
  static void start(String mobile, String user) throws Exception
  {
    try
    {
      AppHarness.registerNewUser(mobile, user, "1234");
    }
    catch (AssertionError newsPromptFirst)
    {
    }
    for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(100))
    {
      if (MainCanvas.getScreen() instanceof ConfirmDialog)
      {
        AppHarness.press(MainCanvas.softKeyRight);
      }
    }
    AppHarness.waitForScreen(MainScreen.class, 5000);
  }

  /** The words a screen shows (markup dropped), its rows joined by spaces. */
  static String text(ItemListScreen screen)
  {
    java.lang.reflect.Field parts;
    try
    {
      parts = RichText.class.getDeclaredField("parts");
    }
    catch (NoSuchFieldException e)
    {
      throw new AssertionError(e);
    }
    parts.setAccessible(true);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < screen.size(); i++)
    {
      Item it = screen.getItem(i);
      for (Object p : it instanceof RichText ? (java.util.Vector<?>) get(parts, it) : new java.util.Vector<Object>())
      {
        b.append(p instanceof String ? p : "");
      }
      b.append(it instanceof RichText || it.text == null ? "" : it.text).append(' ');
    }
    return b.toString().replace("*", "").replaceAll(" +", " ");
  }

  static Object get(java.lang.reflect.Field f, Object o)
  {
    try
    {
      return f.get(o);
    }
    catch (IllegalAccessException e)
    {
      throw new AssertionError(e);
    }
  }
}
