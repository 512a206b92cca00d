/*
 * Builds the active-chats list and lets the user start a group chat, either with the 7 key or, on
 * touch screens, with the trailing button. ListForm calls populate when a rebuild is due. It
 * appends group entries, pending chats, open rooms and pending file rooms in that fixed order, and
 * the group-chat button always comes last. Both ways of starting a group chat go through
 * startCpcChat, which switches to fullscreen and sends the CPC command over the shared connection.
 */
package app.ui;

public class ActiveChatsScreen extends ListForm implements ItemActionListener {
    private ContinueButton groupChatButton; 
    
    public ActiveChatsScreen() {
    	super("Active Chats"); 
    	String buttonText = "Push 7 for Group Chat";
        if (MainCanvas.isTouchScreen()) {
        	buttonText = "Start a group chat";
        }
    	groupChatButton = new ContinueButton(buttonText, this);
    	groupChatButton.label = "";
    	selectedIndex = 3; 
    }
    
    public void populate() {
        for (int i = 0; i < ChatList.size(); i++) {
            ChatList chat = ChatList.getChat(i);
			if (chat instanceof FriendRequestItem) {
				appendItem(chat.getView());
			}
        }
		for (int i = 0; i < Twogo.pendingChats.size(); i++) {
		   appendItem(PendingChat.get(i).getView());
		}
		for (int i = 0; i < ChatList.size(); i++) {
        	FriendItem room = ChatList.getRoomAt(i);
            if (room != null && room.isChatOpen()) {
			   appendItem(room.getView());
            }
		}
		for (int i = 0; i < Twogo.pendingFiles.size(); i++) {
		   GroupChat room = (GroupChat) Twogo.pendingFiles.elementAt(i);
		   appendItem(room.getView());
		}
    	// When none of the four sources added anything, an explanatory text is placed ahead of the
    	// button.
    	if (size() == 0) {
    		String msg = "You have no active chats. You can start a chat from your friends list, Chatly Rooms or start a group chat below:";
    		ChoiceItem2.addItemsFrom(msg, this);
		}
    	appendItem(groupChatButton);
   	    setParent((ScrollableScreen) Twogo.mainMenu);
    }
    
    public void handleKeyDown(int keycode, int type) {
    	// Key code 55 is the MIDP code for the 7 key, which matches the keypad button text. It
    	// acts only while shortcuts are hidden; otherwise the key falls through to the inherited
    	// handling.
    	if (!shortcutsVisible && keycode == 55)  {
    		startCpcChat();
    		return;
    	}
    	super.handleKeyDown(keycode, type);
    }
    
    public void onAction(FormItem item) {
    	// Only touch screens act on the button here; keypad devices use the 7 key instead.
    	if (item == groupChatButton && MainCanvas.isTouchScreen()) {
    		startCpcChat();
    		return;
    	}
    }
     
    private void startCpcChat() {
		setFullscreen(true);
		Twogo.connection.sendCommand("CPC");
	}
}
