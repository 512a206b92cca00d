package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.util.Vector;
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
        fail("timed out waiting for " + what + "; shown: " + describe());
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

  /**
   * A key press, on the display's event thread as the device delivers it, followed by the repaint
   * it asks for (the program refreshes a screen's soft-key menu when it paints, as a phone does
   * between a user's key presses).
   */
  public static void press(final int keyCode) throws InterruptedException
  {
    onEventThread(new Runnable()
    {
      public void run()
      {
        MainCanvas.getInstance().keyPressed(keyCode);
        MainCanvas.getInstance().serviceRepaints();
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

  /**
   * Types into the focused text field. With the program's inline editor (AppState.isReady(), the
   * default) each character is a key press: letters, space and symbols go in as typed, digits go in
   * as typed only in digit fields (number, PIN); in a letter field a digit key cycles the keypad's
   * letters, so type letters there. Without it, the first key opens the phone's text box and OK
   * takes the whole text.
   */
  public static void type(final String text) throws InterruptedException
  {
    if (AppState.isReady())
    {
      for (int i = 0; i < text.length(); i++)
      {
        press(text.charAt(i));
      }
      return;
    }
    final Item field = MainCanvas.getScreen().getFocusItem();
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
        ((TextItem) field).commandAction(Strings.cmdOk, box);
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
    enterNumber(mobile, MessageScreen.class);
    press(MainCanvas.softKeyLeft);
    return submitDetails(waitForScreen(RegistrationScreen.class, 10000), username, pin, "Gauteng");
  }

  /** Fills the details form (empty fields) as registerNewUser does, Submit, waits for the main menu. */
  public static MainScreen submitDetails(RegistrationScreen form, String username, String pin, String location) throws Exception
  {
    fill(form, "First Name", "Test");
    fill(form, "Last Name", "User");
    fill(form, "Choose a Username", username);
    fill(form, "Choose a 4 digit PIN", pin);
    choose(form, "Your Gender", "Female");
    focus(form, itemOf(form, DateField.class));
    press('1');
    press(RIGHT);
    press(RIGHT);
    for (char c : "1990".toCharArray())
    {
      press(c);
    }
    choose(form, "Location", location);
    fill(form, "School, Work or Uni", "Wits");
    focus(form, waitForItem(form, "Submit"));
    press(FIRE);
    return mainMenuAfterLogin();
  }

  /**
   * Registers the user over the wire (a ProtocolClient, closed again), then takes the program from
   * the welcome notice through country, language and the (now known) number to the PIN prompt,
   * enters the PIN and logs in. Returns the main menu.
   */
  public static MainScreen loginExistingUser(String mobile, String username, String pin) throws Exception
  {
    boot();
    ProtocolClient other = new ProtocolClient();
    other.registerAndLogin(mobile, username, "Test", pin);
    other.close();
    final LoginForm form = enterNumber(mobile, LoginForm.class);
    waitFor("the PIN mode from the server", () -> !form.modal, 10000);
    focus(form, waitForItem(form, "Your PIN"));
    type(pin);
    focus(form, waitForItem(form, "Login"));
    press(FIRE);
    return mainMenuAfterLogin();
  }

  /** Welcome notice, country, language, then the mobile number; returns the screen that follows. */
  static <T> T enterNumber(String mobile, Class<T> next) throws Exception
  {
    waitForScreen(MessageScreen.class, 20000);
    press(MainCanvas.softKeyLeft);
    pick(waitForList(null), "South", "South Africa");
    pick(waitForList(Twogo.getLocationForm()), "Eng", "English");
    MobileNumberForm number = waitForScreen(MobileNumberForm.class, 10000);
    type(mobile);
    focus(number, waitForItem(number, "Continue"));
    press(FIRE);
    return waitForScreen(next, 10000);
  }

  /**
   * Waits for the main menu after a login, then for the server's unread-news prompt ("Talkio
   * News", a ConfirmDialog the server's NIU reply opens, mostly a moment later, sometimes before
   * the menu) and dismisses it (right soft key), back to the main menu.
   */
  static MainScreen mainMenuAfterLogin() throws Exception
  {
    waitFor("the main menu", () -> MainCanvas.getScreen() instanceof MainScreen || MainCanvas.getScreen() == Twogo.confirmDialog, 20000);
    for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50))
    {
      if (MainCanvas.getScreen() == Twogo.confirmDialog && current() == MainCanvas.getInstance())
      {
        press(MainCanvas.softKeyRight);
        break;
      }
    }
    return waitForScreen(MainScreen.class, 5000);
  }

  /**
   * Makes the logged-in program user and the other (a logged-in ProtocolClient called otherName)
   * friends: the other asks over the wire, the program shows the "Wants to be your friend" entry
   * and accepts it (its Accept handler, FriendRequestItem.onCommand("Accept")). Returns the
   * friend's Conversation, once the server's roster entry has made it.
   */
  public static Conversation befriend(ProtocolClient other, String otherName) throws Exception
  {
    other.send("RA", AppState.getUsername(), "", "Friends");
    final String jid = otherName + "@talkio.example";
    waitFor("the friend request of " + otherName, () -> ChatItem.findByJid(jid) instanceof FriendRequestItem, 10000);
    onEventThread(() -> ChatItem.findByJid(jid).onCommand("Accept"));
    waitFor(otherName + " in the friends list", () -> ChatItem.findConversation(jid) != null, 10000);
    return ChatItem.findConversation(jid);
  }

  /**
   * The program user asks the other (a logged-in ProtocolClient) to be friends and the other asks
   * back, so that each has the other in the list. Returns the friend.
   */
  public static ChatScreen addEachOther(ProtocolClient other, final String jid) throws Exception
  {
    Twogo.instance.sendRegistration(jid, "", "Friends", 0, false);
    other.expect("P");
    other.send("RA", AppState.getUsername(), "", "Friends", "0");
    waitFor(jid + " in the friends list", () -> ChatItem.findBuddy(jid) != null, 10000);
    return ChatItem.findBuddy(jid);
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
          && ((SearchScreen) s).size() > 2 && !((SearchScreen) s).modal;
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

  /** The first item of the given class on the screen. */
  /** Whether the screen holds an item of the type. */
  public static boolean has(ItemListScreen screen, Class<?> type)
  {
    for (int i = 0; i < screen.size(); i++)
    {
      if (type.isInstance(screen.getItem(i)))
      {
        return true;
      }
    }
    return false;
  }

  public static <T extends Item> T itemOf(ItemListScreen screen, Class<T> type)
  {
    for (int i = 0; i < screen.size(); i++)
    {
      if (type.isInstance(screen.getItem(i)))
      {
        return type.cast(screen.getItem(i));
      }
    }
    fail("no " + type.getName() + " on " + describe());
    return null;
  }

  /** The item whose text or label is the given one, once the screen has it. */
  public static Item waitForItem(final ItemListScreen screen, final String name) throws InterruptedException
  {
    final Item[] found = new Item[1];
    waitFor("the item " + name + " on " + screen.getClass().getName(), new BooleanSupplier()
    {
      public boolean getAsBoolean()
      {
        for (int i = 0; i < screen.size(); i++)
        {
          Item it = screen.getItem(i);
          if (name.equals(it.text) || name.equals(it.label) || it instanceof TextItem && name.equals(((TextItem) it).label))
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
    final Item item = waitForItem(screen, field);
    focus(screen, item);
    type(text);
    if (item instanceof ValidatedTextField)
    {
      waitFor(field + " checked by the server", () -> ((ValidatedTextField) item).isValid(), 10000);
    }
  }

  /** Opens a choice field's menu and selects the option. */
  static void choose(ItemListScreen screen, String field, String option) throws Exception
  {
    Item item = waitForItem(screen, field);
    waitFor("the option " + option, () -> item.tags != null && item.tags.contains(option), 10000);
    focus(screen, item);
    press(FIRE);
    for (int i = 0; i < 20 && !(screen.menuSelectedIndex >= 0 && option.equals(item.tags.elementAt(screen.menuSelectedIndex))); i++)
    {
      press(DOWN);
    }
    press(FIRE);
    waitFor(field + " set to " + option, () -> option.equals(((ChoiceField) item).getText()), 5000);
  }

  /** The screen shown and the texts of its items, for failure messages. */
  public static String describe()
  {
    ItemListScreen screen = MainCanvas.getScreen();
    if (current() != MainCanvas.getInstance() || screen == null)
    {
      return String.valueOf(current());
    }
    return screen.getClass().getName() + " [" + shown(screen) + "]";
  }

  /**
   * The texts the program draws on the screen now (each drawString/drawSubstring/drawChars in
   * paint order: title, items, menu, soft keys), as the user reads them: one line, every run of
   * white space (also where a text was wrapped) made one space.
   */
  public static String shownText() throws InterruptedException
  {
    final TextRecorder g = new TextRecorder();
    onEventThread(new Runnable()
    {
      public void run()
      {
        MainCanvas.getInstance().paint(g);
      }
    });
    return g.text.toString().replaceAll("\\s+", " ");
  }

  /** Whether the screen as drawn shows the text (false if interrupted). */
  static boolean shownTextContains(String s)
  {
    try
    {
      return shownText().contains(s);
    }
    catch (InterruptedException e)
    {
      return false;
    }
  }

  /** A Graphics that paints nothing (every drawing call has a body that draws nothing) and keeps the texts drawn. */
  static final class TextRecorder extends javax.microedition.lcdui.Graphics
  {
    final StringBuffer text = new StringBuffer();
    private int tx, ty, cx, cy, cw = 1000, ch = 1000, color;
    private javax.microedition.lcdui.Font font = javax.microedition.lcdui.Font.getDefaultFont();

    public void drawString(String str, int x, int y, int anchor)
    {
      text.append(str).append('\n');
    }

    public void drawSubstring(String str, int offset, int len, int x, int y, int anchor)
    {
      drawString(str.substring(offset, offset + len), x, y, anchor);
    }

    public void drawChars(char[] data, int offset, int length, int x, int y, int anchor)
    {
      drawString(new String(data, offset, length), x, y, anchor);
    }

    public void drawChar(char c, int x, int y, int anchor)
    {
      drawString(String.valueOf(c), x, y, anchor);
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
    }

    public void drawRect(int x, int y, int w, int h)
    {
    }

    public void fillRect(int x, int y, int w, int h)
    {
    }

    public void drawRoundRect(int x, int y, int w, int h, int aw, int ah)
    {
    }

    public void fillRoundRect(int x, int y, int w, int h, int aw, int ah)
    {
    }

    public void drawArc(int x, int y, int w, int h, int start, int angle)
    {
    }

    public void fillArc(int x, int y, int w, int h, int start, int angle)
    {
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
    {
    }

    public void drawImage(javax.microedition.lcdui.Image img, int x, int y, int anchor)
    {
    }

    public void drawRegion(javax.microedition.lcdui.Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor)
    {
    }

    public void drawRGB(int[] rgb, int offset, int scan, int x, int y, int w, int h, boolean alpha)
    {
    }

    public void copyArea(int sx, int sy, int w, int h, int x, int y, int anchor)
    {
    }

    public int getDisplayColor(int rgb)
    {
      return rgb;
    }

    public void translate(int x, int y)
    {
      tx += x;
      ty += y;
      cx -= x;
      cy -= y;
    }

    public int getTranslateX()
    {
      return tx;
    }

    public int getTranslateY()
    {
      return ty;
    }

    public void setClip(int x, int y, int w, int h)
    {
      cx = x;
      cy = y;
      cw = w;
      ch = h;
    }

    public void clipRect(int x, int y, int w, int h)
    {
    }

    public int getClipX()
    {
      return cx;
    }

    public int getClipY()
    {
      return cy;
    }

    public int getClipWidth()
    {
      return cw;
    }

    public int getClipHeight()
    {
      return ch;
    }

    public void setColor(int rgb)
    {
      color = rgb;
    }

    public int getColor()
    {
      return color;
    }

    public void setFont(javax.microedition.lcdui.Font f)
    {
      font = f;
    }

    public javax.microedition.lcdui.Font getFont()
    {
      return font;
    }
  }

  /** The server stand-in logs every frame it gets as "who > CODE|field|...": a copy of it. */
  public static final StringBuffer serverLog = new StringBuffer();

  static
  {
    final PrintStream out = System.out;
    System.setOut(new PrintStream(new OutputStream()
    {
      public void write(int b)
      {
        out.write(b);
        serverLog.append((char) b);
      }
    }, true));
  }

  public static void received(final String frame) throws InterruptedException
  {
    AppHarness.waitFor("the server to get " + frame, () -> serverLog.toString().contains(" > " + frame), 5000);
  }

  private static int seen;

  /** Waits for the server's log to show the text ("> CODE|..." in, "< CODE|..." out) after the one found last. */
  public static void waitForFrame(final String frame) throws InterruptedException
  {
    AppHarness.waitFor("the frame " + frame, () -> serverLog.indexOf(frame, seen) >= 0, 10000);
    seen = serverLog.indexOf(frame, seen) + frame.length();
  }

  /** Registers the program's user; the unread-news prompt that follows the login is dismissed. */
  public static void start(String mobile, String user) throws Exception
  {
    AppHarness.registerNewUser(mobile, user, "1234");
    for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(100))
    {
      if (MainCanvas.getScreen() instanceof ConfirmDialog)
      {
        AppHarness.press(MainCanvas.softKeyRight);
      }
    }
    AppHarness.waitForScreen(MainScreen.class, 5000);
  }

  /** Types into a field through the phone's text box (AppHarness.type loses the field there). */
  static void enter(ItemListScreen screen, String field, final String text) throws Exception
  {
    final TextItem item = (TextItem) AppHarness.waitForItem(screen, field);
    AppHarness.focus(screen, item);
    AppHarness.press(text.charAt(0));
    AppHarness.waitFor("the text box", () -> AppHarness.current() instanceof TextBox, 5000);
    AppHarness.onEventThread(() -> {
      TextBox box = (TextBox) AppHarness.current();
      box.setString(text);
      item.commandAction(Strings.cmdOk, box);
    });
    AppHarness.waitFor("the form again", () -> AppHarness.current() == MainCanvas.getInstance(), 5000);
  }

  /** The next room line with this text that the other user gets. */
  static String[] line(ProtocolClient user, String text) throws Exception
  {
    String[] f;
    do
    {
      f = user.expect("CRM");
    }
    while (!f[3].equals(text));
    return f;
  }

  /** Opens one of the room's user lists (menu command) and picks the user in it. */
  static void pick(final ContactList2 room, final String command, String user) throws Exception
  {
    AppHarness.onEventThread(() -> room.onCommand(command));
    final UserActionForm list = AppHarness.waitForScreen(UserActionForm.class, 5000);
    final Item row = AppHarness.waitForItem(list, user);
    AppHarness.onEventThread(() -> list.onAction(row));
  }

  static void waitForLine(final ItemListScreen screen, final String text) throws InterruptedException
  {
    AppHarness.waitFor("the line " + text, () -> shown(screen).contains(text), 10000);
  }

  static void login(final LoginForm form) throws Exception
  {
    AppHarness.waitFor("the form loaded", () -> !form.modal, 5000);
    AppHarness.focus(form, AppHarness.waitForItem(form, "Login"));
    AppHarness.press(AppHarness.FIRE);
  }

  /** Reads the client's frames up to the first with this code (null when the client closes first). */
  static String[] until(Socket link, String code) throws Exception
  {
    InputStream in = link.getInputStream();
    link.setSoTimeout(20000);
    ByteArrayOutputStream frame = new ByteArrayOutputStream();
    for (int c, prev = -1; (c = in.read()) >= 0; prev = c)
    {
      if (prev == ';' && c == '\n')
      {
        String[] f = new String(frame.toByteArray(), "UTF-8").replaceAll(";$", "").split("\u0001", -1);
        if (f[0].equals(code))
        {
          return f;
        }
        frame.reset();
      }
      else
      {
        frame.write(c);
      }
    }
    return null;
  }

  /**
   * The texts the screen's items hold (labels, wrapped lines, rich-text words; an item's title
   * first), joined by single spaces.
   */
  static String shown(ItemListScreen screen)
  {
    return shown(screen, false);
  }

  /** With markup, an item's markers (bold, smiley...) show as "[char code]" and a line colour as "{#rgb}". */
  static String shown(ItemListScreen screen, boolean markup)
  {
    StringBuilder b = new StringBuilder();
    try
    {
      for (int i = 0; i < screen.size(); i++)
      {
        Item item = screen.getItem(i); // null while an own notice from the server rebuilds a profile
        int start = b.length();
        for (Class<?> c = item == null ? Object.class : item.getClass(); c != Object.class; c = c.getSuperclass())
        {
          for (Field f : c.getDeclaredFields())
          {
            f.setAccessible(true);
            Object v = Modifier.isStatic(f.getModifiers()) ? null : f.get(item);
            Object[] parts = v instanceof Vector ? ((Vector<?>) v).toArray() : v instanceof String[] ? (Object[]) v
              : v instanceof String ? new Object[] { v } : markup && f.getName().equals("textColor") && !v.equals(-1)
              ? new Object[] { "{#" + Integer.toHexString((Integer) v) + "}" } : new Object[0];
            StringBuilder t = new StringBuilder(" ");
            for (Object p : parts)
            {
              t.append(p instanceof String ? p + (v instanceof Vector ? "" : " ")
                : markup && p instanceof Character ? "[" + (int) (Character) p + "]" : "");
            }
            b.insert(f.getName().equals("title") ? start : b.length(), t.append(' '));
          }
        }
      }
    }
    catch (IllegalAccessException e)
    {
      throw new RuntimeException(e);
    }
    return b.toString().replaceAll("\\s+", " ").trim();
  }

  /** Waits until the screen's items show all the texts. */
  static void waitShown(final ItemListScreen screen, final String... texts) throws InterruptedException
  {
    waitFor(java.util.Arrays.toString(texts) + " on " + screen.getClass().getName(),
      () -> java.util.Arrays.stream(texts).allMatch(shown(screen)::contains), 10000);
  }

  /** Chooses a row of the file browser: the handler its FIRE calls (CheckableMenuItem/Button -> FileBrowser.onAction). */
  static void open(final FileBrowser browser, String name) throws Exception
  {
    final Item item = waitForItem(browser, name);
    onEventThread(() -> browser.onAction(item));
  }

  /** The value of the object's field, declared in its class or the nearest superclass that has one. */
  static Object field(Object o, String name)
  {
    for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
    {
      try
      {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
      }
      catch (NoSuchFieldException e)
      {
      }
      catch (IllegalAccessException e)
      {
        throw new AssertionError(e);
      }
    }
  }
}
