package app.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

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

    // The server's splash to show now, with no link (five fields).
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", png);
    Twogo.connection.enqueue("SPL\u00010\u00011\u0001" + java.util.Base64.getEncoder().encodeToString(png.toByteArray()) + "\u00017;");
    AppHarness.waitForScreen(SplashScreen.class, 5000);

    // The server's soft-key codes (each times the screen name's length), as the client reports them back.
    int n = MainCanvas.screenName.length();
    String keys = "|" + MainCanvas.softKeyLeft + "|" + MainCanvas.softKeyRight + "|-20|";
    Twogo.connection.enqueue("DSU\u0001" + MainCanvas.softKeyLeft * n + "\u0001" + MainCanvas.softKeyRight * n + "\u0001" + -20 * n + ";");
    Twogo.connection.enqueue("V;");
    AppHarness.waitForFrame(keys);
  }
}
