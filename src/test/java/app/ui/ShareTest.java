package app.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShareTest
{
  static final String BOB = "bob@talkio.example";
  static File home;
  static ProtocolClient bob;
  static ChatWindow window;

  /** Amy (the program, files under a folder of its own) and Bob (over the wire) are friends; Amy's chat with Bob is open. */
  @BeforeClass
  public static void friends() throws Exception
  {
    // user.home is set before the program starts: the emulator's file system, where e/notes.txt is
    // browsed and photos are saved, lies under it.
    home = Files.createTempDirectory("j6share").toFile();
    new File(home, ".microemulator/filesystem/e").mkdirs();
    // "hello" (5 bytes) is sent Base64-encoded as aGVsbG8=, checked below.
    Files.write(new File(home, ".microemulator/filesystem/e/notes.txt").toPath(), "hello".getBytes());
    System.setProperty("user.home", home.getPath());
    AppHarness.registerNewUser("0821180001", "amy", "1234");
    bob = new ProtocolClient();
    bob.registerAndLogin("0821180002", "bob", "Bob", "1234");
    AppHarness.addEachOther(bob, BOB);
    AppHarness.waitForScreen(MessageBox2.class, 5000); // the server's "request sent" notice
    AppHarness.press(MainCanvas.softKeyLeft);
    AppHarness.onEventThread(() -> ChatItem.findBuddy(BOB).onCommand("Chat"));
    window = AppHarness.waitForScreen(ChatWindow.class, 5000);
  }

  /** Share Photo (camera), Share File (file browser), Share Friend and Share GoCredits reach Bob as offers. */
  @Test
  public void sharePhotoFileAndCredits() throws Exception
  {
    AppHarness.onEventThread(() -> window.onCommand("Share Photo"));
    AppHarness.waitFor("the viewfinder", () -> AppHarness.current() == CameraCanvas.instance, 5000);
    CameraCanvas.instance.keyPressed(MainCanvas.softKeyLeft); // Capture
    AppHarness.waitForScreen(ConfirmDialog.class, 5000);
    AppHarness.press(MainCanvas.softKeyLeft); // Use
    String[] offer = bob.expect("SUE");
    assertEquals("I amy", offer[2] + " " + offer[3]);
    AppHarness.waitForItem(window, "Sending Complete");

    AppHarness.onEventThread(() -> window.onCommand("Share File"));
    FileBrowser browser = AppHarness.waitForScreen(FileBrowser.class, 5000);
    AppHarness.open(browser, "e/");
    AppHarness.open(browser, "notes.txt");
    offer = bob.expect("SUE");
    assertEquals("F amy notes.txt", offer[2] + " " + offer[3] + " " + offer[5]);
    // Bob accepts by the offer's id in field 1, and only then does the file come, Base64 in field
    // 4 of FLP.
    bob.send("SUA", offer[1]);
    assertEquals("aGVsbG8=", bob.expect("FLP")[4]);

    ProtocolClient cat = new ProtocolClient();
    cat.registerAndLogin("0821180003", "cat", "Cat", "1234");
    AppHarness.addEachOther(cat, "cat@talkio.example");
    AppHarness.waitForScreen(MessageBox2.class, 5000); // the server's "request sent" notice
    AppHarness.press(MainCanvas.softKeyLeft);
    AppHarness.onEventThread(() -> window.onCommand("Share Friend"));
    final UserActionForm friends = AppHarness.waitForScreen(UserActionForm.class, 5000);
    final Item cats = AppHarness.waitForItem(friends, "Cat Tester");
    AppHarness.onEventThread(() -> friends.onAction(cats));
    offer = bob.expect("SUE");
    assertEquals("C amy cat@talkio.example", offer[2] + " " + offer[3] + " " + offer[4]);

    // Amy needs at least the 5 credits she shares.
    server.ChatServer.giveCredits("amy", 5);
    AppHarness.onEventThread(() -> window.onCommand("Share GoCredits"));
    ShareGoCreditsScreen share = AppHarness.waitForScreen(ShareGoCreditsScreen.class, 5000);
    AppHarness.enter(share, "Amount:", "5");
    AppHarness.focus(share, AppHarness.waitForItem(share, "Send"));
    AppHarness.press(AppHarness.FIRE);
    offer = bob.expect("SUE");
    assertEquals("R amy 5", offer[2] + " " + offer[3] + " " + offer[4]);
    // The chat's last row reports the credits sent.
    assertEquals("Sent 5 GoCredits", last(AppHarness.waitForScreen(ChatWindow.class, 5000)).text);
  }

  /** Bob's photo offer: Accept downloads it (progress, Download Complete), View shows it, Save writes it (a file's row in the browser opens nothing), a second Save asks to overwrite. */
  @Test
  public void receiveViewAndSaveAPhoto() throws Exception
  {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
    String photo = Base64.getEncoder().encodeToString(png.toByteArray()); // under 1 KB, in three parts
    // The FLP parts below carry the same first field, 0, as this offer.
    bob.send("SUSF", "0", "3", "amy");
    for (int i = 0; i < 3; i++)
    {
      // Integer bounds cover the string with no gap or overlap: for length 100, the parts are
      // 0-33, 33-66 and 66-100.
      bob.send("FLP", "0", String.valueOf(i), photo.substring(photo.length() * i / 3, photo.length() * (i + 1) / 3));
    }
    final TransferItem row = (TransferItem) AppHarness.waitForItem(window, "New photo (1kb)");
    assertEquals(Arrays.asList("Accept", "Decline"), row.tags);
    AppHarness.onEventThread(() -> ((TransferRequest) AppHarness.field(row, "listener")).onCommand("Accept"));
    // Tags can be null while the download runs, hence the null check before contains.
    AppHarness.waitFor("the download", () -> "Download Complete".equals(row.text) && row.tags != null && row.tags.contains("Save"), 10000);
    final TransferRequest transfer = (TransferRequest) AppHarness.field(row, "listener");

    AppHarness.onEventThread(() -> transfer.onCommand("View"));
    AppHarness.itemOf(AppHarness.waitForScreen(MessageBox2.class, 5000), ImageItem.class);
    AppHarness.press(MainCanvas.softKeyLeft);
    // The second Save goes to the same name, so it must ask to overwrite.
    for (int i = 0; i < 2; i++)
    {
      AppHarness.waitForScreen(ChatWindow.class, 5000);
      AppHarness.onEventThread(() -> transfer.onCommand("Save"));
      FileBrowser browser = AppHarness.waitForScreen(FileBrowser.class, 5000);
      AppHarness.open(browser, "e/");
      AppHarness.open(browser, "notes.txt"); // a file's row opens nothing: Save still saves into e/
      AppHarness.open(browser, "Save");
      if (i == 1)
      {
        AppHarness.waitForScreen(ConfirmDialog.class, 5000);
        assertTrue(AppHarness.shownText().contains("Would you like to overwrite"));
        AppHarness.press(MainCanvas.softKeyLeft); // Yes
      }
      AppHarness.waitFor("the saved notice", () -> MainCanvas.getScreen() instanceof MessageBox2, 5000);
      assertTrue(AppHarness.shownText(), AppHarness.shownText().contains("Your file has been saved to:"));
      AppHarness.press(MainCanvas.softKeyLeft);
    }
    // Exactly one file shows the second Save replaced the first. The name ends in .jpg though the
    // bytes are PNG, and the bytes match unchanged.
    File[] saved = new File(home, ".microemulator/filesystem/e").listFiles((d, n) -> n.endsWith(".jpg"));
    assertEquals(1, saved.length);
    assertEquals(AppHarness.field(transfer, "saveName"), saved[0].getName()); // in e/ itself, under the offer's name
    assertArrayEquals(png.toByteArray(), Files.readAllBytes(saved[0].toPath()));
  }

  /**
   * The screen must have at least one item; an empty one asks for item -1.
   */
  static Item last(ItemListScreen screen)
  {
    return screen.getItem(screen.size() - 1);
  }
}
