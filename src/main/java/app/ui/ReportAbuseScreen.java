/*
 * Each open rebuilds the items. The room flow shows only a reason field and a button and goes back
 * to Twogo.chatInput. The user flow adds explanatory text and a reason choice and goes back to
 * Twogo.lastListScreen. onAction sends the report for whichever flow was opened last. The static
 * initializer builds the instance through initStatics, which the static open methods rely on.
 */
package app.ui;

/**
 * One shared screen serves two flows: a room report sent as CRU, and a full abuse report sent as
 * RRU that also blocks the user. All of its state is static.
 */
public class ReportAbuseScreen extends BaseScreen implements FormListener {

    private static ReportAbuseScreen instance;
    private static TextItem descriptionField;
    private static Button reportButton;
    private static ChoiceField reasonList;
    private static String targetName;
    private static String targetId;
    private static boolean roomReport;

    static {
        Static.regClass(40);
        initStatics();
    }

    /**
     * The constructor assigns the static fields, so each construction replaces the shared items;
     * initStatics is its shown caller.
     */
    public ReportAbuseScreen() {
        super("Report Abuse");
        descriptionField = new TextItem("", 150, null, this);
        descriptionField.setLabelOnTop(true);
        reportButton = new Button("Report Abuse", this);

        reasonList = new ChoiceField("");
        reasonList.addTag("Harassing me");
        reasonList.addTag("Being abusive");
        reasonList.addTag("Sending offensive images");
        reasonList.addTag("Sending pornographic images");
        reasonList.addTag("Trying to harm me");
        reasonList.addTag("Other");
    }

    public static void showRoomReport(final String user, final String chatId) {
        roomReport = true;
        // Here targetId holds the user and targetName the chat id, so the CRU send puts the chat
        // id first and the user second.
        targetId = user;
        targetName = chatId;
        // Items are re-added after clear on every open, so the two layouts can share the same
        // field and button objects.
        instance.clear();
        descriptionField.setLabel("Reason");
        instance.addItem(descriptionField);
        instance.addItem(reportButton);
        instance.focusItem(descriptionField);
        instance.setPreviousScreen(Twogo.chatInput);
        MainCanvas.setScreen(instance);
    }

    public static void openForUser(final ChatItem user) {
        roomReport = false;
        targetName = user.getUsername();
        targetId = user.getJid();
        instance.clear();
        TokenItem.createItems("Chatter is committed to providing a safe chat environment. This form allows you to report a user for abusive or offensive behaviour.", instance);
        TokenItem.createItems("", instance);
        TokenItem.createItems("Note that:", instance);
        TokenItem.createItems(" * The user will not be informed of your abuse report.", instance);
        TokenItem.createItems(" * The user will be removed from your contact list and blocked from contacting you in future.", instance);
        TokenItem.createItems("", instance);
        TokenItem.createItems("Please report abuse by " + targetName + " below.", instance);
        // The choice label reads as a sentence start; for a username u1 it shows "u1 is".
        reasonList.setLabel(targetName + " is");
        instance.addItem(reasonList);
        descriptionField.setLabel("Description");
        instance.addItem(descriptionField);
        instance.addItem(reportButton);
        // Focus starts at the first item, the top of the explanatory text.
        instance.setFocusIndex(0);
        instance.setPreviousScreen(Twogo.lastListScreen);
        MainCanvas.setScreen(instance);
    }

    public void onAction(final Item item) {
        if (item == reportButton) {
            if (roomReport) {
                Twogo.connection.sendQuad("CRU", targetName, targetId, descriptionField.getText());
            } else {
                // Only the full report requires a reason and a description. The room report sends
                // the description even when it is empty.
                if (reasonList.getSelectedIndex() < 0 || descriptionField.getText().equals("")) {
                    Twogo.alertPresenter.show("Error", "In order to complete the report, you must choose a reason and enter a description.");
                    return;
                }
                // The conversation found by JID is made inactive. The reason goes out as its index
                // string ("Other" sends "5"), and a block request follows.
                ChatItem.findConversation(targetId).setActive(false);
                Twogo.connection.sendQuad("RRU", targetName, reasonList.getSelectedIndex() + "", descriptionField.getText());
                Twogo.instance.sendBlockRequest(targetId);
            }
        }
        // Runs after any action, including a room report sent with an empty description; only the
        // failed check above keeps the screen open.
        instance.goBack();
    }

    public static void initStatics() {
        instance = new ReportAbuseScreen();
    }

    /**
     * Leaves instance null, so showRoomReport and openForUser need initStatics to run again before
     * use.
     */
    public static void clears() {
        instance = null;
        descriptionField = null;
        reportButton = null;
        reasonList = null;
        targetName = null;
        targetId = null;
        roomReport = false;
    }
}
