/*
 * Keeps the session's chat entries in two static structures that must hold the same entries: a
 * Vector ordered by lower-cased view text for positional access, and a Hashtable keyed by
 * lower-cased jid for lookup. The add methods put an entry in the table, insert it into the vector
 * at its sorted position, then ask the app to rebuild its views. initStatics must have run before
 * any use.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public abstract class ChatItem implements ActionHandler {

	/**
	 * Maps the types 0 to 5 produced by typeOf to fixed icon cache slots; any other value gets
	 * slot 0.
	 */
	public static Image getIcon(int type) {
		switch (type) {
		case 0: return ImageCache.icons[13];
		case 1: return ImageCache.icons[14];
		case 2: return ImageCache.icons[15];
		case 3: return ImageCache.icons[16];
		case 4: return ImageCache.icons[17];
		case 5: return ImageCache.icons[35];
		default: return ImageCache.icons[0];
		}
	}

	protected String jid;
	protected String nickname;
	public FriendGroup group;
	public Character key;
	protected BaseItem view;

	/** A Vector containing all chats, sorted by view text. */
	private static Vector items;

	public static ChatQueue queue;

	private static Hashtable byJid;

	static {
		Static.regClass(1);
		initStatics();
	}

	protected ChatItem() {}

	public abstract boolean isAvailable();

	public BaseItem getView() {
		return view;
	}

	public String getUsername() {
		// Requires the jid to contain '@'; without it indexOf returns -1 and substring throws.
		return jid.substring(0, jid.indexOf("@"));
	}

	public int getType() {
		return typeOf(jid);
	}

	public static int typeOf(String jid) {
		int i;
		// Stops at the first service domain the jid contains, or at the last index when none
		// match, so an unmatched jid gets the last type; with three domains and no match, i ends
		// at 2.
		for (i = 0; jid.indexOf(Strings.serviceDomains[i]) == -1
				&& i < Strings.serviceDomains.length - 1; i++) {}
		if (i == 0 && jid.startsWith("_"))
			return 5;
		else return i;
	}

	public abstract void update();
	public abstract void setActive(boolean active);

	public String getJid() { return jid; }

	public void setGroup(String groupName) { this.group = FriendGroup.findGroup(groupName); }

	public String getNickname() { return nickname; }

	/**
	 * Returns the item at the specified position or null if index is smaller than
	 * zero or not smaller than the current list size.
	 */
	public static final ChatItem getItem(int i) {
		if (i < 0) return null;
		if (i >= items.size()) return null;
		else return (ChatItem) items.elementAt(i);
	}

	public static final ChatItem findByJid(String jid) {
		// Lookups lower-case the key because every add method stores jids lower-cased.
		jid = jid.toLowerCase();
		return (ChatItem) byJid.get(jid);
	}

	public static final Conversation getConversation(int i) {
		// Returns null past the end and also when the entry is another subtype, so positional
		// loops must skip nulls.
		if (i >= items.size()) return null;
		if (items.elementAt(i) instanceof Conversation)
				return (Conversation) items.elementAt(i);
		else return null;
	}

	public static final Conversation findConversation(String jid) {
		jid = jid.toLowerCase();
		Object obj = byJid.get(jid);
		return (obj instanceof Conversation) ? (Conversation) obj : null;
	}

	public static final ChatScreen getBuddy(int i) {
		if (i >= items.size()) return null;
		if (items.elementAt(i) instanceof ChatScreen)
				return (ChatScreen) items.elementAt(i);
		else return null;
	}

	public static final ChatScreen findBuddy(String jid) {
		jid = jid.toLowerCase();
		Object obj = byJid.get(jid);
		return (obj instanceof ChatScreen) ? (ChatScreen) obj : null;
	}

	public static final boolean isFriendRequest(String jid) {
		jid = jid.toLowerCase();
		Object obj = byJid.get(jid);
		if (obj != null)
				return obj instanceof FriendRequestItem;
		else return false;
	}

	/**
	 * Linear scan in sorted order; the first Conversation with an exactly equal, case-sensitive
	 * nickname wins.
	 */
	public static final String getJidByNickname(String nickname) {
		for (int i = 0; i < items.size(); i++) {
			Conversation chat = getConversation(i);
			if (chat == null) continue;
			if (chat.getNickname().equals(nickname)) return chat.getJid();
		}
		return null;
	}

	/**
	 * Adds a chat to the session, or refreshes it if it already exists.
	 */
	public static final void addPrivateChat(String jid, long photoId, String nickname,
			String groupName, int frame, String status) {
		jid = jid.toLowerCase();
		ChatScreen chat = findBuddy(jid);
		if (chat != null) {
			// refresh data of an existing chat
			chat.updatePhoto(photoId, "", false);
			chat.setStatus(status, "", false);
			chat.rename(nickname, false);
			return;
		} else {
			// create a new chat of this person
			FriendGroup g = FriendGroup.getOrCreate(groupName);
			chat = new ChatScreen(jid, photoId, nickname, g, frame, status);
			// put returns any entry already stored under this jid, which here is not a ChatScreen;
			// removing it from the vector keeps both structures in step. With no prior entry,
			// nothing is removed.
			items.removeElement(byJid.put(jid, chat));
			insertSorted(chat);
			Twogo.rebuildViews();
			Twogo.mainMenu.updateFriendsCaption();
		}
	}

	/**
	 * Adds a chat to the session, if doesn't already exist.
	 */
	public static final void addConversation(String jid, String nickname, String groupName) {
		jid = jid.toLowerCase();
		// A jid already present under any subtype is ignored, so an existing chat or friend
		// request is never replaced.
		if (byJid.containsKey(jid)) return;
		FriendGroup g = FriendGroup.getOrCreate(groupName);
		Conversation chat = new Conversation(jid, nickname, g);
		byJid.put(jid, chat);
		insertSorted(chat);
		Twogo.rebuildViews();
		Twogo.mainMenu.updateFriendsCaption();
	}

	private final static void insertSorted(ChatItem chat) {
		ChatItem existing;
		int i = 0;
		// Inserts before the first entry whose lower-cased view text sorts after the new one, so
		// equal texts keep arrival order; e.g. "amy","zed" plus "Bob" puts it at index 1. Both
		// views must be non-null.
		while ((existing = getItem(i)) != null) {
			String a = existing.getView().getText().toLowerCase();
			String b = chat.getView().getText().toLowerCase();
			if (a.compareTo(b) > 0) {
				items.insertElementAt(chat, i);
				return;
			}
			i++;
		}
		items.addElement(chat);
	}


	/**
	 * Adds a friend request to the session, if doesn't already exist.
	 */
	public static final void addFriendRequest(String jid, String nickname) {
		jid = jid.toLowerCase();
		if (byJid.containsKey(jid)) return;
		FriendRequestItem chat = new FriendRequestItem(jid, nickname);
		byJid.put(jid, chat);
		insertSorted(chat);
		Twogo.rebuildViews();
	}

	/**
	 * Removes the chat with the given jid from the session.
	 */
	public static final void remove(String jid) {
		try {
			// Whatever the table removes is dropped from the vector; any exception from these
			// three calls is swallowed.
			items.removeElement(byJid.remove(jid));
			Twogo.rebuildViews();
			Twogo.mainMenu.updateFriendsCaption();
		} catch (Exception e) {
		}
	}

	public static final void refreshAll() {
		// Bounded by the table size, which equals the vector size while both stay in step;
		// non-Conversation entries are skipped.
		for (int i = 0; i < byJid.size(); i++) {
			Conversation c = getConversation(i);
			if (c != null) {
				c.setStatus(Strings.typeOnline.charValue(), false);
				c.setNotified(false, false);
			}
		}
	}

	public static final int size() {
		return byJid.size();
	}

	public static final void clear() {
		// Empties both structures together; the chat queue is not touched.
		byJid.clear();
		items.removeAllElements();
	}

	/**
	 * Called by the static initializer and again after clears, which nulls all three fields so
	 * every static method fails until this runs.
	 */
	public static void initStatics() {
		items = new Vector();
		queue = new ChatQueue();
		byJid = new Hashtable();
	}

	public static void clears() {
		items = null;
		queue = null;
		byJid = null;
	}
}
