package app.ui;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest
{
  @Test
  public void firstStartShowsTheSplashThenTheWelcomeNotice() throws Exception
  {
    AppHarness.boot();
    AppHarness.waitForScreen(SplashScreen.class, 10000);
    long shown = System.currentTimeMillis();
    MessageScreen welcome = AppHarness.waitForScreen(MessageScreen.class, 15000);
    assertTrue(System.currentTimeMillis() - shown > 6000);
    assertTrue(Twogo.connection != null);
  }
}
