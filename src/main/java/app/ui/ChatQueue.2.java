package app.ui;

import java.util.Vector;

/**
 * Queue of {@link ChatScreen}s. Touched chats move to the end, polling takes
 * from the front.
 */
public class ChatQueue {

	private Vector queue = new Vector();

	/**
	 * Moves the chat to the end of the queue. If chat does not exist, it will
	 * be added.
	 */
	public void touch(ChatScreen chat) {
		// Removing first means a chat appears at most once and always ends up last after a touch.
		queue.removeElement(chat);
		queue.addElement(chat);
	}

	/**
	 * Adds a chat to the front of the queue.
	 */
	public void addFirst(ChatScreen chat) {
		// A chat already queued keeps its place instead of jumping to the front.
		if (queue.contains(chat)) return;
		queue.insertElementAt(chat, 0);
	}

	/**
	 * Polls (returns and removes) the first element of the queue.
	 * Returns null if queue is empty.
	 */
	public ChatScreen poll() {
		if (queue.size()==0) return null;
		ChatScreen chat = (ChatScreen) queue.elementAt(0);
		queue.removeElementAt(0);
		return chat;
	}

	public ChatScreen get(int i) {
		// No bounds check; an index outside 0..size()-1 throws.
		return (ChatScreen) queue.elementAt(i);
	}

	public int size() {
		return queue.size();
	}
}
