/*
 * A message screen for one chat entry that appends sent, received, offline and transfer items and
 * can show a typing indicator. Every append clears needsSync; if the user leaves while it is still
 * set, goBack closes the chat. For ChatWindow entries, text messages are also passed to
 * addMessage, with a flag that is true for outgoing ones.
 */
package app.ui;

public class ChatView extends MessageScreen {

	private FriendItem chat;

	protected boolean needsSync;
	
	private TypingIndicator typingIndicator;
	
	public ChatView(FriendItem c) {
		super(c.getNickname(), 1000, c, c);
		chat = c;
		needsSync = true;
		typingIndicator = new TypingIndicator(chat);
	}

	public void sendMessage(String text)
	{appendOwnMessage(text, AppState.getUnreadCount(), ScrollableScreen.centerText, false);}
	
	/**
	 * When the chat is alerted, the message goes before the last item rather than after it. With
	 * skipSave set, the line is only shown and not passed to addMessage.
	 */
	public void appendOwnMessage(String text, int options, String center, boolean skipSave) {
		needsSync = false;
		int j = size();
		if (chat.isAlerted())
			j = size() - 1;
		String sender = "Me:";
		insertMessage(j, UiUtil.logPrefix() +"*" +sender + "* " + text, options, false) ;
	    if (!skipSave && chat instanceof ChatWindow)
	    	((ChatWindow) chat).addMessage(center, true, text);
	}

	public void appendIncoming(String text, int options) {
		appendReceived(text, options, ScrollableScreen.centerText, false);
	 }

	//a received 1-1 msg
	public void appendReceived(String txt, int options, String center, boolean skipSave) {
		needsSync = false;
		chat.setAlerted(false, false);
		// A message counts as unread only when it is being saved and the screen is hidden; a shown
		// screen raises notification event 4 instead.
		boolean unread = !skipSave && !isShown();
		appendMessage (UiUtil.logPrefix() + chat.getDisplayTag() + " " + txt, options, unread);
	      
		if (!skipSave && isShown()) {// notify if chat open 
	          Twogo.notifyEvent(4, 1);
	    }
	      
		if (!skipSave && chat instanceof ChatWindow)
		      ((ChatWindow) chat).addMessage(center, false, txt);
	}

	public void appendOffline(String text, String time) {
		needsSync = false;
		String lineBreak = ChatMarkup.LINE_BREAK_MARK;
    	appendMessage (lineBreak + " [" + time + "] " + "Offline message:"  + " " + text, 9, !isShown());
    	if (chat instanceof ChatWindow)
    		((ChatWindow)chat).addMessage(time, false, text);
    }
	
	public void sendAction(String text) 
	{appendPrefixed("* ", text, true);}
	
	/**
	 * Scrolls to the new item when the screen is hidden or the last item already had focus, so a
	 * user reading older items keeps their place.
	 */
	public synchronized void onMessage(Transfer msg) {
		needsSync = false;
		boolean scrolledDown = true;
		FormItem b = getItem(size() - 1);
		if (b != null)
			scrolledDown = b.isFocused();
		appendItem(msg.getView());
		if (!isShown() || scrolledDown) 
	        focusAt(size() - 1);
		// An outgoing transfer on a hidden screen marks the chat as being in the chat list.
		if (!isShown() && !msg.isIncoming())
		    setRead(true);
	}
	
    /**
     * Pausing also sends the MTS command for this chat's address.
     */
    public void onPause() {
    	super.onPause();
		Twogo.connection.sendCommandFor ("MTS", chat.getAddress());
	}
    
    protected void goBack() {
		super.goBack();
        if (needsSync)
		   chat.close(false);
	}

	public void setRead(boolean x) {
		chat.setInChatList(x); 
	}
	
	/**
	 * Appends the indicator at the end when typing starts and removes it when typing stops; it
	 * repaints only if immediate is set.
	 */
	public synchronized void setTyping (boolean value, boolean immediate) {
		if (value) {
			TypingIndicator.buildPrefix();
			appendItem(typingIndicator);
		} else {
			int n = indexOfItem(typingIndicator);
			if (n > -1)
				removeItemAt(n, true);
		}
		if (immediate)
	      repaint();
	}
}
