/*
 * Menu for setting one's own presence. setNextScreen shows it with a return target. Choosing
 * Online, Away or the last item stores 'A', 'B' or 'X' in AppState.presence, pings the server,
 * refreshes the own profile and goes back.
 */
package app.ui;

public class PresenceScreen extends BaseScreen implements FormListener
{
	private CheckableMenuItem onlineItem;
	private CheckableMenuItem awayItem;
	private CheckableMenuItem invisibleItem;

	public PresenceScreen()
	{
		super("Change Presence");
		TokenItem.createItems("Change your presence:", this);

		onlineItem = new CheckableMenuItem("Online", "Change", ImageCache.icons[0], this);
		addItem(onlineItem);

		awayItem = new CheckableMenuItem("Away", "Change", ImageCache.icons[25], this);
		addItem(awayItem);

		invisibleItem = new CheckableMenuItem("Appear Offline", "Change", ImageCache.icons[24], this);
		addItem(invisibleItem);
	}

	public void setNextScreen(ItemListScreen next)
	{
	    // If this screen is its own target, Back goes to the main menu instead.
	    if (next == this)
		{
			next = Twogo.mainMenu;
	    }

	    setPreviousScreen(next);
	    MainCanvas.setScreen(this);
	}

	public void onAction(final Item item)
	{
		char key;

		if (item == onlineItem)
		{
			key = 'A';
		}
		else if (item == awayItem)
		{
			key = 'B';
		}
		else
		{
			// Any item other than the first two, including invisibleItem, maps to 'X'.
			key = 'X';
		}

    	AppState.presence = key;
		Twogo.instance.sendPing();
    	Twogo.profileScreen.refreshOwnInfo();
    	goBack();
	}
}
