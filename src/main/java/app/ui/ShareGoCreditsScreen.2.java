/*
 * Form for sending GoCredits to a chat contact. shareWith rebuilds the form with an intro line, an
 * empty amount field and a Send button. onAction rejects an empty amount, sends SUSR with the
 * amount and the contact's username, records a Transfer and returns to the contact's chat menu.
 */
package app.ui;

public class ShareGoCreditsScreen extends BaseForm implements ItemActionListener {

	private TextFieldItem amountField;
	private ContinueButton sendCommand;
	private ChatWindow contact;
	
	public ShareGoCreditsScreen() {
		super("Share!");
		
		// The amount is limited to four characters in numeric mode.
		amountField = new TextFieldItem("Amount:", 4, null, this);
		amountField.setLabelVisible(true);
		amountField.setNumericMode(true);
		
		sendCommand = new ContinueButton("Send", this);
	}
	
	public void shareWith(ChatWindow contact) {
		this.contact = contact;
		// Clearing first removes the intro line left from the previous contact.
		clear();
		
		String nickname = contact.getDisplayName();
		ChoiceItem2.addItemsFrom("Share GoCredits with " + nickname + ".", this);
		
		amountField.setText("");
		appendItem(amountField);
		appendItem(sendCommand);
		
		focusItem(amountField);
		
		setBackScreen(contact.getChatMenu());
		GameCanvas.showScreen(this);
	}
	
	public void onAction(FormItem src) {
		if (amountField.getText().equals("")) {
			GameMidlet.alertBox.showAlert("Error", "Fields cannot be blank.");
			return;
		}
		
		GameMidlet.connection.sendShare("SUSR", amountField.getText(), contact.getUsername());
		new Transfer('R', contact, amountField.getText());
		
		GameCanvas.showScreen(contact.getChatMenu());
	}
	
}
