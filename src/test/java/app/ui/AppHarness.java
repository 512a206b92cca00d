package app.ui;

import java.net.Socket;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import static org.junit.Assert.fail;

/**
 * Runs the program as a user does, in one JVM: the chat server stand-in, then the MIDlet in
 * MicroEmulator (headless, record stores in memory), with the server names pointed at this
 * machine by the hosts file that the pom gives the JVM. Each test class gets a JVM of its own.
 */
public final class AppHarness
{
  private static boolean booted;

  private AppHarness()
  {
  }

  public static synchronized void boot() throws Exception
  {
    if (booted)
    {
      return;
    }
    booted = true;
    daemon(new Runnable()
    {
      public void run()
      {
        try
        {
          server.ChatServer.main(new String[] { "stubs/server/data.txt" });
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
    waitFor("the server stand-in to listen", new BooleanSupplier()
    {
      public boolean getAsBoolean()
      {
        try
        {
          new Socket("127.0.0.1", 6595).close();
          return true;
        }
        catch (Exception e)
        {
          return false;
        }
      }
    }, 10000);
    daemon(new Runnable()
    {
      public void run()
      {
        org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
          "--impl", "org.microemu.cldc.file.FileSystem", "--impl", "javax.wireless.messaging.sms.SmsOutbox",
          "--propertiesjad", "Twogo.jad", "app.ui.Twogo" });
      }
    });
    // The program's classes build MIDP objects in their static blocks: none is touched before
    // the emulator has its device.
    waitFor("the emulator's device", new BooleanSupplier()
    {
      public boolean getAsBoolean()
      {
        return org.microemu.device.DeviceFactory.getDevice() != null;
      }
    }, 20000);
    waitFor("the MIDlet", new BooleanSupplier()
    {
      public boolean getAsBoolean()
      {
        return Twogo.instance != null && MainCanvas.getInstance() != null;
      }
    }, 20000);
  }

  private static void daemon(Runnable r)
  {
    Thread t = new Thread(r);
    t.setDaemon(true);
    t.start();
  }

  public static void waitFor(String what, BooleanSupplier condition, long millis) throws InterruptedException
  {
    long end = System.currentTimeMillis() + millis;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
      {
        fail("timed out waiting for " + what);
      }
      Thread.sleep(50);
    }
  }

  /** Waits until the program shows a screen of the given class. */
  public static <T> T waitForScreen(final Class<T> type, long millis) throws InterruptedException
  {
    waitFor("a " + type.getName() + " screen", new BooleanSupplier()
    {
      public boolean getAsBoolean()
      {
        return type.isInstance(MainCanvas.getScreen()) && current() == MainCanvas.getInstance();
      }
    }, millis);
    return type.cast(MainCanvas.getScreen());
  }

  /** A key press, on the display's event thread as the device delivers it. */
  public static void press(final int keyCode) throws InterruptedException
  {
    onEventThread(new Runnable()
    {
      public void run()
      {
        MainCanvas.getInstance().keyPressed(keyCode);
      }
    });
  }

  public static void onEventThread(Runnable r) throws InterruptedException
  {
    final Object done = new Object();
    final boolean[] ran = new boolean[1];
    final Runnable job = r;
    Display.getDisplay(Twogo.instance).callSerially(new Runnable()
    {
      public void run()
      {
        try
        {
          job.run();
        }
        finally
        {
          synchronized (done)
          {
            ran[0] = true;
            done.notifyAll();
          }
        }
      }
    });
    synchronized (done)
    {
      long end = System.currentTimeMillis() + 5000;
      while (!ran[0] && System.currentTimeMillis() < end)
      {
        done.wait(100);
      }
    }
  }

  /** Types into the focused text field: its first key opens the phone's text box, OK takes the text. */
  public static void type(final String text) throws InterruptedException
  {
    press(text.charAt(0));
    waitFor("the text box", new BooleanSupplier()
    {
      public boolean getAsBoolean()
      {
        return current() instanceof TextBox;
      }
    }, 5000);
    onEventThread(new Runnable()
    {
      public void run()
      {
        TextBox box = (TextBox) current();
        box.setString(text);
        ((TextItem) MainCanvas.getScreen().getFocusItem()).commandAction(Strings.cmdOk, box);
      }
    });
  }

  public static Displayable current()
  {
    return Display.getDisplay(Twogo.instance).getCurrent();
  }

  /**
   * Takes the program, as a new user does, from the welcome notice through registration to the
   * main menu: Continue, country (typed to filter, "South" picks South Africa), language
   * (English), the mobile number (checked by the server; a new number leads to the details form),
   * the details form (names, username, PIN, gender, birthday, location, school), Submit.
   */
  public static MainScreen registerNewUser(String mobile, String username, String pin) throws Exception
  {
    boot();
    waitForScreen(MessageScreen.class, 20000);
    press(MainCanvas.softKeyLeft);
    pick(waitForList(null), "South", "South Africa");
    pick(waitForList(Twogo.getLocationForm()), "Eng", "English");
    MobileNumberForm number = waitForScreen(MobileNumberForm.class, 10000);
    type(mobile);
    focus(number, waitForItem(number, "Continue"));
    press(FIRE);
    waitForScreen(MessageScreen.class, 10000);
    press(MainCanvas.softKeyLeft);
    RegistrationScreen form = waitForScreen(RegistrationScreen.class, 10000);
    fill(form, "First Name", "Test");
    fill(form, "Last Name", "User");
    fill(form, "Choose a Username", username);
    fill(form, "Choose a 4 digit PIN", pin);
    choose(form, "Your Gender", "Female");
    Item birthday = waitForItem(form, "Birthday");
    focus(form, birthday);
    press('1');
    press(RIGHT);
    press(RIGHT);
    for (char c : "1990".toCharArray())
    {
      press(c);
    }
    choose(form, "Location", "Gauteng");
    fill(form, "School, Work or Uni", "Wits");
    focus(form, waitForItem(form, "Submit"));
    press(FIRE);
    return waitForScreen(MainScreen.class, 20000);
  }

  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

  /** Waits for a loaded country/language list other than the given one. */
  static SearchScreen waitForList(final SearchScreen not) throws InterruptedException
  {
    waitFor("a loaded list", new BooleanSupplier()
    {
      public boolean getAsBoolean()
      {
        Object s = MainCanvas.getScreen();
        return s instanceof SearchScreen && s != not && current() == MainCanvas.getInstance()
          && ((SearchScreen) s).size() > 2;
      }
    }, 10000);
    return (SearchScreen) MainCanvas.getScreen();
  }

  /** Types a prefix into the list's search field and selects the entry shown. */
  static void pick(SearchScreen list, String prefix, String entry) throws Exception
  {
    type(prefix);
    focus(list, waitForItem(list, entry));
    press(FIRE);
  }

  /** The item whose text or label is the given one, once the screen has it. */
  public static Item waitForItem(final ItemListScreen screen, final String name) throws InterruptedException
  {
    final Item[] found = new Item[1];
    waitFor("the item " + name, new BooleanSupplier()
    {
      public boolean getAsBoolean()
      {
        for (int i = 0; i < screen.size(); i++)
        {
          Item it = screen.getItem(i);
          if (name.equals(it.text) || name.equals(it.label))
          {
            found[0] = it;
            return true;
          }
        }
        return false;
      }
    }, 10000);
    return found[0];
  }

  /** Moves the focus down (wrapping back up) to the item, as the user does with the arrows. */
  public static void focus(ItemListScreen screen, Item item) throws InterruptedException
  {
    for (int i = 0; i < 60 && screen.getFocusItem() != item; i++)
    {
      press(i < 30 ? DOWN : UP);
    }
    if (screen.getFocusItem() != item)
    {
      fail("cannot focus " + item.text);
    }
  }

  static void fill(ItemListScreen screen, String field, String text) throws Exception
  {
    focus(screen, waitForItem(screen, field));
    type(text);
  }

  /** Opens a choice field's menu and selects the option. */
  static void choose(ItemListScreen screen, String field, String option) throws Exception
  {
    Item item = waitForItem(screen, field);
    waitFor("the option " + option, () -> item.tags != null && item.tags.contains(option), 10000);
    focus(screen, item);
    press(FIRE);
    for (int i = 0; i < item.tags.size() && !option.equals(item.tags.elementAt(i)); i++)
    {
      press(DOWN);
    }
    press(FIRE);
  }
}
