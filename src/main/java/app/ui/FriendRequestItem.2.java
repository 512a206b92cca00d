/*
 * A chat-list entry for a pending friend request, shown in the Friends group with a fixed icon,
 * colour and caption. Its View command opens the requester's profile. Accept removes the entry and
 * sends an add request. Decline removes it, sends presence code 'W' and a read flag. Both accept
 * and decline then rebuild the lists.
 */
package app.ui;

public final class FriendRequestItem extends ChatList {

	protected FriendRequestItem(String userId, String displayName) {
		this.userId = userId;
		this.displayName = displayName;
		presence  = Constants.requestPresence;
		group = FriendGroup.getOrCreate("Friends");
		listItem = new IconTextItem(displayName, Layout.metric36, ImageCache.icons[12],
		            this, "Wants to be your friend");
		listItem.addTag("View");
	}

	public void refreshItem() {
		listItem.setImage(ImageCache.icons[12]);				
		listItem.setTextColor(Layout.metric36);				
	}
	
	public void removeFromList(boolean removeFriend) {
		ChatList.remove(userId);
	}

	public boolean isActionable() {
		return true;
	}
	
	public void onCommand(String c) {
		// Commands are compared by reference, so only the same string literals match. View returns
		// early and does not rebuild the lists.
		if (c == "View") {
    		GameMidlet.requestQueue.setBusy(true);
    		GameMidlet.requestQueue.showProfile(this);
    		GameMidlet.connection.sendPair("PSPG", userId);
    		return;
    	}
    	else
    	if (c == "Accept" || c == "Accept Friend") {
    		ChatList.remove(userId);
    		GameMidlet.instance.sendAddRequest(userId, displayName, "Friends", getNote(), false);
    	}
    	else
    	if (c == "Decline" || c == "Decline Friend") {
    		ChatList.remove(userId);
    		GameMidlet.instance.sendPresenceCode(userId, 'W');
    		GameMidlet.instance.sendReadFlag(userId);
    	}
		GameMidlet.rebuildLists();
	}

	public void onSelect() {
		onCommand("View");
	}
}
