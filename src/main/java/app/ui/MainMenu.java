/*
 * Shows the main menu as a row of icon buttons, one for each Constants.MENU_LABELS entry, and
 * sends selections and digit keys to other screens through showScreen. The refresh methods mark
 * items by index: item 0 carries friend activity, the available count and the invite notification,
 * item 2 room activity and item 3 group-chat activity. showNotify reruns the activity and invite
 * refreshes each time the menu is shown.
 */
package app.ui;

/**
 * Show an icon menu to jump to different sections.
 *
 */
public class MainMenu extends BaseForm implements MenuListener {

	public MainMenu() {
		super(null);
		updateTitle();

		for (int i = 0; i < Constants.MENU_LABELS.length; i++) {
			addItem(new IconButton(i, this));
		}
	}

	public void updateTitle() {
		setTitle(AppState.getUsername() + "@2go");
	}

    /**
     * Restores availability icons to menu items when resuming.
     */
    public void refreshMenuItems() {
        ((BaseItem) getItem(0)).setActivity(false);
        ((BaseItem) getItem(2)).setActivity(false);
        ((BaseItem) getItem(3)).setActivity(false);

        // Flags are cleared first and then set by scanning the active chats, so an item shows
        // activity only while a chat of its kind is in the list: FriendItem marks item 0,
        // GroupChat item 3 and RoomChat item 2.
        for (int i = 0; i < Twogo.activeChats.size(); i++) {
            Object item = Twogo.activeChats.elementAt(i);

            if (item instanceof FriendItem) {
                ((BaseItem) getItem(0)).setActivity(true);
            } else if(item instanceof GroupChat) {
                ((BaseItem) getItem(3)).setActivity(true);
            } else if(item instanceof RoomChat) {
                ((BaseItem) getItem(2)).setActivity(true);
            }
        }

        repaint();
    }

    /**
     * Updates the Friends item with the count of online friends.
     */
    public void refreshFriendsCount() {
        int total = 0;
        int avail = 0;
        // Null slots are skipped, and online and idle both count as available. For example, 5
        // friends with 2 online and 1 idle give "Friends (3/5)".
        for (int i = 0; i < ChatList.size(); i++) {
            ChatList chat = ChatList.get(i);
            if (chat != null) {
                total++;
                if (chat.status == Constants.STATUS_ONLINE || chat.status == Constants.STATUS_IDLE) {
                    avail++;
                }
            }
        }

        // With no friends the label drops the count.
        if (total > 0) {
            getItem(0).text = new StringBuffer().append("Friends (").append(avail).append(
                    "/").append(total).append(")").toString();
        } else {
            getItem(0).text = "Friends";
        }
        repaint();
    }
    
    public void refreshInvites() {
        ((BaseItem)getItem(0)).setNotification(false);
        // The notification is cleared first and set again only while requests are pending.
        if(Twogo.pendingRequests.size() > 0) {
            ((BaseItem)getItem(0)).setNotification(true);
        }
        repaint();
    }

    public void onNotify(String type) {
        openFriends();
    }
    
    /**
     * Opens the screen of the focused item.
     */
    public void openFriends() {
        // The focus index is passed as a screen identifier, so item N opens screen N in
        // showScreen's numbering, which differs from the mapping in openMenuItem.
        showScreen(focusIndex);
    }

	public void openMenuItem(int selected) {
        BaseForm.menuActive = false;
        // Menu positions map to screens: 0 opens the request queue (4), 1 the status screen (2), 2
        // the chat list (3), 3 the presence store (6), and 4 the presence settings over the active
        // screen.
        switch (selected) {
            case 0:
                showScreen(4);
                break;
            case 1:
                showScreen(2);
                break;
            case 2:
                showScreen(3);
                break;
            case 3:
                showScreen(6);
                break;
            case 4:
                SettingsScreen.presenceSettings.showFrom(GameCanvas.getActiveScreen());
                break;
            default:
                break;
        }
    }

    public void showScreen(int identifier) {
        switch(identifier) {
            case 0:
                Twogo.rosterView.open();
                break;
            case 1:
                Twogo.alertHelper.open();
                break;
            case 2:
                Twogo.statusScreen.open();
                break;
            case 3:
                Twogo.chatList.open();
                break;
            case 4:
                // The request queue returns to this menu, is refreshed before it opens, and a list
                // sync is requested after opening.
                Twogo.requestQueue.setPrevious((ScrollableScreen) this);
                Twogo.requestQueue.update(true);
                Twogo.requestQueue.open();
                Twogo.instance.requestSyncLists();
                break;
            case 5:
                Twogo.groupList.open();
                break;
            case 6:
                Twogo.presenceStore.open();
                break;
            case 7:
                Twogo.historyStore.open();
                break;
            default:
                break;
        }
    }

    public void showNotify() {
		refreshMenuItems();
        refreshInvites();
	}

	public void onKeyPressed(int keyCode, int gameAction) {
        // While soft keys are suppressed, a soft-key press only repaints.
        if(suppressSoftKeys && (BaseForm.isSoftKey(keyCode))) {
            repaint();
            return;
        }
	    // Codes 49 to 57 are the characters '1' to '9', so '1' opens screen 0 and '9' gives 8,
	    // which matches no case and does nothing.
	    if (keyCode >= 49 && keyCode < 58) {
		    showScreen(keyCode - 49);
	    } else {
		    super.onKeyPressed(keyCode, gameAction);
	    }
	}
}
