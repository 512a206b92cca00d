package app.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;

public class OtherProfileTest
{
  static final String BOB = "bob@talkio.example";

  /** A friend's profile (View Profile: the details the server keeps; Change Presence over it leaves it) and its picture (View Pic). */
  @Test
  public void viewAFriendsProfileAndPicture() throws Exception
  {
    AppHarness.registerNewUser("0821160001", "amy", "1234");
    ProtocolClient bob = new ProtocolClient();
    bob.registerAndLogin("0821160002", "bob", "Bob", "1234");
    // Bob uploads a 60x40 picture, so the thumbnail and the full view have a real image to load.
    bob.send("IS", "0", "1", "0", Base64.getEncoder().encodeToString(png(60, 40)));
    bob.send("PIU", "0");
    // Field 2 of the PIU reply is the photo's id, which keys both the image cache and the listener
    // registry.
    final long photo = Long.parseLong(bob.expect("PIU")[2]);
    AppHarness.addEachOther(bob, BOB);
    AppHarness.waitForScreen(MessageBox2.class, 5000); // the server's "request sent" notice
    AppHarness.press(MainCanvas.softKeyLeft);

    AppHarness.onEventThread(() -> ChatItem.findBuddy(BOB).onCommand("View Profile"));
    final ProfileScreen profile = AppHarness.waitForScreen(ProfileScreen.class, 5000);
    AppHarness.waitShown(profile, "Bob Tester", "Username: bob", "Gender: Male", "Location: Gauteng");
    AppHarness.press('0'); // Change Presence from the shortcut overlay comes back to the page
    AppHarness.press('5');
    AppHarness.waitForScreen(PresenceScreen.class, 5000);
    // FIRE picks the focused presence and returns to the profile, which must still show bob's
    // details.
    AppHarness.press(AppHarness.FIRE);
    AppHarness.waitForScreen(ProfileScreen.class, 5000);
    AppHarness.waitShown(profile, "Username: bob");
    // the page's header shows the thumbnail first; while it loads, ImageLoader asks for no other size of it
    AppHarness.waitFor("the thumbnail", () -> ImageLoader.isCached(photo), 10000);
    AppHarness.onEventThread(() -> profile.onCommand("View Pic")); // the menu's one command
    LoadingScreen viewer = AppHarness.waitForScreen(LoadingScreen.class, 10000); // "Loading..." with progress
    // The viewer is ready only when it is no longer modal and holds just the image.
    AppHarness.waitFor("the picture", () -> !viewer.modal && viewer.size() == 1 && viewer.getItem(0) instanceof ImageItem, 10000);

    // Show Profile Pics: No lets go of every view of the picture, the friend's entry and the viewer alike
    AppHarness.onEventThread(() -> Twogo.mainMenu.showScreen(7));
    SettingsScreen3 settings = AppHarness.waitForScreen(SettingsScreen3.class, 5000);
    AppHarness.focus(settings, AppHarness.waitForItem(settings, "General Settings"));
    AppHarness.press(AppHarness.FIRE);
    AppHarness.choose(AppHarness.waitForScreen(SettingsScreen2.class, 5000), "Show Profile Pics", "No");
    AppHarness.press(MainCanvas.softKeyRight);
    // Both conditions must hold: no listener is left for the photo and the viewer's item is gone.
    AppHarness.waitFor("the views let go of", () -> ListenerRegistry.getListeners(photo).isEmpty() && viewer.size() == 0, 5000);
  }

  /**
   * Encodes a blank w by h RGB image as PNG bytes, small enough to upload in one frame.
   */
  static byte[] png(int w, int h) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
    return out.toByteArray();
  }
}
