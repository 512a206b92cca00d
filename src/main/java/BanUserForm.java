/*
 * Collects a reason and a duration for banning one user or a list of users from a group chat, then
 * sends one ban request per user. A single shared instance, built by initStatics, is reused.
 * showBan or showBanMany sets one target field, and openForm records the group and shows the form.
 * onAction then sends the requests and returns to the chat window.
 */
import java.util.Vector;

public class BanUserForm extends BaseForm implements ItemActionListener {
    private static BanUserForm instance;

    private TextFieldItem reasonField;
    private ChoiceItem durationChoice;
    private ContinueButton banCommand;

    private String targetName;
	private Vector targetNames;
	private String groupId;

    static {
        Static.regClass(47);
        initStatics();
    }

    public static void showBan(String user, String groupId) {
    	// The other target is cleared because onAction takes the single-user path whenever
    	// targetName is set.
    	instance.targetNames = null;
		instance.targetName = user;

		openForm(groupId);
    }
    
    public static void showBanMany(Vector targetNames, String groupId) {
		instance.targetName = null;
    	instance.targetNames = targetNames;

		openForm(groupId);
    }
    
    private static void openForm(String groupId) {
        instance.groupId = groupId;

        instance.focusItem(instance.reasonField);
        // Back from this form leads to the chat window.
        instance.setNextScreen((ScrollableScreen) Twogo.chatWindow);
        GameCanvas.showScreen(instance);
    }
    
    
    public BanUserForm() {
        super("Ban User");
        
        this.reasonField = new TextFieldItem("Reason", 30, null, this);
        this.reasonField.setLabelVisible(true);

        this.durationChoice = new ChoiceItem("Duration");
        this.durationChoice.setText("1 hour");
        this.durationChoice.addTag("1 hour");
        this.durationChoice.addTag("1 day");
        this.durationChoice.addTag("3 days");

        this.banCommand = new ContinueButton("Ban User", this);
    
        appendItem(this.reasonField);
        appendItem(this.durationChoice);
        appendItem(this.banCommand);
    }

    
    public void onAction(FormItem item) {
        // Only the reason field and the button were given this form as listener, and either one
        // submits.
        if ((item == banCommand) || (item == reasonField)) {
			if (targetName != null) {
		        // Fields go out under the code CRB in this order: duration text, user, reason,
		        // group id.
		        Twogo.connection.sendRequest("CRB",
					durationChoice.getText(), targetName,
					reasonField.getText(), groupId);
			} else {
		        // The same duration and reason are sent for every name in the list, one request
		        // each.
		        for (int i = 0; i < targetNames.size(); i++) {
		        	final String user = (String)targetNames.elementAt(i);
			        Twogo.connection.sendRequest("CRB",
						durationChoice.getText(), user,
						reasonField.getText(), groupId);
		        }
			}
        }

        // Runs on every action, so the form closes after the requests are sent.
        goBack();
    }
    
    
    /////////////////////////////////////////////////////////////////////////
    //  Static Members
    /////////////////////////////////////////////////////////////////////////
    
    public static void initStatics() {
        instance = new BanUserForm();
    }

    public static void clears() {
        instance = null;
    }
}
