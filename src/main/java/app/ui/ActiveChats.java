/*
 * Builds the active-chats list: populate, run by the refreshable base on rebuild, adds friend
 * requests, delayed sends, active one-to-one conversations and group chats in that order, adds a
 * blurb if none were added, and always ends with the group-chat button. Key 7 or, on pointer
 * devices, the button starts a group chat.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;

public class ActiveChats extends RefreshableScreen implements FormListener {
	private Button groupChatButton;

	public ActiveChats() {
		super("Active Chats");

		String buttonText = "Push 7 for Group Chat";
		// Touch devices get a tappable caption, matching onAction, which reacts to the button only
		// when pointer support is present.
		if (MainCanvas.hasPointerSupport()) buttonText = "Start a group chat";
		groupChatButton = new Button(buttonText, this);
		groupChatButton.label = "";

		defaultSelection = 3;
	}

	public void populate() {
		// Friend Requests
		for (int i = 0; i < ChatItem.size(); i++) {
			ChatItem chat = ChatItem.getItem(i);
			if (chat instanceof FriendRequestItem) addItem(chat.getView());
		}

		// Delayed Sends
		for (int i = 0; i < Twogo.pendingSends.size(); i++)
			addItem(ContactList2.getRoom(i).getView());

		// Active 1-1 Chats
		for (int i = 0; i < ChatItem.size(); i++) {
			Conversation chat = ChatItem.getConversation(i);
			if (chat != null && chat.isActive()) addItem(chat.getView());
		}

		// Group Chats
		for (int i = 0; i < Twogo.pendingReceives.size(); i++)
			addItem(((GroupChat) Twogo.pendingReceives.elementAt(i)).getView());

		// Inactive or empty
		if (size() == 0) {
			String blurb =
				"You have no active chats. " +
				"You can start a chat from your friends list, 2go Rooms or start a group chat below:";
			TokenItem.createItems(blurb, this);
		}

		// Now give 'em the option
		addItem(groupChatButton);

		// Back goes to the Main Menu
		setPreviousScreen(Twogo.mainMenu);
	}

	public void processKey(int code, int out) {
		// Key 7 is taken only while shortcuts are hidden; otherwise it goes to the base handling.
		if (!BaseScreen.shortcutsVisible && code == Canvas.KEY_NUM7)
			startGroupChat();
		else super.processKey(code, out);
	}

	public void onAction(Item item) {
		if (item == groupChatButton && MainCanvas.hasPointerSupport()) {
			startGroupChat();
		}
	}

	private void startGroupChat() {
		setCompact(true);
		Twogo.connection.sendMessage("CPC");
	}
}
