package app.ui;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ProfileTest
{
  /**
   * My Profile ('5' on the main menu): the details the server keeps, the star progress; Update
   * Status, Change Presence (Away), Change Relationship, Change Rooms Nick and See Stars.
   */
  @Test
  public void ownProfile() throws Exception
  {
    AppHarness.registerNewUser("0821150001", "pat", "1234");
    AppHarness.press('5');
    final ProfileScreen profile = AppHarness.waitForScreen(ProfileScreen.class, 5000);
    waitShown(profile, "Test User", "Username: Pat", "Gender: Female", "Location: Gauteng", "Currently: Online",
      "Star: Novice", "Rooms Nick: pat");
    assertTrue(AppHarness.has(profile, ValueBarItem.class));
    assertTrue("the focused item in view", profile.getTopGap(profile.focusIndex) <= 0 && profile.getBottomGap(profile.focusIndex) <= 0);

    final TextItem status = (TextItem) field(profile, "statusItem");
    AppHarness.onEventThread(() -> profile.onCommand("Update Status"));
    AppHarness.waitFor("the text box", () -> AppHarness.current() instanceof TextBox, 5000);
    AppHarness.onEventThread(() -> {
      TextBox box = (TextBox) AppHarness.current();
      box.setString("Out and about");
      status.commandAction(Strings.cmdOk, box);
    });
    AppHarness.waitForFrame("> STU|Out and about");
    waitShown(profile, "Out and about");

    AppHarness.onEventThread(() -> profile.onCommand("Change Presence"));
    PresenceScreen presence = AppHarness.waitForScreen(PresenceScreen.class, 5000);
    AppHarness.focus(presence, AppHarness.waitForItem(presence, "Away"));
    AppHarness.press(AppHarness.FIRE);
    AppHarness.waitForScreen(ProfileScreen.class, 5000);
    AppHarness.waitForFrame("> P|B");
    AppHarness.press(AppHarness.DOWN);
    waitShown(profile, "Currently: Away");
    AppHarness.press(MainCanvas.softKeyRight); // reopened, the profile asks the server again (SSI, MPG)
    AppHarness.waitForScreen(MainScreen.class, 5000);
    AppHarness.press('5');
    AppHarness.waitForFrame("> MPG");
    Thread.sleep(500);
    AppHarness.press(AppHarness.DOWN);
    assertEquals('B', AppState.sortKey);
    waitShown(profile, "Currently: Away");

    AppHarness.onEventThread(() -> profile.onCommand("Change Relationship"));
    RelationshipScreen relationship = AppHarness.waitForScreen(RelationshipScreen.class, 5000);
    AppHarness.choose(relationship, "Relationship", "Single");
    AppHarness.choose(relationship, "Looking For", "Friendship");
    AppHarness.focus(relationship, AppHarness.waitForItem(relationship, "Update"));
    AppHarness.press(AppHarness.FIRE);
    AppHarness.waitForFrame("> LFS|1");
    waitShown(profile, "Relationship: Single", "Looking For: Friendship");

    String seeStars = null;
    for (int i = 0; i < profile.commands.size(); i++)
    {
      String command = (String) profile.commands.elementAt(i);
      seeStars = command.endsWith(" Stars") ? command : seeStars;
    }
    final String stars = seeStars;
    AppHarness.onEventThread(() -> profile.onCommand(stars));
    StarLevelsScreen levels = AppHarness.waitForScreen(StarLevelsScreen.class, 5000);
    assertTrue(shown(levels), shown(levels).contains("Novice") && shown(levels).contains("Master"));
    AppHarness.press(MainCanvas.softKeyRight);
    AppHarness.waitForScreen(ProfileScreen.class, 5000);

    AppHarness.onEventThread(() -> profile.onCommand("Change Rooms Nick"));
    SettingsScreen chat = AppHarness.waitForScreen(SettingsScreen.class, 5000);
    enter(chat, AppHarness.waitForItem(chat, "Rooms Nickname:"), "patty");
    AppHarness.press(MainCanvas.softKeyRight);
    AppHarness.waitForFrame("> SES|0|patty");
  }

  /** Text entry through the phone's text box: a key on the focused field opens it, OK takes the text. */
  static void enter(ItemListScreen screen, Item item, final String text) throws Exception
  {
    AppHarness.focus(screen, item);
    final TextItem field = (TextItem) item;
    AppHarness.press('2');
    AppHarness.waitFor("the text box", () -> AppHarness.current() instanceof TextBox, 5000);
    AppHarness.onEventThread(() -> {
      TextBox box = (TextBox) AppHarness.current();
      box.setString(text);
      field.commandAction(Strings.cmdOk, box);
    });
  }

  static Object field(Object o, String name) throws Exception
  {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  /** Waits until the screen shows all the texts; fails with what it shows. */
  static void waitShown(ItemListScreen screen, String... texts) throws InterruptedException
  {
    for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100))
    {
      int i = 0;
      String shown = shown(screen);
      while (i < texts.length && shown.contains(texts[i]))
      {
        i++;
      }
      if (i == texts.length)
      {
        return;
      }
    }
    fail(shown(screen));
  }

  /** The texts the screen's items hold (a title first, then the other strings), a line an item. */
  static String shown(ItemListScreen screen)
  {
    StringBuilder b = new StringBuilder();
    try
    {
    for (int i = 0; i < screen.size(); i++)
    {
      StringBuilder line = new StringBuilder();
      Item item = screen.getItem(i); // null while an own notice from the server rebuilds the profile
      for (Class<?> c = item == null ? Object.class : item.getClass(); c != Object.class; c = c.getSuperclass())
      {
        for (Field f : c.getDeclaredFields())
        {
          f.setAccessible(true);
          Object v = java.lang.reflect.Modifier.isStatic(f.getModifiers()) ? null : f.get(item);
          Object[] parts = v instanceof Vector ? ((Vector<?>) v).toArray() : v instanceof String[] ? (Object[]) v
            : v instanceof String ? new Object[] { v } : new Object[0];
          for (Object p : parts)
          {
            String t = p instanceof String ? ((String) p).trim() + " " : "";
            line.insert(f.getName().equals("title") ? 0 : line.length(), t);
          }
        }
      }
      b.append(line).append('\n');
    }
    }
    catch (IllegalAccessException e)
    {
      throw new RuntimeException(e);
    }
    return b.toString();
  }
}
