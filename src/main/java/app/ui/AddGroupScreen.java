/*
 * Lets the user type a new group name and create it. goBackNow clears and focuses the name field,
 * sets Twogo.lastListScreen as the back target and shows the screen. onAction runs when either the
 * button or the field fires: it cleans the name, checks it, creates the group with
 * FriendGroup.getOrCreate, rebuilds the roster view and switches to it.
 */
package app.ui;

public class AddGroupScreen extends BaseScreen implements FormListener {

    private TextItem nameField;
    private Button addButton;

    public AddGroupScreen() {
        super("Add Group");
        nameField = new TextItem("New Group Name:", 20, null, this);
        nameField.setLabelOnTop(true);
        addItem(nameField);
        addButton = new Button("Add", this);
        addItem(addButton);
    }

    public void goBackNow() {
        nameField.setText("");
        focusItem(nameField);
        setPreviousScreen(Twogo.lastListScreen);
        MainCanvas.setScreen(this);
    }

    /**
     * Only an exactly empty name counts as blank, and a name matched by FriendGroup.findGroup is
     * refused; either failure shows an alert and returns false, so nothing is created.
     */
    private boolean validate(final String newname) {
        if (newname.equals("")) {
            Twogo.alertPresenter.show("Error", "Fields cannot be blank.");
            return false;
        }
        if (FriendGroup.findGroup(newname) != null) {
            Twogo.alertPresenter.show("Error", "Group already exists.");
            return false;
        }
        return true;
    }

    public void onAction(final Item item) {
        if (item == addButton || item == nameField) {
            // Newlines become single spaces, so an entry "a\nb" is checked and stored as "a b".
            String newname = UiUtils.replace(nameField.getText(), "\n", " ");
            if (validate(newname)) {
                FriendGroup.getOrCreate(newname);
                Twogo.rosterView.rebuild();
                MainCanvas.setScreen(Twogo.rosterView);
            }
        }
    }
}
