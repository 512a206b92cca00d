package app.ui;

import org.junit.Test;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class NewsTest
{
  @Test
  public void unreadPromptOpensTheListAndAnArticle() throws Exception
  {
    AppHarness.registerNewUser("0821110019", "reader", "1234"); // its news prompt: Dismiss
    AppHarness.onEventThread(Twogo::showMainScreen); // the next login's main menu asks again
    AppHarness.waitForScreen(ConfirmDialog.class, 10000);
    String prompt = AppHarness.shownText();
    assertTrue(prompt, prompt.contains("Talkio News") && prompt.contains("You have unread Talkio news articles.")
      && prompt.contains("Read Now") && prompt.contains("Dismiss"));
    // The left soft key is Read Now.
    AppHarness.press(MainCanvas.softKeyLeft);
    final NewsScreen news = AppHarness.waitForScreen(NewsScreen.class, 5000);
    MenuItem stylez = (MenuItem) AppHarness.waitForItem(news, "New Stylez");
    // The icon is read only after the list has finished loading and holds all three articles.
    AppHarness.waitFor("the list", () -> !news.modal && news.size() == 3, 5000);
    assertSame(ImageCache.icons[7], stylez.icon); // unread
    AppHarness.focus(news, stylez);
    AppHarness.press(AppHarness.FIRE);
    AppHarness.waitForScreen(MessageBox2.class, 5000);
    String article = AppHarness.shownText();
    assertTrue(article, article.contains("New Stylez Date: 2010-02-08 Two new Stylez are out."));
    // Opening the article swaps the entry's icon from unread to read in place.
    assertSame(ImageCache.icons[32], stylez.icon); // read
    AppHarness.press(MainCanvas.softKeyRight);
    assertSame(news, AppHarness.waitForScreen(NewsScreen.class, 5000));
  }
}
