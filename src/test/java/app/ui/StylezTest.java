package app.ui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StylezTest
{
  @Test
  public void catalogueThenPreviewThenSaveDownloadsAndAppliesTheStyle() throws Exception
  {
    AppHarness.start("0821110081", "styler");
    AppHarness.press('8');
    SettingsScreen3 settings = AppHarness.waitForScreen(SettingsScreen3.class, 5000);
    AppHarness.focus(settings, AppHarness.waitForItem(settings, "Change Style"));
    AppHarness.press(AppHarness.FIRE);
    StylezScreen stylez = AppHarness.waitForScreen(StylezScreen.class, 5000);
    Item classic = AppHarness.waitForItem(stylez, "Classic");
    // A catalogue entry's label is View before it is previewed.
    assertEquals("View", classic.label);
    AppHarness.focus(stylez, classic);
    AppHarness.press(AppHarness.FIRE);
    AppHarness.received("stylez|1");
    ConfirmDialog preview = AppHarness.waitForScreen(ConfirmDialog.class, 5000);
    // (?s) lets "." cross line ends in the preview, and the size may be any number of digits.
    AppHarness.waitFor("the preview", () -> AppHarness.shown(preview).matches("(?s).*Cost: 0 GoCredits Size: [0-9]+ KB The Talkio look.*"), 5000);
    assertTrue(AppHarness.shown(preview).startsWith("Preview of Classic:"));
    assertTrue(AppHarness.shownText(), AppHarness.shownText().contains("Save"));
    AppHarness.press(MainCanvas.softKeyLeft);
    // The SPG frame's last field must be the id the client stored. [^\n]* keeps the match within
    // one log line.
    AppHarness.waitFor("SPG ending in the client's id", () -> AppHarness.serverLog.toString()
      .matches("(?s).* > SPG\\|1\\|style1\\.sty\\|[^\n]*\\|" + Twogo.settingsStore.getString("ctid") + "\n.*"), 5000);
    AppHarness.waitFor("the style stored", () -> Twogo.settingsStore.getString("SPX") != null, 10000);
    AppHarness.waitForScreen(StylezScreen.class, 5000);
    AppHarness.waitFor("the style applied", () -> Layout.getLoadState() == 2, 5000);
    // The catalogue is shown again and is no longer modal after the preview closes.
    assertFalse(stylez.modal);
    assertEquals(176, ImageCache.backgroundSkin.getWidth()); // the style's own background
    // The bars are as wide as the screen, unlike the background, which keeps the style's width.
    assertEquals(MainCanvas.screenWidth, ImageCache.titleBarSkin.getWidth()); // title bar, drawn once
    assertEquals(MainCanvas.screenWidth, ImageCache.softKeyBarSkin.getWidth()); // soft-key bar
  }
}
