/*
 * Form that collects a new friend-group name and creates the group. onShow clears the field,
 * focuses it and shows the form with the message store as its back screen. onAction turns newlines
 * into spaces, validates the name, creates the group and then switches to the roster view.
 */
package app.ui;

public class AddGroupScreen extends BaseForm implements ItemActionListener {
	private TextFieldItem nameField;
	private ContinueButton addCommand;

	public AddGroupScreen() {
		super("Add Group");

		nameField = new TextFieldItem("New Group Name:", 20, null, this);
		nameField.setLabelVisible(true);

		appendItem(nameField);

		addCommand = new ContinueButton("Add", this);
		appendItem(addCommand);
	}

	@Override
	public void onShow() {
		nameField.setText("");
		focusItem(nameField);

		setBackScreen(GameMidlet.messageStore);
		GameCanvas.showScreen(this);
	}

	/**
	 * Rejects an empty name, and also a name for which FriendGroup.findGroup already returns a
	 * group; each case shows an error alert.
	 */
	private boolean validate(String groupName) {
		if (groupName.equals("")) {
			GameMidlet.alertBox.showAlert("Error", "Fields cannot be blank.");
			return false;
		}

		if (FriendGroup.findGroup(groupName) != null) {
			GameMidlet.alertBox.showAlert("Error", "Group already exists.");
			return false;
		}

		return true;
	}

	public void onAction(FormItem src) {
		// Both sources submit, so confirming inside the text field does the same as pressing Add.
		if (src == addCommand || src == nameField) {
			// Newlines become spaces before validation, so a two-line entry "a", "b" is checked
			// and stored as "a b".
			String groupName = UiUtil.replace(nameField.getText(), "\n", " ");

			if (validate(groupName)) {
				FriendGroup.getOrCreate(groupName);
				GameCanvas.showScreen(GameMidlet.rosterView);
			}
		}
	}
}
