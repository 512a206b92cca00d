/*
 * Lets the user give GoCredits to a chat contact. open rebuilds the items with a line naming the
 * contact, clears the amount field (numeric, up to 4 characters) and sets the contact's chat
 * window as the back target. onAction refuses an empty amount. Otherwise it creates a
 * TransferRequest, returns to the chat window and sends SUSR with the amount and the contact's
 * username.
 */
package app.ui;

public class ShareGoCreditsScreen extends BaseScreen implements FormListener {

    private ChatScreen contact;
    private TextItem amountField;
    private Button sendButton;

    public ShareGoCreditsScreen() {
        super("Share!");

        amountField = new TextItem("Amount:", 4, null, this);
        amountField.setLabelOnTop(true);
        amountField.setNumericMode(true);
        sendButton = new Button("Send", this);
    }

    public void open(ChatScreen contact) {
        this.contact = contact;
        this.clear();
        String name = this.contact.getNickname();
        TokenItem.createItems("Share GoCredits with " + name + ".", this);
        amountField.setText("");
        addItem(amountField);
        addItem(sendButton);
        focusItem(amountField);
        setPreviousScreen(this.contact.getChatWindow());
        MainCanvas.setScreen(this);
    }

    public void onAction(Item item) {
        // Any item fires a send; only an empty amount is stopped.
        if (amountField.getText().equals("")) {
            Twogo.alertPresenter.show("Error", "Fields cannot be blank.");
            return;
        }
        new TransferRequest('R', contact, amountField.getText());
        MainCanvas.setScreen(contact.getChatWindow());
        Twogo.connection.sendTriple("SUSR", amountField.getText(), contact.getUsername());
    }
}
