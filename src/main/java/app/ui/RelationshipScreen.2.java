/*
 * Lets the user set their relationship status and what they are looking for. Both choices start
 * from indexes kept in AppState.scrollX and scrollY. Update writes the selected indexes back
 * there, sends them as RSU and LFS commands and requests a list sync. Every action then returns to
 * the back screen, which onShow sets to the request queue.
 */
package app.ui;

/** Allows users to update their 'seeking' info */
public class RelationshipScreen extends BaseForm implements ItemActionListener {

	/** Select who they are seeking */
	private ChoiceItem relationshipChoice = new ChoiceItem("Relationship");

	private ChoiceItem lookingForChoice;

	private ContinueButton updateCommand;

	/** default constructor */
	public RelationshipScreen() {
		super("Talkbox");

		// The stored index picks the initial text, so it must be a valid index into the options
		// array.
		relationshipChoice.setText(Constants.relationshipOptions[AppState.scrollX]);
		for (int i = 0; i < Constants.relationshipOptions.length; ++i)
			relationshipChoice.addTag(Constants.relationshipOptions[i]);

		lookingForChoice = new ChoiceItem("Looking For");
		lookingForChoice.setText(Constants.lookingForOptions[AppState.scrollY]);
		for (int i = 0; i < Constants.lookingForOptions.length; ++i)
			lookingForChoice.addTag(Constants.lookingForOptions[i]);

		updateCommand = new ContinueButton("Update", this);

		appendItem(relationshipChoice);
		appendItem(lookingForChoice);
		appendItem(updateCommand);
	}

	@Override
	public void onShow() {
		setBackScreen((ScrollableScreen) GameMidlet.requestQueue);
		super.onShow();
	}

	public void onAction(FormItem src) {
		if (src == updateCommand) {
			int seeksInt = relationshipChoice.getSelectedIndex();
			int lookingForInt = lookingForChoice.getSelectedIndex();

			// save to app state and server
			AppState.scrollX = seeksInt;
			AppState.scrollY = lookingForInt;

			// Indexes are sent as decimal strings; the third option sends "2".
			GameMidlet.connection.sendCommand("RSU", seeksInt + "");
			GameMidlet.connection.sendCommand("LFS", lookingForInt + "");

			GameMidlet.instance.requestSyncLists();
		}

		// Runs for any source, not only Update.
		goBack();
	}
}
