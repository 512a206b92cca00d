package app.ui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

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
    File home = Files.createTempDirectory("j6home").toFile();
    File folder = new File(home, ".microemulator/filesystem/e/photos");
    folder.mkdirs();
    ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "me.png"));
    System.setProperty("user.home", home.getPath());
    AppHarness.registerNewUser("0821170001", "cam", "1234");
    final ProfileScreen profile = Twogo.conversationView;
    AppHarness.onEventThread(() -> Twogo.mainMenu.showScreen(4));
    AppHarness.waitForScreen(ProfileScreen.class, 5000);

    AppHarness.onEventThread(() -> profile.onCommand("Profile Pic from Cam"));
    AppHarness.waitFor("the viewfinder", () -> AppHarness.current() == CameraCanvas.instance, 5000);
    CameraCanvas.instance.keyPressed(MainCanvas.softKeyLeft); // Capture
    ConfirmDialog preview = AppHarness.waitForScreen(ConfirmDialog.class, 5000);
    assertTrue(AppHarness.shownText(), AppHarness.shownText().contains("Preview"));
    AppHarness.itemOf(preview, ImageItem.class);
    AppHarness.press(MainCanvas.softKeyRight); // Retake
    AppHarness.waitFor("the viewfinder again", () -> AppHarness.current() == CameraCanvas.instance, 5000);
    CameraCanvas.instance.keyPressed(MainCanvas.softKeyLeft);
    AppHarness.waitForScreen(ConfirmDialog.class, 5000);
    AppHarness.press(MainCanvas.softKeyLeft); // Use
    AppHarness.waitForFrame("> PIU|0");
    AppHarness.waitForFrame("< PIU|cam@talkio.example|");
    AppHarness.waitFor("the header picture", () -> AppState.getCachedImage() != null, 10000);

    AppHarness.waitForScreen(ProfileScreen.class, 5000);
    AppHarness.onEventThread(() -> profile.onCommand("Profile Pic from File"));
    FileBrowser browser = AppHarness.waitForScreen(FileBrowser.class, 5000);
    AppHarness.open(browser, "e/");
    AppHarness.open(browser, "photos/");
    AppHarness.open(browser, "me.png");
    AppHarness.waitForFrame("> PIU|1");
    AppHarness.waitForFrame("< PIU|cam@talkio.example|");
  }
}
