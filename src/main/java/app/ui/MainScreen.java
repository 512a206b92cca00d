package app.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Main menu screen with icon items for navigation shortcuts.
 */
public class MainScreen extends BaseScreen implements ActionHandler {

    /** Constructs the main menu with shortcut icons and registers each slot. */
    public MainScreen() {
        // No title is passed here because setupTitle sets it from the username right after.
        super(null);
        setupTitle();

        // One IconItem per home menu entry, with the slot index as its id.
        for (int slot = 0; slot < Strings.homeMenuItems.length; ++slot) {
            addItem(new IconItem(slot, this));
        }
    }

    /** Configures the screen title based on the current username. */
    public void setupTitle() {
        setTitle(AppState.getUsername() + "@Talkio");
    }

    /** Updates the unread indicators on the shortcut items. */
    public void updateUnreadMarkers() {
        // Needs at least four items; slot 1 carries no unread indicator.
        BaseItem friendsItem = (BaseItem) getItem(0);
        BaseItem roomsItem = (BaseItem) getItem(2);
        BaseItem activeChatsItem = (BaseItem) getItem(3);

        // Cleared first so indicators drop once the matching screens leave the queue.
        friendsItem.setUnread(false);
        roomsItem.setUnread(false);
        activeChatsItem.setUnread(false);

        for (int idx = 0; idx < Twogo.queuedScreens.size(); ++idx) {
            Object scr = Twogo.queuedScreens.elementAt(idx);
            if (scr instanceof Conversation) {
                friendsItem.setUnread(true);
            } else if (scr instanceof GroupChat) {
                activeChatsItem.setUnread(true);
            } else if (scr instanceof ContactList2) {
                roomsItem.setUnread(true);
            }
        }
        repaint();
    }

    /** Shows the online and total friend counts on the first item. */
    public void updateFriendsCaption() {
        int online = 0;
        int total = 0;

        // Null entries are skipped and count toward neither number, e.g. "Friends (2/5)".
        for (int i = 0; i < ChatItem.size(); ++i) {
            ChatItem contact = ChatItem.getConversation(i);
            if (contact != null) {
                ++total;
                if (contact.key == Strings.typeOffline || contact.key == Strings.typeAway) {
                    ++online;
                }
            }
        }

        // With no entries, the caption is plain "Friends".
        if (total > 0) {
            getItem(0).text = "Friends (" + online + "/" + total + ")";
        } else {
            getItem(0).text = "Friends";
        }
        repaint();
    }

    /** Updates the favourite indicator on the first shortcut. */
    public void updateFavoriteMarker() {
        BaseItem friendsItem = (BaseItem) getItem(0);
        // Reset first so the mark clears once the event queue is empty.
        friendsItem.setFavorite(false);
        if (Twogo.queuedEvents.size() > 0) {
            friendsItem.setFavorite(true);
        }
        repaint();
    }

    public void onCommand(String command) {
        onSelect();
    }

    /** Opens the currently focused home menu target. */
    public void onSelect() {
        // The focus index is used directly as a screen number, not through openMenuItem's slot
        // mapping.
        showScreen(focusIndex);
    }

    /** Routes a selected home-menu slot to its destination screen. */
    public void openMenuItem(int index) {
        // Slot-to-screen mapping: 0→4, 1→2, 2→3, 3→6; 4 opens presence settings; other slots do
        // nothing.
        BaseScreen.shortcutsVisible = false;
        switch (index) {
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
                SettingsScreen3.presenceSettings.setNextScreen(MainCanvas.getScreen());
                break;
        }
    }

    /** Shows the screen corresponding to the given screen number. */
    public void showScreen(int screen) {
        switch (screen) {
            case 0:
                Twogo.rosterView.goBackNow();
                break;
            case 1:
                Twogo.addFriendMenu.goBackNow();
                break;
            case 2:
                Twogo.lobbyScreen.goBackNow();
                break;
            case 3:
                Twogo.activeChats.goBackNow();
                break;
            case 4:
                // Back target and compact mode are set before show; server lists are requested
                // after the view is up.
                Twogo.profileScreen.setPreviousScreen(this);
                Twogo.profileScreen.setCompact(true);
                Twogo.profileScreen.goBackNow();
                Twogo.instance.requestStatus();
                break;
            case 5:
                Twogo.newsScreen.goBackNow();
                break;
            case 6:
                Twogo.topUpScreen.goBackNow();
                break;
            case 7:
                Twogo.settingsMenu.goBackNow();
                break;
        }
    }

    public void showNotify() {
        // Runs each time the screen is shown, so the indicators stay current.
        updateUnreadMarkers();
        updateFavoriteMarker();
    }

    /** Handles number-key shortcuts by jumping to the corresponding screen. */
    public void processKey(int keyCode, int type) {
        // Shortcut handling takes precedence over the number keys.
        if (keysEnabled && BaseScreen.handleShortcut(keyCode)) {
            repaint();
            return;
        }

        if (keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
            // KEY_NUM1 maps to screen 0 and KEY_NUM9 to 8; numbers without a case do nothing.
            showScreen(keyCode - Canvas.KEY_NUM1);
            return;
        }

        super.processKey(keyCode, type);
    }
}
