/*
 * Keeps a static registry of chat entries (rooms, one-to-one users and group entries) in two
 * shared structures: a Vector kept in display-name order and a Hashtable keyed by lower-cased
 * address. Each add method lower-cases the address, creates the entry, stores it in the table,
 * places it in the vector with insertSorted, and then asks the app to rebuild its lists. Lookups
 * by name use the table; lookups by position use the vector and filter by subclass. initStatics
 * must have run before any static method is used, and clears drops both structures and the queue.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

// Abstract base for any chat list entry
public abstract class ChatList implements MenuListener {
	/**
	 * getUsername returns the text before the first "@", so the address is expected to contain
	 * one.
	 */
	protected String address;
	public FriendGroup status;
	public Character statusIcon;
	protected String nickname;
	protected BaseItem view;
    private static Vector chats;
	public static ChatQueue chatQueue;
	private static Hashtable chatsByName;

    static {
        Static.regClass(1);
        initStatics();
    }
    
	/**
	 * Maps codes 0 to 5 to fixed slots in ImageCache.icons; any other code falls back to icon 0.
	 */
	public static Image getIcon(int code) {
		switch (code) {
		   case 0:
			   return ImageCache.icons[13];
		   case 1:
			   return ImageCache.icons[14];
		   case 2:
			   return ImageCache.icons[15];
		   case 3:
			   return ImageCache.icons[16];
		   case 4:
			   return ImageCache.icons[17];
		   case 5:
			   return ImageCache.icons[35];	
	    }
	    return ImageCache.icons[0];
	}

    protected ChatList() {}

    public abstract boolean isOnline();
   
    public BaseItem getView() {return view;}  
    
    public String getUsername() {return address.substring(0, address.indexOf("@"));}
	
    public int getType() {	return typeOf(address); }
    
    /**
     * Returns the index of the first service domain contained in jid. If none matches, the loop
     * stops at the last index, so the last domain doubles as the default; with three domains and
     * no match the result is 2. A result of 0 for an address starting with an underscore is
     * reported as type 5.
     */
    public static int typeOf(String jid) {
        int i = 0;
        while (jid.indexOf(Constants.serviceDomains[i] ) == -1 && i < Constants.serviceDomains.length - 1)
            i++;
        
        if (i == 0 && jid.startsWith("_"))
        	return 5;
        return i;
    }
    
    public abstract void update();
    
    public abstract void setOnline(boolean x);
    public String getAddress() {return address;}
	
    public void setStatus(String groupName) {
    	status = FriendGroup.findGroup (groupName);
    }
    public String getNickname() {return nickname;}
    
    /**
     * Returns null rather than throwing for out-of-range positions, and insertSorted relies on
     * that null to find the end of the list.
     */
    public static final ChatList getChat(int idx) {
       if (idx < 0) return null;
       if (idx >= chats.size()) return null;
       return (ChatList) chats.elementAt(idx);
    }
    
    public static final ChatList getChatByName (String txt) {
   	   txt = txt.toLowerCase();
   	   return (ChatList) chatsByName.get(txt);
    }
    
    /**
     * True only when the entry stored under the lower-cased name is a FriendRequestItem, the kind
     * that addGroup creates.
     */
    public static final boolean isGroupChat (String txt) {
       txt = txt.toLowerCase();
       ChatList c = (ChatList) chatsByName.get(txt);
       if (c != null) 
          return c instanceof FriendRequestItem;
       return false;
    }
    
    /**
     * Compares nicknames exactly, including case, and only among room entries; it returns the
     * address of the first match.
     */
    public static final String getAddressByNickname (String txt) {
    	for (int i = 0; i < chats.size(); i++) {
			 ChatList c = getRoomAt(i);
			 if (c != null && c.getNickname().equals(txt))
		        return c.getAddress();
		 }
       return null;
    }
    
    // ********************** Room Groups ****************************** //
    public static final FriendItem getRoomAt(int idx) {
      if (idx >= chats.size()) return null;
	  if (chats.elementAt(idx) instanceof FriendItem)
	     return (FriendItem) chats.elementAt(idx);
	  return null;
	}
    
    public static final FriendItem getRoomByName (String txt) {
   	   txt = txt.toLowerCase();
   	   ChatList c = (ChatList) chatsByName.get(txt);
   	   if (c instanceof FriendItem)
   	   	  return (FriendItem) c;
   	   return null;
    }
    
    //********************** User 1-1 Groups ****************************** //
    
    public static final ChatWindow getUserAt(int idx) {
      if (idx >= chats.size()) return null;
	  if (chats.elementAt(idx) instanceof ChatWindow)
	     return (ChatWindow) chats.elementAt(idx);
	  return null;
	}
    
    public static final ChatWindow getUserByName (String txt) {
   	   txt = txt.toLowerCase();
   	   ChatList c = (ChatList) chatsByName.get(txt);
   	   if (c instanceof ChatWindow)
   	   	  return (ChatWindow) c;
   	   return null;
    }
       	
    /**
     * An existing user is updated in place, with no re-sort and no list rebuild. For a new user,
     * put replaces any entry of another kind stored under the same address, and that replaced
     * entry is taken out of the vector before the new one is inserted.
     */
    public static final void updateUser(String addr, long unique, String txt,
			String status, int opt, String address) {
		addr = addr.toLowerCase();
	    ChatWindow user = getUserByName(addr);
	    if (user != null) {
		   user.switchUser (unique, "", false);
		   user.applyStatus(address, "", false);
		   user.setDisplayName (txt, false);
		   return;
		}
	    FriendGroup gr = FriendGroup.getOrCreate(status);
	    user = new ChatWindow (addr, unique, txt, gr, opt, address);
		chats.removeElement(chatsByName.put(addr, user));
	    insertSorted(user);
		Twogo.rebuildLists();
		Twogo.mainMenu.refreshChats();
    }
    
   	/**
   	 * Only the first call for an address adds a room; later calls with the same address change
   	 * nothing.
   	 */
   	public static final void updateRoom(String addr, String txt, String status) {
   		addr = addr.toLowerCase();
	    if (chatsByName.containsKey(addr))
		    return;
		FriendGroup gr = FriendGroup.getOrCreate(status);
		FriendItem room = new FriendItem(addr, txt, gr);
		chatsByName.put(addr, room);
	    insertSorted(room);
		Twogo.rebuildLists();
		Twogo.mainMenu.refreshChats();
	}
   	
   	/**
   	 * Linear insertion: it walks from the start and inserts before the first entry whose view text
   	 * compares greater, ignoring case, so equal names go after existing ones. For example,
   	 * inserting "bob" into ["alice", "carl"] stops at index 1.
   	 */
   	private static final void insertSorted (ChatList chat) {
   		int idx = 0;
		while (true) {
		  ChatList c = getChat(idx);
		  if (c == null) {
		     chats.addElement(chat);
		     break;
		  } else if (c.getView().getText().toLowerCase().compareTo
				  (chat.getView().getText().toLowerCase()) > 0) {
			 chats.insertElementAt(chat, idx);
			 break;
		  }
		  idx++;
		}
   	}
   	
   	/**
   	 * Unlike updateUser and updateRoom, this does not refresh the main menu's chat list.
   	 */
   	public static final void addGroup(String from, String membersList) {
   		from = from.toLowerCase();
   		if (chatsByName.containsKey(from))
   			return;
		FriendRequestItem itm = new FriendRequestItem(from, membersList);
		chatsByName.put(from, itm);
		insertSorted(itm);
		Twogo.rebuildLists();
	}
   	   	
   	/**
   	 * The name is used as given, not lower-cased, so it has to equal the stored lower-case key.
   	 * Any exception, including one from the list refreshes, is swallowed.
   	 */
   	public static final void remove (String from) {
   	  try {
   		chats.removeElement(chatsByName.remove(from));
	    Twogo.rebuildLists();
		Twogo.mainMenu.refreshChats();
   	  } catch (Exception e) {}
   	}

   	/**
   	 * Resets every room's presence to unknown and clears its alert. The loop bound is the table
   	 * size, which equals the vector size while entries are added and removed only through these
   	 * methods.
   	 */
   	public static final void refreshRooms() {
		for (int i = 0; i < chatsByName.size(); i++) {
			FriendItem room = getRoomAt(i);
			if (room!= null) {
				room.setPresence(Constants.presenceUnknown.charValue(), false);
				room.setAlerted(false, false);
			}
		}
	}

   	public static final int size() {return chatsByName.size();}
   	
   	public static final void clear() {
   	   chatsByName.clear();
   	   chats.removeAllElements();
    }
   	
   	/**
   	 * After this call, every static method fails until initStatics runs again.
   	 */
   	public static void clears() {
   	   chats = null;
   	   chatQueue = null;
   	   chatsByName = null;
    }

   	public static void initStatics() {
   	   chats = new Vector();
   	   chatQueue = new ChatQueue();
   	   chatsByName = new Hashtable();
    }
}
