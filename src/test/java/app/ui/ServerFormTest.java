package app.ui;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ServerFormTest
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

  @Test
  public void serverFormSendsItsTextWithTheButtonAndShowsTheReply() throws Exception
  {
    start("0821110083", "seeker");
    ProtocolClient zoe = new ProtocolClient();
    zoe.registerAndLogin("0821110084", "zoe", "Zoella", "1234");
    AppHarness.press('2');
    AddFriendMenu page = AppHarness.waitForScreen(AddFriendMenu.class, 5000);
    Item link = AppHarness.waitForItem(page, "Find by name");
    assertTrue(text(page), text(page).matches(".*By Username.*Meet Someone Find by name.*"));
    AppHarness.focus(page, link);
    AppHarness.press(AppHarness.FIRE);
    received("gateways_addlist|1");
    final ReplyForm form = AppHarness.waitForScreen(ReplyForm.class, 5000);
    assertEquals("Find by name", form.getTitle());
    final Item field = AppHarness.waitForItem(form, "First or last name");
    final Item send = AppHarness.waitForItem(form, "Send");
    assertTrue(AppHarness.describe(), form.getItem(0) instanceof ImageItem);
    AppHarness.onEventThread(() -> ((TextItem) field).setText("zoel"));
    AppHarness.focus(form, send);
    AppHarness.press(AppHarness.FIRE);
    received("|zoel");
    MessageBox2 reply = AppHarness.waitForScreen(MessageBox2.class, 5000);
    assertEquals("Find by name", reply.getTitle());
    AppHarness.waitFor("the result", () -> text(reply).contains("Found: Zoella Tester (zoe)."), 5000);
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
