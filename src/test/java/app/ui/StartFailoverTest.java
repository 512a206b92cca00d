package app.ui;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;

import static app.ui.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartFailoverTest
{
  /**
   * A registered user is sent by the server (IPR) to another server, played here by the test: the
   * client logs in there ("Logging In", '#' to cancel, then the username-and-PIN form); when that
   * server goes away the client takes the next one on its list (the stand-in) and logs in.
   */
  @Test
  public void redirectCancelAndFailover() throws Exception
  {
    AppHarness.registerNewUser("0821230001", "sam", "1234");
    ServerSocket other = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    other.setSoTimeout(20000);
    Twogo.connection.enqueue("IPR\u0001127.0.0.1:" + other.getLocalPort() + ";");
    Socket link = other.accept();
    String[] ctid = until(link, "CTID");
    send(link, "CTID\u00011\u0001" + ctid[1]);
    String[] login = until(link, "0L");
    assertEquals("sam", login[1].toLowerCase());
    assertEquals("1234", login[2]);
    AppHarness.waitForScreen(ConnectingScreen.class, 5000);
    assertEquals("Logging In", message());

    AppHarness.press('#');
    assertEquals("Please Wait", message());
    assertEquals(null, until(link, "none"));
    link = other.accept();
    send(link, "CTID\u00011\u0001" + until(link, "CTID")[1]);
    LoginForm form = AppHarness.waitForScreen(LoginForm.class, 5000);
    assertTrue(shown(form), shown(form).contains("Please enter your Talkio details below: Your Username"));

    // The other server goes away while the client's list holds it alone: "unable to connect".
    Vector list = servers();
    Vector rest = new Vector(list.subList(1, list.size()));
    list.setSize(1);
    link.close();
    other.close();
    MessageBox alert = AppHarness.waitForScreen(MessageBox.class, 10000);
    assertTrue(shown(alert), shown(alert).contains("Talkio was unable to connect."));
    list.addAll(rest);
    AppHarness.press(MainCanvas.softKeyLeft);
    form = AppHarness.waitForScreen(LoginForm.class, 5000);

    // With the list whole again, a new attempt ('#' on the connecting screen) fails over from the
    // dead server to the next one, the stand-in, which logs the user in.
    login(form);
    AppHarness.waitForScreen(ConnectingScreen.class, 5000);
    AppHarness.press('#');
    form = AppHarness.waitForScreen(LoginForm.class, 15000);
    assertEquals("s.talkio.example:6595", list.elementAt(0));
    login(form);
    AppHarness.waitForScreen(ConfirmDialog.class, 10000); // the unread-news prompt over the main menu

    Twogo.instance.onDisconnected();
    alert = AppHarness.waitForScreen(MessageBox.class, 5000);
    assertTrue(shown(alert), shown(alert).contains("You must allow network access to use Talkio."));
  }

  static void send(Socket link, String frame) throws Exception
  {
    link.getOutputStream().write((frame + ";\n").getBytes("UTF-8"));
  }

  static String message() throws Exception
  {
    Field f = ConnectingScreen.class.getDeclaredField("message");
    f.setAccessible(true);
    return (String) f.get(ConnectingScreen.getInstance());
  }

  static Vector servers() throws Exception
  {
    Field f = Twogo.class.getDeclaredField("serverList");
    f.setAccessible(true);
    return (Vector) f.get(Twogo.instance);
  }
}
