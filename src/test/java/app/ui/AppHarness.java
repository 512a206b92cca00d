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
}
