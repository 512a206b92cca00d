package app.ui;

import java.util.Vector;

/**
 * Keeps chat screens in order of recent use. touch moves a screen to the end, and addFirst puts a
 * screen at the front unless it is already queued. pollFirst removes and returns the front screen,
 * or null when the queue is empty.
 */
public class ChatQueue {

	private Vector chats = new Vector();
	
	public void touch (ChatScreen win) {
		chats.removeElement(win);
		chats.addElement(win);
	}
	
	public void addFirst (ChatScreen win) {
		if (chats.contains(win)) return;
		chats.insertElementAt(win, 0);
	}
	
	public ChatScreen pollFirst() {
		if (chats.size() == 0) return null;
		ChatScreen chat = (ChatScreen) chats.elementAt(0);
		chats.removeElementAt(0);
		return chat;
	}
	
	public ChatScreen get(int i) {
		return (ChatScreen) chats.elementAt(i);
	}
	
	public int size() { return chats.size();}
}
