/*
 * Uploads the phone's contacts from its own thread: it sends a bare UAPD when loading fails, and
 * otherwise one UAP message with a name-and-number entry per contact. Both pause and resume close
 * audio and then start the thread.
 */
package app.ui;

public class ContactSyncThread extends Thread implements Pageable {

    public void run() {
        if (!ContactList.loadContacts()) {
            GameMidlet.connection.sendMessage("UAPD");
            return;
        }
        StringBuffer message = new StringBuffer("UAP");
        for (int i = 0; i < ContactList.size(); i++) {
            message.append(GameMidlet.connection.getDelimiter());
            message.append(ContactList.getName(i));
            // Name and number are joined with AddFriendsScreen's shared separator character, the
            // same layout that screen uses for its UIP message.
            message.append(AddFriendsScreen.separator);
            message.append(ContactList.getPhoneByName(ContactList.getName(i)));
        }
        GameMidlet.connection.sendMessage(message.toString());
    }
    
	public void pause() {
        GameMidlet.audioPlayer.close();
        start();
	}
	
	public void resume() {
		pause();
	}

	public String getLabel() {
		return "Continue";
	}

	public String getHint() {
		return "";
	}	
    
}
