/*
 * Represents one contact as a BaseItem row, an optional ChatWindow and a status key taken from the
 * shared Character constants in Strings. Commands from the row and from the dialog arrive through
 * onCommand, which opens, closes or edits the chat and sends protocol messages through
 * Twogo.connection. setInFriendList and setInActiveList keep the row's unread and favourite
 * markers in step with Twogo's queuedScreens and queuedEvents. setStatus keeps the key, colour,
 * icon and any open window's header in step. getChatWindow creates the window lazily and puts the
 * status header at item 0.
 */
package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Conversation with a contact.
 *
 * Holds a reference to a ChatWindow, manages notification state,
 * and builds the contact menu.
 */
public class Conversation extends ChatItem implements TextListener, Pageable
{
	protected ChatWindow window;

	protected boolean chatStarted;
	protected boolean notified;

	protected Conversation(String jid, String displayName, FriendGroup parent)
	{
		this.jid = jid;
		nickname = displayName;
		group = parent;
		chatStarted = false;
		notified = false;
		// New contacts start on the constant holding 'U', which updateStatusIcon treats as
		// offline, matching the label built by createLabel.
		key = Strings.typeOnline;

		createLabel();
		buildMenu();
	}

	protected void createLabel()
	{
		view = new BaseItem(nickname, Layout.offlineColor, ImageCache.icons[24], this);
	}

	public void buildMenu()
	{
		view.addTag("Chat");
		// getType() and the subclass decide which profile and friend-management tags appear.
		if (getType() != 5 && this instanceof ChatScreen)
		{
			view.addTag("View Profile");
			view.addTag("View Profile Pic");
		}
		view.addTag("Add Friend");
		if (getType() != 5)
		{
			view.addTag("Remove Friend");
			view.addTag("Rename Friend");
			view.addTag("Move Friend");
			view.addTag("Add Again");
		}
	}

	public BaseItem getView()
	{
		return view;
	}

	/**
	 * Get (or lazily create) the chat window for this conversation.
	 */
	public ChatWindow getChatWindow()
	{
		if (!isActive())
		{
			// window is assigned first so that the rebuild and the header from createStatusItem
			// both see the new window.
			window = new ChatWindow(this);
			window.addCommand("Close Chat");
			Twogo.activeChats.rebuild();
			window.addItem(createStatusItem());
			window.appendPrefixed("* ", "Chat started. Press *Write* to send a message.", false);
			if (notified)
			{
				window.setHistoryShown(true, true);
			}
		}
		return window;
	}

	public boolean isChatActive()
	{
		return isActive();
	}

	public boolean isActive()
	{
		return window != null;
	}

	/**
	 * Close this chat window and remove from active/queued lists.
	 */
	public void closeChat(boolean goBack)
	{
		// Clears both markers and both queues; the next getChatWindow() builds a fresh window.
		view.removeTag("Close Chat");
		setInFriendList(false);
		setInActiveList(false);
		Twogo.updateRowBudget(-1);
		window = null;
		// Runs after window is cleared, so isActive() already reports false.
		Twogo.activeChats.rebuild();
		if (goBack)
		{
			MainCanvas.setScreen(Twogo.lastListScreen);
		}
		System.gc();
	}

	public void setNotified(boolean value, boolean updateUi)
	{
		if (value == notified)
		{
			return;
		}

		notified = value;

		// getChatWindow only returns the existing window here, since isActive() was checked first.
		if (isActive())
		{
			getChatWindow().setHistoryShown(value, updateUi);
		}
	}

	public boolean isNotified()
	{
		return notified;
	}

	public void setInFriendList(boolean value)
	{
		view.setUnread(value);
		if (value)
		{
			// The queue holds at most one entry per conversation, yet notifyUser runs on every
			// call with true.
			if (!Twogo.queuedScreens.contains(this))
			{
				Twogo.queuedScreens.addElement(this);
			}
			Twogo.notifyUser(1, 1);
		}
		else
		{
			Twogo.queuedScreens.removeElement(this);
		}
		group.updateIncomingMarker();
		Twogo.mainMenu.updateUnreadMarkers();
		Twogo.rebuildViews();
	}

	public void setInActiveList(boolean value)
	{
		view.setFavorite(value);
		if (value)
		{
			if (!Twogo.queuedEvents.contains(this))
			{
				Twogo.queuedEvents.addElement(this);
			}
			Twogo.notifyUser(1, 1);
		}
		else
		{
			Twogo.queuedEvents.removeElement(this);
		}
		group.updateOnlineMarker();
		Twogo.mainMenu.updateFavoriteMarker();
		Twogo.rebuildViews();
	}

	public void update()
	{
		updateStatusIcon(key.charValue());
	}

	protected void updateStatusIcon(char status)
	{
		switch (status)
		{
		case 'A': // online
			view.updateTextColor(Layout.onlineColor, false);
			view.updateIcon(ImageCache.icons[0], false);
			break;
		case 'B': // away
			view.updateTextColor(Layout.awayColor, false);
			view.updateIcon(ImageCache.icons[25], false);
			break;
		case 'U': // offline
		case 'X':
			view.updateTextColor(Layout.offlineColor, false);
			view.updateIcon(ImageCache.icons[24], false);
			break;
		}
	}

	public void setStatus(char newStatus, boolean animate)
	{
		if (newStatus == key.charValue())
		{
			return;
		}

		switch (newStatus)
		{
		case 'A': // coming online
			// This is an identity test: only a key that is the very constant holding 'U' triggers
			// the notice, as in a change from 'U' to 'A'; the new key is the constant holding 'A'.
			if (key == Strings.typeOnline)
			{
				Twogo.notifyUser(0, 2);
			}
			key = Strings.typeOffline;
			view.updateTextColor(Layout.onlineColor, false);
			break;
		case 'B': // going away
			key = Strings.typeAway;
			view.updateTextColor(Layout.awayColor, false);
			setNotified(false, false);
			break;
		case 'U': // going offline
		// Both letters store the constant holding 'U'. Starting from 'U', setStatus('X') passes
		// the check above, keeps that key, clears notified, shows the offline icon and still
		// refreshes any open window.
		case 'X':
			key = Strings.typeOnline;
			view.updateTextColor(Layout.offlineColor, false);
			setNotified(false, false);
			break;
		}

		updateStatusIcon(newStatus);

		if (isActive())
		{
			refreshChatScreen(false);
			if (animate)
			{
				String parts[] = { nickname, UiUtils.letterText(newStatus) };
				window.appendAction(MessageFormatter.formatMessage(0, parts));
			}
		}

		Twogo.rebuildViews();
		Twogo.mainMenu.updateFriendsCaption();
	}

	public String getNameTag()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("*");
		// Each word gets its own asterisks: "Ann Lee" becomes "*Ann* *Lee:*".
		sb.append(UiUtils.replace(nickname, " ", "* *"));
		sb.append(":*");
		return sb.toString();
	}

	public void rename(String newName, boolean sync)
	{
		// Only the server message depends on sync; the title, row text and nickname change either
		// way.
		if (sync)
		{
			Twogo.connection.sendTriple("RC", jid, newName);
		}
		if (window != null)
		{
			window.setTitle(newName);
		}
		view.setText(newName);
		nickname = newName;
	}

	public ProfileHeaderItem createStatusItem()
	{
		return new ProfileHeaderItem(
			getIcon(), getNickname(), getStatusName(), null, window);
	}

	public void refreshChatScreen(boolean fullRepaint)
	{
		// Assumes item 0 is the header added by getChatWindow().
		window.removeItem(window.getItem(0), true);
		window.insertItem(createStatusItem(), 0);
		if (fullRepaint)
		{
			window.repaint();
		}
	}

	public String getStatusName()
	{
		return UiUtils.letterText(key);
	}

	public Image getIcon()
	{
		return null;
	}

	public int getStarLevel()
	{
		return 0;
	}

	public boolean isAvailable()
	{
		if (!AppState.showOffline)
		{
			// With offline contacts hidden, a 'U' contact stays listed only while its chat is
			// open; other keys are always available.
			if (key.charValue() == 'U' && isActive())
			{
				return true;
			}

			if (key.charValue() == 'U')
			{
				return false;
			}
		}
		return true;
	}

	public void setActive(boolean active)
	{
		// Any argument closes the chat, returns to the last list screen and removes the contact
		// from the ChatItem registry; only true also sends a read status.
		closeChat(true);
		ChatItem.remove(jid);

		if (active)
		{
			Twogo.instance.sendReadStatus(jid);
		}
	}

	public void onCommand(String cmd)
	{
		// Commands match with ==, so callers must pass the same string constants used as tags; an
		// equal string built at run time matches no branch.
		if (cmd == "Write")
		{
			getChatWindow().onEnter();
		}
		else if (cmd == "View Profile")
		{
			Twogo.profileScreen.setCompact(true);
			Twogo.profileScreen.showProfile(this);
			Twogo.connection.sendPair("PG", jid);
		}
		else if (cmd == "Remove Friend")
		{
			String displayName = UiUtils.replace(nickname, " ", "* *");
			// This object is the dialog's Pageable: its pause removes the contact and its resume
			// only closes the dialog.
			Twogo.confirmDialog.setListener((Pageable) this);
			Twogo.confirmDialog.showConfirm("Remove Friend",
				"Are you sure you want to remove *" + displayName + "* from your friends list?", null);
		}
		else if (cmd == "Rename Friend")
		{
			Twogo.renameContactScreen.open(this);
		}
		else if (cmd == "Move Friend")
		{
			Twogo.moveFriendScreen.startMove(this);
		}
		else if (cmd == "Chat")
		{
			setInFriendList(false);
			setInActiveList(false);
			MainCanvas.setScreen(getChatWindow());

			// closeChat does not reset chatStarted, so "CWO" goes out once for the life of this
			// object.
			if (!chatStarted)
			{
				chatStarted = true;
				Twogo.connection.sendPair("CWO", jid);
			}
		}
		else if (cmd == "Close Chat")
		{
			closeChat(true);
		}
		else if (cmd == "Add Friend")
		{
			group.onCommand(cmd);
		}
		else if (cmd == "Add Again")
		{
			Twogo.instance.sendPresence(jid, 'S');
		}
	}

	public void onSelect()
	{
		onCommand("Chat");
	}

	public void pause()
	{
		setActive(true);
		Twogo.confirmDialog.close();
	}

	public void resume()
	{
		Twogo.confirmDialog.close();
	}

	public String getLabel()
	{
		return "Remove";
	}

	public String getHint()
	{
		return "Cancel";
	}

	public void insertText(Object result, String text)
	{
		Twogo.instance.sendChatMessage(getJid(), text);
	}

	public void reopen(Object result)
	{
		Twogo.connection.sendPair("MTC", getJid());
	}

	public void release()
	{
	}

	public boolean isFinished()
	{
		return true;
	}
}
