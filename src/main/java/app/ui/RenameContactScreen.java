/*
 * Renames either a Conversation or a FriendGroup passed to open. open stores the target, shows its
 * current name in a read-only field, clears the new-name field, and shows the screen with
 * Twogo.lastListScreen as the back target. onAction turns newlines into spaces, refuses a blank
 * name, applies the rename for the target's type and goes back.
 */
package app.ui;

public class RenameContactScreen extends BaseScreen implements FormListener {

    private TextItem oldNameField = new TextItem("Old Name:", 20, null, this), newNameField;
    /**
     * The conversation or FriendGroup being renamed.
     */
    private Object target;
    private Button renameButton;

    public RenameContactScreen() {
        super("Rename");
        oldNameField.setLabelOnTop(true);
        // Input is off, so the old name is for display only.
        oldNameField.setInputEnabled(false);
        newNameField = new TextItem("New Name:", 20, null, this);
        newNameField.setLabelOnTop(true);

        addItem(oldNameField);
        addItem(newNameField);
        renameButton = new Button("Rename", this);
        addItem(renameButton);
    }

    public void open(final Object target) {
        this.target = target;
        if (target instanceof Conversation) {
            oldNameField.setText(((Conversation) target).getNickname());
        } else if (target instanceof FriendGroup) {
            oldNameField.setText(((FriendGroup) target).getName());
        }
        newNameField.setText("");
        focusItem(newNameField);
        setPreviousScreen(Twogo.lastListScreen);
        MainCanvas.setScreen(this);
    }

    public void onAction(final Item item) {
        String newname = UiUtils.replace(newNameField.getText(), "\n", " ");
        // A blank name shows an alert and leaves the screen open without renaming.
        if (newname == null || newname.equals("")) {
            Twogo.alertPresenter.show("Error", "Fields cannot be blank.");
            return;
        }
        // A group rename also rebuilds the roster view. A target of any other type renames nothing
        // but still goes back.
        if (target instanceof FriendGroup) {
            ((FriendGroup) target).setName(newname);
            Twogo.rosterView.rebuild();
        } else if (target instanceof Conversation) {
            ((Conversation) target).rename(newname, true);
        }
        goBack();
    }
}
