package app.ui;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileTest
{
  /**
   * My Profile ('5' on the main menu): the details the server keeps, the star progress; Update
   * Status, Change Presence (Away), Change Relationship and See Stars.
   */
  @Test
  public void ownProfile() throws Exception
  {
    AppHarness.registerNewUser("0821150001", "pat", "1234");
    AppHarness.press('5');
    final ProfileScreen profile = AppHarness.waitForScreen(ProfileScreen.class, 5000);
    AppHarness.waitShown(profile, "Test User", "Username: Pat", "Gender: Female", "Location: Gauteng", "Currently: Online",
      "Star: Novice", "Rooms Nick: pat");
    assertTrue(AppHarness.has(profile, ValueBarItem.class));
    // The focused item must start fully in view, with no gap above or below it.
    assertTrue("the focused item in view", profile.getTopGap(profile.focusIndex) <= 0 && profile.getBottomGap(profile.focusIndex) <= 0);

    // The status item is read by field name because the screen does not expose it.
    final TextItem status = (TextItem) AppHarness.field(profile, "statusItem");
    AppHarness.onEventThread(() -> profile.onCommand("Update Status"));
    AppHarness.waitFor("the text box", () -> AppHarness.current() instanceof TextBox, 5000);
    AppHarness.onEventThread(() -> {
      TextBox box = (TextBox) AppHarness.current();
      box.setString("Out and about");
      // Handing cmdOk to the status item is what pressing OK in the text box does.
      status.commandAction(Strings.cmdOk, box);
    });
    AppHarness.waitForFrame("> STU|Out and about");
    AppHarness.waitShown(profile, "Out and about");

    AppHarness.onEventThread(() -> profile.onCommand("Change Presence"));
    PresenceScreen presence = AppHarness.waitForScreen(PresenceScreen.class, 5000);
    AppHarness.focus(presence, AppHarness.waitForItem(presence, "Away"));
    AppHarness.press(AppHarness.FIRE);
    AppHarness.waitForScreen(ProfileScreen.class, 5000);
    // Away goes to the server as presence B.
    AppHarness.waitForFrame("> P|B");
    AppHarness.press(AppHarness.DOWN);
    AppHarness.waitShown(profile, "Currently: Away");
    AppHarness.press(MainCanvas.softKeyRight); // reopened, the profile asks the server again (SSI, MPG)
    AppHarness.waitForScreen(MainScreen.class, 5000);
    AppHarness.press('5');
    AppHarness.waitForFrame("> MPG");
    // The wait lets the MPG reply arrive, so the checks below see the refetched profile and not
    // the one cached before.
    Thread.sleep(500);
    AppHarness.press(AppHarness.DOWN);
    // Refetching the profile must not undo the presence chosen here.
    assertEquals('B', AppState.presence);
    AppHarness.waitShown(profile, "Currently: Away");

    AppHarness.onEventThread(() -> profile.onCommand("Change Relationship"));
    RelationshipScreen relationship = AppHarness.waitForScreen(RelationshipScreen.class, 5000);
    AppHarness.choose(relationship, "Relationship", "Single");
    AppHarness.choose(relationship, "Looking For", "Friendship");
    AppHarness.focus(relationship, AppHarness.waitForItem(relationship, "Update"));
    AppHarness.press(AppHarness.FIRE);
    // Choosing Friendship sends LFS with 1.
    AppHarness.waitForFrame("> LFS|1");
    AppHarness.waitShown(profile, "Relationship: Single", "Looking For: Friendship");

    // The stars command's label varies with the level, so the last command ending in " Stars" is
    // taken.
    String seeStars = null;
    for (int i = 0; i < profile.commands.size(); i++)
    {
      String command = (String) profile.commands.elementAt(i);
      seeStars = command.endsWith(" Stars") ? command : seeStars;
    }
    final String stars = seeStars;
    AppHarness.onEventThread(() -> profile.onCommand(stars));
    StarLevelsScreen levels = AppHarness.waitForScreen(StarLevelsScreen.class, 5000);
    assertTrue(AppHarness.shown(levels), AppHarness.shown(levels).contains("Novice") && AppHarness.shown(levels).contains("Master"));
    AppHarness.press(MainCanvas.softKeyRight);
    AppHarness.waitForScreen(ProfileScreen.class, 5000);
  }
}
