package app.ui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfilePictureTest
{
  /**
   * Profile Pic from Cam: the viewfinder, Capture, the Preview, Retake, Capture again, Use: the
   * photo is uploaded and becomes the profile picture. Then Profile Pic from File: the file
   * browser (roots, a folder, a file) uploads the chosen file.
   */
  @Test
  public void profilePictureFromCameraAndFromFile() throws Exception
  {
    // The file browser's root e/ lies under user.home's .microemulator/filesystem. The picture is
    // written there, and the property is set before the program is first used.
    File home = Files.createTempDirectory("j6home").toFile();
    File folder = new File(home, ".microemulator/filesystem/e/photos");
    folder.mkdirs();
    ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "me.png"));
    System.setProperty("user.home", home.getPath());
    AppHarness.registerNewUser("0821170001", "cam", "1234");
    final ProfileScreen profile = Twogo.profileScreen;
    AppHarness.onEventThread(() -> Twogo.mainMenu.showScreen(4));
    AppHarness.waitForScreen(ProfileScreen.class, 5000);

    // The emulator's window draws every screen through one Graphics: the viewfinder's first paint
    // must leave it as it was, so that the screens after the camera fill the display.
    final Graphics2D window = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB).createGraphics();
    final J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
    AppHarness.onEventThread(() -> {
      profile.onCommand("Profile Pic from Cam");
      // Queued with callSerially, the paint runs after the command's screen change, so it is the
      // viewfinder's first paint into the shared Graphics.
      Display.getDisplay(Twogo.instance).callSerially(() -> display.paintDisplayable(window, 0, 0, 240, 320));
    });
    AppHarness.waitFor("the viewfinder", () -> AppHarness.current() == CameraCanvas.instance, 5000);
    // Keys go straight to the canvas, since the camera view is not one of the program's item
    // screens.
    CameraCanvas.instance.keyPressed(MainCanvas.softKeyLeft); // Capture
    ConfirmDialog preview = AppHarness.waitForScreen(ConfirmDialog.class, 5000);
    assertTrue(AppHarness.shownText(), AppHarness.shownText().contains("Preview"));
    // The photo arrives after the Preview text, as the dialog's last item.
    AppHarness.waitFor("the photo", () -> preview.size() > 0 && preview.getItem(preview.size() - 1) instanceof ImageItem, 5000);
    AppHarness.press(MainCanvas.softKeyRight); // Retake
    AppHarness.waitFor("the viewfinder again", () -> AppHarness.current() == CameraCanvas.instance, 5000);
    CameraCanvas.instance.keyPressed(MainCanvas.softKeyLeft);
    AppHarness.waitForScreen(ConfirmDialog.class, 5000);
    AppHarness.press(MainCanvas.softKeyLeft); // Use
    // The upload goes out as PIU with 0 for a camera photo, against 1 for a file below, and the
    // server echoes it back with this user's id.
    AppHarness.waitForFrame("> PIU|0");
    AppHarness.waitForFrame("< PIU|cam@talkio.example|");
    AppHarness.waitFor("the header picture", () -> AppState.getCachedImage() != null, 10000);

    AppHarness.waitForScreen(ProfileScreen.class, 5000);
    AppHarness.onEventThread(() -> display.paintDisplayable(window, 0, 0, 240, 320));
    // A zero vertical translation shows the viewfinder left the shared Graphics unshifted.
    assertEquals(0.0, window.getTransform().getTranslateY(), 0);
    AppHarness.onEventThread(() -> profile.onCommand("Profile Pic from File"));
    FileBrowser browser = AppHarness.waitForScreen(FileBrowser.class, 5000);
    AppHarness.open(browser, "e/");
    AppHarness.open(browser, "photos/");
    AppHarness.open(browser, "me.png");
    AppHarness.waitForFrame("> PIU|1");
    AppHarness.waitForFrame("< PIU|cam@talkio.example|");
  }
}
