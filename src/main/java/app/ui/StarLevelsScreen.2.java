/*
 * Read-only list of star level names, each paired with the frame image at the same index; actions
 * are ignored.
 */
package app.ui;

/** Screen displaying information on Star Levels */
public class StarLevelsScreen extends BaseForm implements ItemActionListener {

	public StarLevelsScreen() {
		super("Talkbox Stars");

		// setup form
		ChoiceItem2.addItemsFrom("Talkbox Star Levels:", this);

		// The last two starLevels entries are left out; name i is shown with frames[i].
		for (int i = 0; i < Constants.starLevels.length - 2; ++i) {
			String name = Constants.starLevels[i];
			appendItem(new CheckItem(name, "", ImageCache.frames[i], this));
		}
	}

	protected void onInit() {
		super.onInit();
		// The back screen is whichever screen was active when this form was first initialised.
		setBackScreen(GameCanvas.getActiveScreen());
	}

	public void onAction(FormItem source) {
	}
}
