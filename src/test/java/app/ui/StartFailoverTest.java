package app.ui;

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
   * server goes away the client takes the next one on its list (the stand-in) and logs in; when
   * every server is down it goes over its whole list and says it was unable to connect.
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

    // The other server goes away: the client fails over to the next on its list, the stand-in,
    // which logs the user in.
    final int before = AppHarness.serverLog.length();
    link.close();
    other.close();
    // Once connected the client shows the form again: Login is pressed after that, as a user does.
    AppHarness.waitFor("the stand-in", () -> AppHarness.serverLog.indexOf("> REGLS", before) >= 0, 10000);
    login(form);
    AppHarness.waitForScreen(ConfirmDialog.class, 10000); // the unread-news prompt over the main menu

    // Every server is down (the names refused as the fixed address is): sent to a dead address, the
    // client goes over its whole list and then tells the user.
    System.clearProperty("socksNonProxyHosts");
    Twogo.connection.enqueue("IPR\u0001127.0.0.1:" + other.getLocalPort() + ";");
    MessageBox alert = AppHarness.waitForScreen(MessageBox.class, 10000);
    assertTrue(shown(alert), shown(alert).contains("Talkio was unable to connect."));
    assertEquals("203.0.113.10:6595", servers().elementAt(0)); // the fixed address, the last

    Twogo.instance.onAccessDenied();
    alert = AppHarness.waitForScreen(MessageBox.class, 5000);
    assertTrue(shown(alert), shown(alert).contains("You must allow network access to use Talkio."));
  }

  static void send(Socket link, String frame) throws Exception
  {
    link.getOutputStream().write((frame + ";\n").getBytes("UTF-8"));
  }

  static String message()
  {
    return (String) field(ConnectingScreen.getInstance(), "message");
  }

  static Vector servers()
  {
    return (Vector) field(Twogo.instance, "serverList");
  }
}
