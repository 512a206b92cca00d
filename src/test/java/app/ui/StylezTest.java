package app.ui;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StylezTest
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
  public void catalogueThenPreviewThenSaveDownloadsAndAppliesTheStyle() throws Exception
  {
    start("0821110081", "styler");
    AppHarness.press('8');
    SettingsScreen3 settings = AppHarness.waitForScreen(SettingsScreen3.class, 5000);
    AppHarness.focus(settings, AppHarness.waitForItem(settings, "Change Style"));
    AppHarness.press(AppHarness.FIRE);
    StylezScreen stylez = AppHarness.waitForScreen(StylezScreen.class, 5000);
    Item classic = AppHarness.waitForItem(stylez, "Classic");
    assertEquals("0 GoCredits", classic.label);
    AppHarness.focus(stylez, classic);
    AppHarness.press(AppHarness.FIRE);
    received("stylez|1");
    ConfirmDialog preview = AppHarness.waitForScreen(ConfirmDialog.class, 5000);
    AppHarness.waitFor("the preview", () -> text(preview).contains("Cost: 0 GoCredits Size: 1 KB The Talkio look."), 5000);
    assertTrue(text(preview).startsWith("Preview of Classic:"));
    assertTrue(AppHarness.shownText(), AppHarness.shownText().contains("Save"));
    AppHarness.press(MainCanvas.softKeyLeft);
    received("SPG|1|style1.sty|");
    AppHarness.waitFor("the style stored", () -> Twogo.settingsStore.getString("SPX") != null, 10000);
    AppHarness.waitForScreen(StylezScreen.class, 5000);
    AppHarness.waitFor("the style applied", () -> Layout.getLoadState() == 2, 5000);
    assertEquals(176, ImageCache.spareImage1.getWidth()); // the style's own background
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
