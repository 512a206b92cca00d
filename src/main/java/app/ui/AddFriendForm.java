/*
 * Collects a phone number and, when the add button or the number field fires an action, sends it
 * over Twogo.connection as a "RAN" pair and shows the roster view; any other action goes back.
 * Call open to reset the field and show the form.
 */
package app.ui;

/** Simple form for adding a friend by mobile number. */
public class AddFriendForm extends BaseScreen implements FormListener, TextListener {

    private TextItem numberField = new TextItem("Mobile Number:", 12, this, this);
    private Button addButton;

    public AddFriendForm() {
        super("Add Friend");
        numberField.setLabelOnTop(true);
        numberField.setPhoneMode(true);
        addItem(numberField);
        addButton = new Button("Add Friend", this);
        addItem(addButton);
    }

    public void open(String number) {
        if (number != null) {
            numberField.setText(number);
        } else {
            numberField.setText("");
        }
        setFocusIndex(0);
        // Going back from this form lands on the add-friend menu, whatever screen opened it.
        setPreviousScreen(Twogo.addFriendMenu);
        MainCanvas.setScreen(this);
    }

    public void onAction(Item item) {
        if (item == addButton || item == numberField) {
            Twogo.connection.sendPair("RAN", numberField.getText());
            MainCanvas.setScreen(Twogo.rosterView);
            return;
        }
        goBack();
    }

    public void insertText(Object caller, String text) {
    }

    public void reopen(Object caller) {
    }
}
