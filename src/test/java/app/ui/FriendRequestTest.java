package app.ui;

import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FriendRequestTest
{
  static final String ANN = "ann@talkio.example", DAN = "dan@talkio.example", EVE = "eve@talkio.example";

  @Test
  public void aSecondUserAsksToBeAFriendAndTheUserViewsAcceptsOrDeclines() throws Exception
  {
    AppHarness.registerNewUser("0821230001", "ann", "1234");
    ProtocolClient dan = new ProtocolClient();
    dan.registerAndLogin("0821230002", "dan", "Dan", "1234");
    dan.send("RA", ANN, "", "Friends", "0");
    AppHarness.press('1');
    FriendsForm friends = AppHarness.waitForScreen(FriendsForm.class, 5000);
    Item entry = AppHarness.waitForItem(friends, "Dan Tester");
    assertTrue(shown(entry).contains("Wants to be your friend"));
    AppHarness.focus(friends, entry);
    AppHarness.press(AppHarness.FIRE);
    AppHarness.waitForFrame("> PSPG|" + DAN);
    AppHarness.waitForFrame("< PSPG|" + DAN + "|0|Dan Tester||Male|");
    AppHarness.waitForScreen(MessageBox2.class, 5000);
    AppHarness.press(MainCanvas.softKeyLeft);
    ProfileScreen profile = AppHarness.waitForScreen(ProfileScreen.class, 5000);
    assertTrue(shown(profile), shown(profile).contains("Dan Tester") && shown(profile).contains("Gauteng"));
    AppHarness.press(MainCanvas.softKeyLeft);
    assertEquals(ANN, dan.expect("REE")[1]);
    AppHarness.waitFor("Dan as a friend", () -> ChatItem.findBuddy(DAN) != null, 5000);

    ProtocolClient eve = new ProtocolClient();
    eve.registerAndLogin("0821230003", "eve", "Eve", "1234");
    eve.send("RA", ANN, "", "Friends", "0");
    AppHarness.waitFor("Eve's request", () -> ChatItem.findByName(EVE) instanceof FriendRequestItem, 5000);
    AppHarness.onEventThread(() -> ChatItem.findByName(EVE).onSelect());
    AppHarness.waitForScreen(MessageBox2.class, 5000);
    AppHarness.press(MainCanvas.softKeyLeft);
    AppHarness.waitForScreen(ProfileScreen.class, 5000);
    AppHarness.press(MainCanvas.softKeyRight);
    AppHarness.received("P|W|" + EVE);
    AppHarness.received("RD|" + EVE);
    assertNull(ChatItem.findByName(EVE));
  }

  /** The texts an item or a screen's items hold (their String fields), a line an item. */
  static String shown(Object o) throws IllegalAccessException
  {
    StringBuilder b = new StringBuilder();
    if (o instanceof ItemListScreen)
    {
      for (int i = 0; i < ((ItemListScreen) o).size(); i++)
      {
        b.append(shown(((ItemListScreen) o).getItem(i))).append('\n');
      }
      return b.toString();
    }
    for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass())
    {
      for (Field f : c.getDeclaredFields())
      {
        f.setAccessible(true);
        Object v = java.lang.reflect.Modifier.isStatic(f.getModifiers()) ? null : f.get(o);
        if (v instanceof String)
        {
          b.append(v).append(' ');
        }
        else if (v instanceof String[] || v instanceof java.util.Vector)
        {
          b.append(v instanceof String[] ? String.join(" ", (String[]) v) : v).append(' ');
        }
      }
    }
    return b.toString();
  }
}
