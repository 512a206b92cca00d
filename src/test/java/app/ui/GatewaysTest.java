package app.ui;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GatewaysTest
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
  public void settingsGatewaysShowsTheServersPageAndALinkOpensItsForm() throws Exception
  {
    start("0821110082", "gater");
    AppHarness.press('8');
    SettingsScreen3 settings = AppHarness.waitForScreen(SettingsScreen3.class, 5000);
    AppHarness.focus(settings, AppHarness.waitForItem(settings, "Gateways"));
    AppHarness.press(AppHarness.FIRE);
    final GatewayListMenu page = AppHarness.waitForScreen(GatewayListMenu.class, 5000);
    received("gateways_list");
    Item feedback = AppHarness.waitForItem(page, "Feedback");
    assertEquals("Tell us what you think.", feedback.label);
    assertEquals("Coming soon.", AppHarness.waitForItem(page, "Talkio to SMS").label);
    assertTrue(text(page), text(page).matches(".*Talkio gateways.*Talkio to SMS.*Feedback.*Choose a gateway.*"));
    // an entry without a form: the page waits for the server, which ends the wait
    AppHarness.focus(page, AppHarness.waitForItem(page, "Talkio to SMS"));
    AppHarness.press(AppHarness.FIRE);
    received("gateways_list|1");
    AppHarness.waitFor("the page back from loading", () -> !page.modal, 5000);
    AppHarness.focus(page, AppHarness.waitForItem(page, "Feedback")); // the page was rebuilt
    AppHarness.press(AppHarness.FIRE);
    received("gateways_list|2");
    ReplyForm form = AppHarness.waitForScreen(ReplyForm.class, 5000);
    assertEquals("Feedback", form.getTitle());
    AppHarness.waitForItem(form, "Your feedback");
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
