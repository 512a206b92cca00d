/*
 * Rename form for a group chat. editGroup fills in the old name, clears the new one and shows the
 * form. onAction rejects a blank name with an alert; otherwise it renames the group and goes back.
 */
package app.ui;

/** Screen for renaming a group chat */
public class RenameGroupScreen extends BaseForm implements ItemActionListener {
	private TextFieldItem oldNameField, newNameField;
	private ContinueButton renameCommand;
	private GroupChat group;

	public RenameGroupScreen() {
		super("Rename");

		oldNameField = new TextFieldItem("Old Name:", 30, null, this);
		oldNameField.setLabelVisible(true);
		oldNameField.setEnabled(false);

		newNameField = new TextFieldItem("New Name:", 30, null, this);
		newNameField.setLabelVisible(true);

		appendItem(oldNameField);
		appendItem(newNameField);

		renameCommand = new ContinueButton("Rename", this);
		appendItem(renameCommand);
	}

	public void editGroup(GroupChat group) {
		this.group = group;

		// adjust the fields
		oldNameField.setText(group.getName());

		newNameField.setText("");
		focusItem(newNameField);

		// The active screen is recorded as the back screen only when it is a different screen.
		// This keeps the earlier back target if the form is reopened from itself.
		if (GameCanvas.getActiveScreen() != this)
			setBackScreen(GameCanvas.getActiveScreen());
		GameCanvas.showScreen(this);
	}

	public void onAction(FormItem src) {
		String newName = UiUtil.replace(newNameField.getText(), "\n", " ");

		if (newName == null || newName.equals("")) {
			GameMidlet.alertBox.showAlert("Error", "Fields cannot be blank.");
			// The form stays open with its current input so the user can try again.
			return;
		}

		group.rename(newName);

		goBack();
	}
}
