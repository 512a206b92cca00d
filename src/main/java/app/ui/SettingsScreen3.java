/*
 * A settings menu that lists its entries as CheckableMenuItems and routes each selection in
 * onAction. Most entries are recognised by their text and open either one of the shared static
 * sub-screens or a screen held by Twogo. Help, About and Quit are recognised by identity through
 * their fields. Because the sub-screens are static, every instance of this menu opens the same
 * objects.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public class SettingsScreen3 extends BaseScreen implements FormListener {

    /**
     * The sub-screens are shared statically. initStatics creates them and clears nulls them,
     * so menu commands need initStatics to have run.
     */
    public static SettingsScreen2 generalSettings;
    public static PasswordScreen passwordSettings;
    public static SettingsForm alertSettings;
    public static PresenceScreen presenceSettings;
    public static SettingsScreen chatSettings;
    private CheckableMenuItem helpButton, aboutButton, quitButton;

    static {
        Static.regClass(41);
        initStatics();
    }

    /**
     * All eight text-routed entries share icon 36 and the "Change" label. The three fixed buttons
     * keep their default label and are added with About before Help.
     */
    public SettingsScreen3() {
        super("Settings");
        final Image icon = ImageCache.icons[36];
        CheckableMenuItem item = new CheckableMenuItem("Change Presence", icon, this);
        item.label = "Change";
        addItem(item);
        item = new CheckableMenuItem("Change Style", icon, this);
        item.label = "Change";
        addItem(item);
        item = new CheckableMenuItem("General Settings", icon, this);
        item.label = "Change";
        addItem(item);
        item = new CheckableMenuItem("Chat Settings", icon, this);
        item.label = "Change";
        addItem(item);
        item = new CheckableMenuItem("Gateways", icon, this);
        item.label = "Change";
        addItem(item);
        item = new CheckableMenuItem("Alert Settings", icon, this);
        item.label = "Change";
        addItem(item);
        item = new CheckableMenuItem("Chatter Shortcuts", icon, this);
        item.label = "Change";
        addItem(item);
        item = new CheckableMenuItem("Change Password", icon, this);
        item.label = "Change";
        addItem(item);

        helpButton = new CheckableMenuItem("Help", icon, this);
        aboutButton = new CheckableMenuItem("About", icon, this);
        quitButton = new CheckableMenuItem("Quit", icon, this);
        addItem(aboutButton);
        addItem(helpButton);
        addItem(quitButton);
    }

    /**
     * Each time the menu is shown, its back target is reset to the main menu.
     */
    public void showNotify() {
        setPreviousScreen(Twogo.mainMenu);
    }

    /**
     * Because entries are matched on their text, any caption changed in the constructor must be
     * changed here too, or selecting it does nothing. The text checks run before the identity
     * checks, so a fixed button whose text matched one of these captions would be handled as that
     * entry.
     */
    public void onAction(final Item item) {
        String label = item.text;
        if (label.equals("Change Presence")) {
            // Presence is the only entry that sets a next screen on its sub-screen instead of
            // calling goBackNow.
            presenceSettings.setNextScreen(this);
        } else if (label.equals("Change Style")) {
            Twogo.stylezScreen.goBackNow();
        } else if (label.equals("General Settings")) {
            generalSettings.goBackNow();
        } else if (label.equals("Change Password")) {
            passwordSettings.goBackNow();
        } else if (label.equals("Alert Settings")) {
            alertSettings.goBackNow();
        } else if (label.equals("Chat Settings")) {
            chatSettings.goBackNow();
        } else if (label.equals("Gateways")) {
            //show gateways
            Twogo.gatewayListMenu.goBackNow();
        } else if (label.equals("Chatter Shortcuts")) {
            // Opens the alert first and then adds the tips lines to it.
            Twogo.notifier.showAlert("Chatter Shortcuts", "Chatter Shortcut Keys:", this);
            Twogo.notifier.addLines(Strings.tipsText);
        } else if (item == helpButton) {
            Twogo.notifier.showAlert("Chatter", "Please visit www.chatter.example/help", this);
        } else if (item == aboutButton) {
            // Builds a single line from the MIDlet-Name and MIDlet-Vendor application properties
            // and the version string, with parts separated by runs of four spaces.
            String aboutText = Twogo.appProperty("MIDlet-Name")
                    + " " + Twogo.getVersionString()
                    + "    " + Twogo.appProperty("MIDlet-Vendor") + " (c) 2012"
                    + "    " + "www.chatter.example"
                    + "    " + "View our privacy policy and terms at: http://www.chatter.example/privacy";
            Twogo.notifier.showAlert("Chatter", aboutText, this);
        } else if (item == quitButton) {
            // Quit passes code 3 to disconnectWithCode, whereas the loading screen's cancel calls
            // exitApp with code 2.
            Twogo.instance.disconnectWithCode((byte) 3);
        }
    }

    /**
     * Each call replaces all five shared sub-screens with new instances; the static initializer
     * makes the first call when the class loads.
     */
    public static void initStatics() {
        generalSettings = new SettingsScreen2();
        passwordSettings = new PasswordScreen();
        alertSettings = new SettingsForm();
        presenceSettings = new PresenceScreen();
        chatSettings = new SettingsScreen();
    }

    public static void clears() {
        generalSettings = null;
        passwordSettings = null;
        alertSettings = null;
        presenceSettings = null;
        chatSettings = null;
    }
}
