package app.ui;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import static app.ui.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LoginTest
{
  /**
   * A known number leads to the PIN prompt: blank fields refused, Forgot Password, a wrong PIN's
   * alert back to the form, the 15 s timeout on a server that never answers, the main menu; after
   * a redirect the automatic login opens the friends list ("Show Friends on Start" is on).
   */
  @Test
  public void logInWithThePinPrompt() throws Exception
  {
    AppHarness.boot();
    ProtocolClient lee = new ProtocolClient();
    lee.registerAndLogin("0821230002", "lee", "Lee", "1234");
    lee.send("SES", "0", "lee", "1", "1", "1", "1", "0", "1");
    lee.close();
    AppHarness.waitForScreen(MessageScreen.class, 20000);
    AppHarness.press(MainCanvas.softKeyLeft);
    AppHarness.pick(AppHarness.waitForList(null), "South", "South Africa");
    AppHarness.pick(AppHarness.waitForList(Twogo.getLocationForm()), "Eng", "English");
    MobileNumberForm number = AppHarness.waitForScreen(MobileNumberForm.class, 10000);
    AppHarness.type("0821230002");
    AppHarness.focus(number, AppHarness.waitForItem(number, "Continue"));
    AppHarness.press(AppHarness.FIRE);
    LoginForm form = AppHarness.waitForScreen(LoginForm.class, 10000);
    assertTrue(shown(form), shown(form).contains("Please enter your Talkio PIN for 0821230002."));

    login(form);
    assertTrue(shown(alert()), shown(alert()).contains("Fields cannot be blank."));
    dismiss();
    AppHarness.focus(form, AppHarness.waitForItem(form, "Forgot Password"));
    AppHarness.press(AppHarness.FIRE);
    MessageBox2 info = AppHarness.waitForScreen(MessageBox2.class, 10000);
    assertTrue(shown(info), shown(info).contains("no PIN reminder was sent to 0821230002."));
    dismiss();
    enter(form, pinField(form), "9999");
    login(form);
    assertTrue(shown(alert()), shown(alert()).contains("Incorrect username or PIN."));
    dismiss();

    // The server sends the client to one that takes the login and never answers: after 15 s the
    // client drops it and connects again; when that one is gone it takes the next on its list.
    ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
    silent.setSoTimeout(20000);
    Twogo.connection.enqueue("IPR\u0001127.0.0.1:" + silent.getLocalPort() + ";");
    Socket link = silent.accept();
    until(link, "CTID");
    enter(form, pinField(form), "1234");
    login(form);
    assertEquals("1234", until(link, "0L")[2]);
    long sent = System.currentTimeMillis();
    AppHarness.waitForScreen(ConnectingScreen.class, 5000);
    assertEquals(null, until(link, "none"));
    assertTrue(System.currentTimeMillis() - sent > 14000);
    silent.accept().close();
    silent.close();
    login(AppHarness.waitForScreen(LoginForm.class, 15000));
    ItemListScreen under = underNewsPrompt();
    assertSame(Twogo.mainMenu, under);
    AppHarness.press(MainCanvas.softKeyRight);
    AppHarness.waitForScreen(MainScreen.class, 5000);

    Twogo.connection.enqueue("IPR\u0001s2.talkio.example:6595;");
    assertSame(Twogo.rosterView, underNewsPrompt());
  }

  static Item pinField(LoginForm form)
  {
    for (int i = 0; i < form.size(); i++)
    {
      if (form.getItem(i) instanceof TextItem)
      {
        return form.getItem(i);
      }
    }
    return null;
  }

  /** The screen the login opened, under the unread-news prompt the server sends right after. */
  static ItemListScreen underNewsPrompt() throws Exception
  {
    return AppHarness.waitForScreen(ConfirmDialog.class, 10000).getPreviousScreen();
  }

  static MessageBox alert() throws Exception
  {
    return AppHarness.waitForScreen(MessageBox.class, 5000);
  }

  static void dismiss() throws Exception
  {
    AppHarness.press(MainCanvas.softKeyLeft);
    AppHarness.waitForScreen(LoginForm.class, 5000);
  }

  /** Clears the PIN field (the right soft key deletes a character) and types the PIN. */
  static void enter(LoginForm form, Item field, String pin) throws Exception
  {
    AppHarness.focus(form, field);
    for (int i = ((TextItem) field).getText().length(); i > 0; i--)
    {
      AppHarness.press(MainCanvas.softKeyRight);
    }
    AppHarness.type(pin);
  }
}
