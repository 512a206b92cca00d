/*
 * Renames a GroupChat. editGroup must run first, because onAction calls rename on the group it
 * stores. editGroup shows the old name, clears the new one and opens the screen. onAction turns
 * newlines into spaces, refuses a blank name, renames and goes back.
 */
package app.ui;

public class RenameGroupScreen extends BaseScreen implements FormListener {

    private TextItem oldNameField = new TextItem("Old Name:", 30, null, this), newNameField;
    private Button renameButton;
    private GroupChat group;

    public RenameGroupScreen() {
        super("Rename");
        oldNameField.setLabelOnTop(true);
        oldNameField.setInputEnabled(false);
        newNameField = new TextItem("New Name:", 30, null, this);
        newNameField.setLabelOnTop(true);

        addItem(oldNameField);
        addItem(newNameField);
        renameButton = new Button("Rename", this);
        addItem(renameButton);
    }

    public void editGroup(final GroupChat group) {
        this.group = group;
        oldNameField.setText(group.getName());
        newNameField.setText("");
        focusItem(newNameField);

        // The back target changes only when arriving from another screen, so reopening while shown
        // never points back to itself.
        if (MainCanvas.getScreen() != this) {
            setPreviousScreen(MainCanvas.getScreen());
        }
        MainCanvas.setScreen(this);
    }

    public void onAction(final Item item) {
        String newname = UiUtils.replace(newNameField.getText(), "\n", " ");
        if (newname == null || newname.equals("")) {
            Twogo.alertPresenter.show("Error", "Fields cannot be blank.");
            return;
        }
        group.rename(newname);
        goBack();
    }
}
