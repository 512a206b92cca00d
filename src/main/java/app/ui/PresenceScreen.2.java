/*
 * Offers three presence choices. Picking one stores its code character in AppState.sortKey, sends
 * the presence, rebuilds the own-profile screen and returns to the parent.
 */
package app.ui;

public class PresenceScreen extends BaseForm implements ItemActionListener {

    private CheckItem onlineItem;
    private CheckItem awayItem;
    private CheckItem invisibleItem;

    public PresenceScreen() {
        super("Change Presence");

        ChoiceItem2.addItemsFrom("Change your presence:", this);
        onlineItem = new CheckItem("Online", "Change", ImageCache.icons[0], this);
        appendItem(onlineItem);
        
        awayItem = new CheckItem("Away", "Change", ImageCache.icons[25], this);
        appendItem(awayItem);

        invisibleItem = new CheckItem("Appear Offline", "Change", ImageCache.icons[24], this);
        appendItem(invisibleItem);
    }
    
    public void returnTo(ScrollableScreen newParent) {
		// A request to return to itself is redirected to the main menu, so going back never lands
		// on this same screen.
		if (newParent == this)
			newParent = GameMidlet.mainMenu;
        setParent(newParent);
        GameCanvas.showScreen(this);
    }

    public void onAction(FormItem item) {
        final int newPresence;
        // Online maps to 'A', Away to 'B', and any other item to 'X'.
        if (item == onlineItem) {
            newPresence = 'A';
        } else if (item == awayItem) {
            newPresence = 'B';
        } else {
            newPresence = 'X';
        }

        AppState.sortKey = (char) newPresence;
        GameMidlet.instance.sendPresence();        
        
        GameMidlet.requestQueue.rebuildOwnProfile();
        goBack();
    }
}
