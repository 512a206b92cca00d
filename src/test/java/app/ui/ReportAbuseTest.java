package app.ui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReportAbuseTest
{
  static final String TROLL = "troll@talkio.example";

  @Test
  public void reportingAFriendSendsReasonAndDescriptionThenRemovesAndBlocks() throws Exception
  {
    AppHarness.start("0821110085", "victim");
    ProtocolClient troll = new ProtocolClient();
    troll.registerAndLogin("0821110086", "troll", "Troll", "1234");
    final ChatScreen friend = AppHarness.addEachOther(troll, TROLL);
    AppHarness.onEventThread(() -> Twogo.mainMenu.showScreen(0));
    AppHarness.waitForScreen(MessageBox2.class, 5000); // the server's "request sent" notice
    AppHarness.press(MainCanvas.softKeyLeft);
    FriendsForm list = AppHarness.waitForScreen(FriendsForm.class, 5000);
    AppHarness.focus(list, friend.getView()); // the friend's row, the list's last, is reported
    // without a reason and a description the report is refused
    AppHarness.onEventThread(() -> friend.onCommand("Report Abuse"));
    ReportAbuseScreen empty = AppHarness.waitForScreen(ReportAbuseScreen.class, 5000);
    AppHarness.focus(empty, AppHarness.waitForItem(empty, "Report Abuse"));
    AppHarness.press(AppHarness.FIRE);
    assertEquals("Error", AppHarness.waitForScreen(MessageBox.class, 5000).getTitle());
    AppHarness.onEventThread(() -> friend.onCommand("Report Abuse"));
    final ReportAbuseScreen report = AppHarness.waitForScreen(ReportAbuseScreen.class, 5000);
    assertTrue(AppHarness.shown(report), AppHarness.shown(report).contains("Please report abuse by troll below."));
    AppHarness.choose(report, "troll is", "Being abusive");
    final Item description = AppHarness.waitForItem(report, "Description");
    AppHarness.onEventThread(() -> ((TextItem) description).setText("rude words"));
    AppHarness.focus(report, AppHarness.waitForItem(report, "Report Abuse"));
    AppHarness.press(AppHarness.FIRE);
    AppHarness.received("RRU|troll|1|rude words");
    // Split gives one more piece than there are matches: a log with one "> RRU" splits into 2.
    // This also proves the refused empty report sent no RRU.
    assertEquals(1, AppHarness.serverLog.toString().split("> RRU").length - 1);
    AppHarness.received("RB|" + TROLL);
    AppHarness.waitFor("the friend removed", () -> ChatItem.findBuddy(TROLL) == null, 5000);
    AppHarness.waitFor("the main menu's count", () -> Twogo.mainMenu.getItem(0).text.equals("Friends"), 5000);
    assertFalse(AppHarness.shown(Twogo.rosterView).contains("Troll"));
    // The list lost a row above its focus, so its scroll must not leave a negative gap.
    assertTrue("no gap above the list's first row", list.getTopGap(0) >= 0);
    // After the block the server must not pass the troll's message on. Absence cannot be waited
    // for, hence the fixed pause before the check.
    troll.send("M", "victim@talkio.example", "still here?");
    Thread.sleep(1000);
    assertTrue(!AppHarness.serverLog.toString().contains("victim < M|troll"));
  }
}
