/*
 * Lists news entries. The first time the screen is shown it turns busy and sends NIR. Entries then
 * arrive by id; duplicates are skipped, and each entry gets a read or unread icon. Choosing an
 * entry sends NIG with the id at the focused position and switches its icon to read. The detail
 * reply is shown in the shared message box.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class NewsScreen extends BaseForm implements ItemActionListener, Pageable {

	private Vector shownIds;
	private boolean loaded = false;
	
    public NewsScreen() {
        super("2go News");
		setParent((ScrollableScreen) GameMidlet.mainMenu);
    }

    public void showNotify() {
        if (!loaded) {
    		setBusy(true);
    		shownIds = new Vector();
	        GameMidlet.connection.sendMessage("NIR");
        	loaded = true;
        }
    }
    
	public void addNewsItem(int itemId, String title, boolean read) {
    	// Ids are stored in the same order the items are appended, which onAction relies on when
    	// it indexes this vector by focusIndex.
    	if (shownIds.contains(new Integer(itemId))) {
    		return;
    	}
    	shownIds.addElement(new Integer(itemId));

    	Image icon;
    	if (read)
    		icon = ImageCache.icons[32];
    	else
    		icon = ImageCache.icons[7];
		FormItem item = new CheckItem(title, icon, this);
		item.label = "View";
		appendItem(item);
	}

	public void onNewsLoaded() {
		setBusy(false);
	}

	public void showNewsDetail(int itemId, String dateString, String title, String body) {
		GameMidlet.messageBox.showMessage("2go News", title, this);
		GameMidlet.messageBox.addLine("Date: " + dateString);
		GameMidlet.messageBox.addLine("");
		GameMidlet.messageBox.addLine(body);
		setBusy(false);
	}

	public void onAction(FormItem item) {
		setBusy(true);
		// The id comes from focusIndex rather than the passed item, so the focused row and the
		// activated item must be the same.
		GameMidlet.connection.sendPair("NIG", ((Integer)shownIds.elementAt(focusIndex)).toString());
		((CheckItem) item).setImage(ImageCache.icons[32]);
	}
	
	// Pageable methods:
		
	public void pause() {
        // In the Pageable hooks, pause brings this screen up and resume returns to the main menu;
        // both close audio first.
        GameMidlet.audioPlayer.close();
        GameCanvas.showScreen(this);
	}

	public void resume() {
        GameMidlet.audioPlayer.close();
        GameCanvas.showScreen(GameMidlet.mainMenu);
	}
	
	public String getLabel() {
		return "Read Now";
	}

	public String getHint() {
		return "Dismiss";
	}
}
