/*
 * Rename form shared by contacts and friend groups. editItem stores the target, shows its current
 * name in a disabled field and opens the form with the message store as its back screen. onAction
 * checks the new name and renames the target according to its type.
 */
package app.ui;

/** Screen for renaming a contact (only nickname) */
public class RenameContactScreen extends BaseForm implements ItemActionListener {
	private TextFieldItem oldNameField, newNameField;
	private ContinueButton renameCommand;
	/**
	 * Expected to be a FriendItem or a FriendGroup. For any other type the old-name field keeps
	 * its previous text, and onAction renames nothing.
	 */
	private Object item;

	public RenameContactScreen() {
		super("Rename");

		oldNameField = new TextFieldItem("Old Name:", 20, null, this);
		oldNameField.setLabelVisible(true);
		oldNameField.setEnabled(false);

		newNameField = new TextFieldItem("New Name:", 20, null, this);
		newNameField.setLabelVisible(true);

		appendItem(oldNameField);
		appendItem(newNameField);

		renameCommand = new ContinueButton("Rename", this);
		appendItem(renameCommand);
	}

	public void editItem(Object item) {
		this.item = item;

		// adjust the fields
		if (item instanceof FriendItem)
			oldNameField.setText(((FriendItem) item).getDisplayName());
		else if (item instanceof FriendGroup)
			oldNameField.setText(((FriendGroup) item).getName());

		newNameField.setText("");
		focusItem(newNameField);
		setBackScreen(GameMidlet.messageStore);

		GameCanvas.showScreen(this);
	}

	public void onAction(FormItem src) {
		// Newlines become spaces so the name stays on one line.
		String newName = UiUtil.replace(newNameField.getText(), "\n", " ");

		if (newName == null || newName.equals("")) {
			GameMidlet.alertBox.showAlert("Error", "Fields cannot be blank.");
			return;
		}

		if (item instanceof FriendGroup) {
			((FriendGroup) item).rename(newName);
			// After a group rename the roster is rebuilt so the new name shows.
			GameMidlet.rosterView.rebuild();
		} else if (item instanceof FriendItem) {
			((FriendItem) item).rename(newName, true);
		}

		// Reached after either kind of rename, and also when the item is of neither type.
		goBack();
	}
}
