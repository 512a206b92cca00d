/*
 * Settings menu with links to sub-screens, plus Help, About and Quit. The sub-screens are static
 * instances built by initStatics when the class loads and released by clears. onAction picks the
 * target by comparing the item's text for the settings links, and by object identity for the last
 * three. It then opens the matching screen or message box.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public class SettingsScreen2 extends BaseForm implements ItemActionListener {
	/** Sub-screens **/
	public static SettingsScreen generalSettings;
	public static PasswordForm passwordSettings;
	public static SettingsForm alertSettings;
	public static PresenceScreen presenceSettings;
	public static ChatSettingsForm chatSettings;

	static {
		Static.regClass(41);
		initStatics();
	}

	/** The link commands in this form */
	private CheckItem helpCommand, aboutCommand, quitCommand;

	/** Default constructor, sets up the form with a set of settings */
	public SettingsScreen2() {
		super("Settings");

		// Every item uses the same cached icon.
		Image image = ImageCache.icons[36];

		// lay out items
		CheckItem item = new CheckItem("Change Presence", image, this);
		// The eight settings links get "Change" as their action label; Help, About and Quit keep
		// their default.
		item.actionLabel = "Change";
		appendItem(item);

		item = new CheckItem("Change Style", image, this);
		item.actionLabel = "Change";
		appendItem(item);

		item = new CheckItem("General Settings", image, this);
		item.actionLabel = "Change";
		appendItem(item);

		item = new CheckItem("Chat Settings", image, this);
		item.actionLabel = "Change";
		appendItem(item);

		item = new CheckItem("Gateways", image, this);
		item.actionLabel = "Change";
		appendItem(item);

		item = new CheckItem("Alert Settings", image, this);
		item.actionLabel = "Change";
		appendItem(item);

		item = new CheckItem("Talkbox Shortcuts", image, this);
		item.actionLabel = "Change";
		appendItem(item);

		item = new CheckItem("Change Password", image, this);
		item.actionLabel = "Change";
		appendItem(item);

		helpCommand = new CheckItem("Help", image, this);
		aboutCommand = new CheckItem("About", image, this);
		quitCommand = new CheckItem("Quit", image, this);

		// About is appended before Help, so it is listed first.
		appendItem(aboutCommand);
		appendItem(helpCommand);
		appendItem(quitCommand);
	}

	public void showNotify() {
		// Each time the screen is shown, Back leads to the main menu.
		setBackScreen(GameMidlet.mainMenu);
	}

	public void onAction(FormItem command) {
		// Links are matched by their displayed text, so renaming an item here requires the same
		// change in the comparisons below.
		String label = command.text;

		// Each branch calls the target's own entry method, such as returnTo, onShow, loadValues or
		// refreshItems, instead of showing the screen directly.
		if (label.equals("Change Presence"))
			presenceSettings.returnTo(this);
		else if (label.equals("Change Style"))
			GameMidlet.profileStore.onShow();
		else if (label.equals("General Settings"))
			generalSettings.loadValues();
		else if (label.equals("Change Password"))
			passwordSettings.onShow();
		else if (label.equals("Alert Settings"))
			alertSettings.refreshItems();
		else if (label.equals("Chat Settings"))
			chatSettings.onShow();
		else if (label.equals("Gateways"))
			GameMidlet.listScreen.onShow();
		else if (label.equals("Talkbox Shortcuts")) {
			// The titled call opens the message with an intro line; the one-argument call that
			// follows supplies the shortcut key text.
			GameMidlet.messageBox.showMessage("Talkbox Shortcuts", "Talkbox Shortcut Keys:", this);
			GameMidlet.messageBox.showMessage(Constants.shortcutHelp);
		}

		else if (command == helpCommand)
			GameMidlet.messageBox.showMessage("Talkbox", "Please visit www.talkbox.example/help", this);

		else if (command == aboutCommand) {
			// build about text
			String aboutStr = GameMidlet.getAppProp("MIDlet-Name") + " " + GameMidlet.getVersionString() +
					"    " + GameMidlet.getAppProp("MIDlet-Vendor") + " (c) 2012" + "    " +

					"www.talkbox.example" + "    " +

					"View our privacy policy and terms at: http://www.talkbox.example/privacy";

			// The about text joins app properties and the version string, separated by runs of
			// four spaces.
			GameMidlet.messageBox.showMessage("Talkbox", aboutStr, this);
		}

		else if (command == quitCommand)
			GameMidlet.instance.exitApp((byte) 3);
	}

	public static void initStatics() {
		// Called by the static initializer, so the sub-screens exist before any instance handles
		// an action.
		generalSettings = new SettingsScreen();
		passwordSettings = new PasswordForm();
		alertSettings = new SettingsForm();
		presenceSettings = new PresenceScreen();
		chatSettings = new ChatSettingsForm();
	}

	public static void clears() {
		// After this, the sub-screen branches in onAction need initStatics to run again.
		generalSettings = null;
		passwordSettings = null;
		alertSettings = null;
		presenceSettings = null;
		chatSettings = null;
	}
}
