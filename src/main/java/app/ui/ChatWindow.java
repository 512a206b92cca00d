package app.ui;

public class ChatWindow extends MessageList {
	/** True until a message or event has been added. */
	protected boolean empty;
	private Conversation conversation;

	/** Chat History item (used within the window, not as a separate screen). */
	private ChatHistory history;

	public ChatWindow(Conversation channel) {
		super(channel.getNickname(), 1000, channel, channel);
		conversation = channel;
		empty = true;
		history = new ChatHistory(conversation);
	}

	public void addHistory(String message) {
		appendOwnMessage(message,
				AppState.getTextColour(), ItemListScreen.centerText, /*muc*/ false);
	}

	public void appendOwnMessage(String message, int color, String dateTime, boolean isMuc) {
		empty = false;
		int index = size();
		// With a trailing event, the own message goes above it so the event stays the last line.
		if (conversation.isNotified()) index = size()-1;

		// Print the message on screen
		StringBuffer line = new StringBuffer();
		line.append(UiUtils.logPrefix());
		line.append("*");
		line.append("Me:");
		line.append("* ");
		line.append(message);
		insertLine(index, line.toString(), color, false);

		if (!isMuc && (conversation instanceof ChatScreen))
				((ChatScreen) conversation).addMessage(dateTime, true, message);
	}

	public void addMessage(String msg, int colour) {
		appendIncoming(msg, colour, ItemListScreen.centerText, /*muc*/ false);
	}

	public void appendIncoming(String message, int color, String dateTime, boolean isMuc) {
		empty = false;
		conversation.setNotified(/* unread */ false, /* animate */ false);

		StringBuffer line = new StringBuffer();
		line.append(UiUtils.logPrefix());
		line.append(conversation.getNameTag());
		line.append(" ");
		line.append(message);

		// Don't highlight if muc
		boolean highlight = !isMuc && !isShown();
		appendLine(line.toString(), color, highlight);

		// The notification fires only while the window is visible; hidden windows rely on the
		// highlight instead.
		if (!isMuc && isShown()) Twogo.notifyUser(4, 1);
		if (!isMuc && (conversation instanceof ChatScreen))
				((ChatScreen) conversation).addMessage(dateTime, false, message);
	}

	public void appendOffline(String message, String dateTime) {
		empty = false;

		StringBuffer line = new StringBuffer();
		line.append(RichText.lineStartMarker); line.append(" [");
		line.append(dateTime); line.append("] ");
		line.append("Offline message:");
		line.append(" "); line.append(message);
		// Offline messages use colour 9 and the same hidden-window highlight rule as incoming
		// lines.
		appendLine(line.toString(), 9, /*highlight*/ !isShown());

		if (conversation instanceof ChatScreen)
				((ChatScreen) conversation).addMessage(dateTime, false, message);
	}

	public void appendAction(String action) {
		appendPrefixed("* ", action, true);
	}

	public void onEnter() {
		super.onEnter();
		// Opening the window sends MTS with this chat's jid.
		Twogo.connection.sendPair("MTS", conversation.getJid());
	}

	protected void goBack() {
		super.goBack();
		if (empty) conversation.closeChat(false);
	}

	public void setNotify(boolean notify) {
		conversation.setInFriendList(notify);
	}

	/**
	 * Shows or hides the Chat History item.
	 */
	public synchronized void setHistoryShown(boolean show, boolean repaintNow) {
		if (show) {
			ChatHistory.buildPrefix();
			// Add Chat History as last item
			addItem(history);
		} else {
			// If Chat History has been added, find it & remove it
			int index = indexOfItem(history);
			// removeItemAt is only called when the history item is actually present, so hiding
			// twice is harmless.
			if (index > -1) removeItemAt(index, true);
		}

		if (repaintNow) repaint();
	}

	// ---------------------------------------------------
	// ------------------------------------- Chat Events -
	// ---------------------------------------------------

	public synchronized void appendEvent(TransferRequest event) {
		empty = false;

		// Check if at the end. If at the end, follow this item.
		Item lastItem = getItem(size() -1);
		boolean scrollDown = true;
		if (lastItem != null) scrollDown = lastItem.isFocused();

		// Add event
		addItem(event.getItem());

		// If at the end of the list, or if event list is not shown, scroll down
		if (!isShown() || scrollDown) setFocusIndex(size()-1);

		// Notify when the window is hidden
		if (!isShown() && !event.isOutgoing()) setNotify(true);
	}
}
