/*
 * Edits display preferences held in AppState. goBackNow copies the current values into the fields,
 * focuses the first one and shows the screen. goBack writes every field back, sends session info
 * and then leaves, so values are saved only on leaving.
 */
package app.ui;

public class SettingsScreen extends BaseScreen implements TextListener {
	private ChoiceField
		textColour = new ChoiceField("Text Colour"),
		textSize,
		showMsgTimes,
		liveEdit;

	private TextItem roomsNickname;

	public SettingsScreen() {
		super("Settings");

		// Tags follow colorNames order, so the selected index is used directly as the colour index
		// in goBack. The size tags likewise have to match sizeNames order.
		for (int i = 0; i < Strings.colorNames.length; i++)
			textColour.addTag(Strings.colorNames[i]);
		appendWithMargins(textColour, 0, 8);

		roomsNickname = new TextItem("Rooms Nickname:", 15, this, null);
		roomsNickname.setLabelOnTop(true);
		appendWithMargins(roomsNickname, 0, 8);

		liveEdit = new ChoiceField("Live Edit");
		liveEdit.addTag("Yes");
		liveEdit.addTag("No");
		appendWithMargins(liveEdit, 0, 8);

		textSize = new ChoiceField("Text Size");
		textSize.addTag("Small");
		textSize.addTag("Medium");
		textSize.addTag("Large");
		appendWithMargins(textSize, 0, 8);

		showMsgTimes = new ChoiceField("Show Msg Times");
		showMsgTimes.addTag("Yes");
		showMsgTimes.addTag("No");
		appendWithMargins(showMsgTimes, 0, 8);
	}

	public void goBackNow() {
		// getTextColour and getTextSizeIndex are used as array indexes, so they must stay within
		// the name arrays.
		textColour.setText(Strings.colorNames[AppState.getTextColour()]);
		textSize.setText(Strings.sizeNames[AppState.getTextSizeIndex()]);
		showMsgTimes.setText(AppState.showMessageTimes ? "Yes" : "No");
		liveEdit.setText(AppState.isReady() ? "Yes" : "No");
		roomsNickname.setText(AppState.roomsNickname);

		focusItem(textColour);

		// Going back from here returns to the settings menu.
		setPreviousScreen(Twogo.settingsMenu);
		MainCanvas.setScreen(this);
	}

	protected void goBack() {
		AppState.setTextColour(textColour.getSelectedIndex());
		// Yes/No fields are read by comparing their text, so the tag strings must match these
		// literals.
		AppState.showMessageTimes = showMsgTimes.getText().equals("Yes");
		AppState.setTextSizeIndex(textSize.getSelectedIndex());
		AppState.roomsNickname = roomsNickname.getText();
		AppState.setCanShow(liveEdit.getText().equals("Yes"));

		// Session info is sent only after every value is stored, and before leaving.
		Twogo.instance.sendSessionInfo();
		super.goBack();
	}

	/**
	 * Both TextListener callbacks are empty; the nickname is read only in goBack.
	 */
	public void insertText(Object source, String text) {}
	public void reopen(Object source) {}
}
