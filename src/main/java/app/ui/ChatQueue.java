package app.ui;

import java.util.Vector;

public class ChatQueue {

	private Vector chats = new Vector();
	
	/**
	 * Moves the window to the end, adding it if absent, so the most recently touched window is
	 * last.
	 */
	public void touch (ChatWindow win) {
		chats.removeElement(win);
		chats.addElement(win);
	}
	
	/**
	 * Does nothing if the window is already queued.
	 */
	public void addFirst (ChatWindow win) {
		if (chats.contains(win)) return;
		chats.insertElementAt(win, 0);
	}
	
	/**
	 * Returns null when the queue is empty.
	 */
	public ChatWindow pollFirst() {
		if (chats.size() == 0) return null;
		ChatWindow chat = (ChatWindow) chats.elementAt(0);
		chats.removeElementAt(0);
		return chat;
	}
	
	public ChatWindow get(int i) {
		return (ChatWindow) chats.elementAt(i);
	}
	
	public int size() { return chats.size();}
}
