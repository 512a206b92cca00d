package app.ui;

/**
 * The Rooms screen (main menu, shortcut 2, Add Friend's Meet Someone): a server page that lists
 * the rooms. Choosing one asks to join it and the screen shows Loading until the reply (CRJ when
 * joined, CRD when not). Twogo rebuilds it at every login.
 */
public class LobbyScreen extends MenuScreen {

    public LobbyScreen() {
        // The server's page commands find this screen by the key "rooms", which is also the
        // request it sends.
        super("Talkline Rooms", "rooms", "rooms", Twogo.mainMenu);
    }

    /**
     * After a join the page is asked for again the next time it is shown.
     */
    public void refreshList() {
        clear();
    }
}
