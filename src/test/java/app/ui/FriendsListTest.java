package app.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FriendsListTest
{
  static final String ANN = "ann@talkio.example", DAN = "dan@talkio.example", EVE = "eve@talkio.example";

  @Test
  public void groupsCountPresenceHideOfflineAndAThumbnailOnARestingRow() throws Exception
  {
    AppHarness.registerNewUser("0821250001", "ann", "1234");
    ProtocolClient dan = friend("0821250002", "dan", DAN);
    ProtocolClient eve = friend("0821250003", "eve", EVE);
    dan.send("STU", "At the beach");
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // A 40x40 image serves as Dan's picture, later fetched as the row thumbnail.
    ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
    dan.send("IS", "u1", "1", "0", Base64.getEncoder().encodeToString(png.toByteArray()));
    dan.send("PIU", "u1");
    eve.close();
    AppHarness.waitFor("Eve offline", () -> ChatItem.findBuddy(EVE).key.charValue() == 'U', 5000);
    // Settles only after three polls in a row, about 900 ms, with no notice showing and no recent
    // messages; notices are dismissed as they come.
    for (int quiet = 0; quiet < 3; Thread.sleep(300))
    {
      boolean notice = MainCanvas.getScreen() instanceof MessageBox2;
      quiet = notice || !Twogo.recentMessages.isEmpty() ? 0 : quiet + 1;
      if (notice)
      {
        AppHarness.press(MainCanvas.softKeyLeft);
      }
    }

    AppHarness.press('1');
    FriendsForm friends = AppHarness.waitForScreen(FriendsForm.class, 5000);
    // One of the group's two friends is online, since Eve has disconnected.
    Item group = AppHarness.waitForItem(friends, "Friends (1/2)");
    Item danRow = AppHarness.waitForItem(friends, "Dan Tester");
    AppHarness.waitForItem(friends, "Eve Tester");
    assertSame(ImageCache.icons[30], ((BaseItem) ChatItem.findBuddy(EVE).getView()).icon);
    // Dan's row starts with the first smiley as its icon until a thumbnail arrives.
    assertSame(ImageCache.smileys[0], ((BaseItem) danRow).icon);
    assertEquals("At the beach", ChatItem.findBuddy(DAN).getStatusText());

    AppHarness.focus(friends, danRow);
    // Resting focus on Dan's row is what asks the server for his image (IG).
    AppHarness.waitForFrame("> IG|");
    AppHarness.waitFor("the thumbnail", () -> AppHarness.field(danRow, "icon") != null, 5000);
    // The row must grow to the thumbnail's height plus at least 4.
    assertTrue(((IconListItem) danRow).getRowHeight() >= ((Image) AppHarness.field(danRow, "icon")).getHeight() + 4); // the row holds it
    assertSame(danRow, friends.getFocusItem());

    AppHarness.focus(friends, group);
    AppHarness.press(AppHarness.FIRE);
    // A closed group leaves only its header row; reopened, it holds the header and both friends.
    AppHarness.waitFor("the group closed", () -> friends.size() == 1, 5000);
    AppHarness.press(AppHarness.FIRE);
    AppHarness.waitFor("the group open", () -> friends.size() == 3, 5000);

    AppHarness.onEventThread(() -> SettingsScreen3.generalSettings.goBackNow());
    SettingsScreen2 settings = AppHarness.waitForScreen(SettingsScreen2.class, 5000);
    AppHarness.choose(settings, "Show Offline Friends", "No");
    AppHarness.press(MainCanvas.softKeyRight);
    AppHarness.onEventThread(() -> Twogo.rosterView.goBackNow());
    AppHarness.waitForScreen(FriendsForm.class, 5000);
    // Hiding offline friends removes Eve's row, yet the group still counts her (1/2).
    AppHarness.waitFor("Eve hidden", () -> friends.size() == 2, 5000);
    assertFalse(AppHarness.shown(friends).contains("Eve"));
    assertEquals("Friends (1/2)", group.text);
  }

  /** A second user over the wire whom the program asks and who accepts. */
  static ProtocolClient friend(String mobile, String name, final String jid) throws Exception
  {
    ProtocolClient c = new ProtocolClient();
    // The display name is the login with its first letter upper-cased, e.g. "dan" becomes "Dan".
    c.registerAndLogin(mobile, name, name.substring(0, 1).toUpperCase() + name.substring(1), "1234");
    AppHarness.addEachOther(c, jid);
    return c;
  }
}
