/*
 * Abuse-report form held in one static instance created when the class loads. There are two entry
 * points, and each clears the form and rebuilds it. openForm, used from the chat window, offers
 * only a description and sends it with CRU. openForUser adds notes and a reason choice; its report
 * sends RRU and then a block request. onAction reads the mode from the static fromExisting flag,
 * so one of these methods must open the form first.
 */
package app.ui;

public class ReportAbuseScreen extends BaseForm implements ItemActionListener {
	private static ReportAbuseScreen instance;
	private static TextFieldItem descriptionField;
	private static ContinueButton reportCommand;
	private static ChoiceItem reasonChoice;
	private static String userName, userId;

	/**
	 * True after openForm, false after openForUser.
	 */
	private static boolean fromExisting;

	static {
		Static.regClass(40);
		initStatics();
	}

	/**
	 * The constructor writes the shared static items, so building another instance replaces the
	 * items the current instance uses. Which items get appended is decided later by the open
	 * methods.
	 */
	public ReportAbuseScreen() {
		super("Report Abuse");

		descriptionField = new TextFieldItem("", 150, null, this);
		descriptionField.setLabelVisible(true);

		reportCommand = new ContinueButton("Report Abuse", this);

		// setup the drop-down box
		reasonChoice = new ChoiceItem("");
		reasonChoice.addTag("Harassing me");
		reasonChoice.addTag("Being abusive");
		reasonChoice.addTag("Sending offensive images");
		reasonChoice.addTag("Sending pornographic images");
		reasonChoice.addTag("Trying to harm me");
		reasonChoice.addTag("Other");
	}

	public static void openForm(String qualifiedUsername, String nickname) {
		fromExisting = true;

		userId = qualifiedUsername;
		userName = nickname;

		// Clearing first lets the same instance be reused with a different layout each time.
		instance.clear();

		// prepare form for existing contact
		descriptionField.setLabel("Reason");

		instance.appendItem(descriptionField);
		instance.appendItem(reportCommand);

		instance.focusItem(descriptionField);
		instance.setBackScreen((ScrollableScreen) GameMidlet.chatWindow);

		GameCanvas.showScreen(instance);
	}

	public static void openForUser(ChatList user) {
		fromExisting = false;

		userName = user.getUsername();
		userId = user.getQualifiedUsername();

		instance.clear();

		ChoiceItem2.addItemsFrom("Talkbox is committed to providing a safe chat " +
				"environment. This form allows you to report a user for abusive " + "or offensive behaviour.", instance);

		ChoiceItem2.addItemsFrom("", instance);

		ChoiceItem2.addItemsFrom("Note that:", instance);
		ChoiceItem2.addItemsFrom(" * The user will not be informed of your abuse report.", instance);
		ChoiceItem2.addItemsFrom(" * The user will be removed from your contact list and blocked from " +
				"contacting you in future." , instance);

		ChoiceItem2.addItemsFrom("", instance);
		ChoiceItem2.addItemsFrom("Please report abuse by " + userName + " below.", instance);

		// The label puts the user name before the chosen reason so the pair reads as a sentence.
		reasonChoice.setLabel(userName + " is");
		instance.appendItem(reasonChoice);

		descriptionField.setLabel("Description");
		instance.appendItem(descriptionField);
		instance.appendItem(reportCommand);

		instance.setFocusIndex(0);
		instance.setBackScreen(GameMidlet.messageStore);

		GameCanvas.showScreen(instance);
	}

	public void onAction(FormItem src) {
		if (src == reportCommand) {
			if (fromExisting) {
				// In this mode only the description field is on the form, so no reason index is
				// sent.
				GameMidlet.connection.sendCommand("CRU", userName, userId, descriptionField.getText());
			}
			else {
				// code for new user
				if (reasonChoice.getSelectedIndex() < 0 || descriptionField.getText().equals("")) {
					GameMidlet.alertBox.showAlert("Error",
							"In order to complete the report, you must choose a reason and enter a description.");
					return;
				}

				ChatList.findUser(userId).setBlocked(false);

				// The reason is sent as its index string; "Other" is sent as "5".
				GameMidlet.connection.sendCommand("RRU", userName, reasonChoice.getSelectedIndex() + "",
						descriptionField.getText());

				// block from list too
				GameMidlet.instance.sendBlockRequest(userId);
			}
		}

		// all done here
		instance.goBack();
	}

	public static void initStatics() {
		// Run from the static initializer, so an instance exists before either open method is
		// called.
		instance = new ReportAbuseScreen();
	}

	public static void clears() {
		// After this, the open methods have no instance until initStatics runs again.
		instance = null;
		descriptionField = null;
		reportCommand = null;
		reasonChoice = null;
		userName = null;
		userId = null;
		fromExisting = false;
	}
}
