package app.ui;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest
{
  @Test
  public void firstStartShowsTheSplashThenTheWelcomeNotice() throws Exception
  {
    AppHarness.boot();
    SplashScreen splash = AppHarness.waitForScreen(SplashScreen.class, 10000);
    long shown = System.currentTimeMillis();
    assertNotNull(AppHarness.field(splash, "image"));
    AppHarness.waitForScreen(MessageScreen.class, 15000);
    assertTrue(System.currentTimeMillis() - shown > 6000);
    assertTrue(AppHarness.shownText().contains("Welcome to Talkio."));
  }
}
