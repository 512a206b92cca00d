/*
 * Models one contact: address, nickname, group and presence marker, a BaseItem view whose commands
 * arrive at onCommand, and a chat screen created lazily by openChatScreen. setInChatList and
 * setInRoomList keep the view's flagged and pinned icons, the shared active-chat and
 * pending-request vectors, the group and the main menu in step. setPresence maps a presence code
 * to a shared marker, colour and icon, then refreshes an open chat. As a Pageable it backs the
 * remove-friend confirm dialog.
 */
import javax.microedition.lcdui.Image;

public class FriendItem extends ChatList implements TextListener, Pageable {
	protected ChatView chatScreen;
	protected boolean chatOpened;
	protected boolean alerted;

	// Constructor
	protected FriendItem(String address, String nickname, FriendGroup status) {
		this.address = address;
		this.nickname = nickname;
		this.status = status;
		this.chatOpened = false;
		this.alerted = false;
		this.statusIcon = Constants.presenceUnknown;
		// initDisplay must run before buildMenu, which adds commands to the view it creates.
		this.initDisplay();
		this.buildMenu();
	}

	protected void initDisplay() {
		// The view starts with the offline colour and icon and gets this object as menu listener,
		// so its commands reach onCommand.
		this.view = new BaseItem(this.nickname, Layout.offlineColor, ImageCache.icons[24], this);
	}

	public void buildMenu() {
		this.view.addCommand("Chat");
		// Profile commands are added only for ChatWindow subclasses whose type is not 5; type 5
		// also skips remove, rename, move and add-again.
		if(this.getType() != 5 && this instanceof ChatWindow) {
			this.view.addCommand("View Profile");
			this.view.addCommand("View Profile Pic");
		}

		this.view.addCommand("Add Friend");
		if(this.getType() != 5) {
			this.view.addCommand("Remove Friend");
			this.view.addCommand("Rename Friend");
			this.view.addCommand("Move Friend");
			this.view.addCommand("Add Again");
		}

	}

	public BaseItem getView() {
		return this.view;
	}

	public ChatView openChatScreen() {
		// Built once and reused; the header item goes in first so refreshItem can always replace
		// index 0, and an alerted contact starts with the typing indicator on.
		if(!this.hasChatScreen()) {
			this.chatScreen = new ChatView(this);
			this.chatScreen.addMenuCommand("Close Chat");
			Twogo.chatList.rebuild();
			this.chatScreen.addItem(this.createListItem());
			this.chatScreen.addMessage("* ", "Chat started. Press *Write* to send a message.", false);
			if(this.alerted) {
				this.chatScreen.setTyping(true, true);
			}
		}

		return this.chatScreen;
	}

	public boolean isChatOpen() {
		return this.hasChatScreen();
	}

	public boolean hasChatScreen() {
		return this.chatScreen != null;
	}

	public void close(boolean returnToList) {
		// Drops both list memberships and the chat screen, so the next openChatScreen builds a
		// fresh one with only the opening notice.
		this.view.removeCommand("Close Chat");
		this.setInChatList(false);
		this.setInRoomList(false);
		Twogo.updateItemCount(-1);
		this.chatScreen = null;
		Twogo.chatList.rebuild();
		if(returnToList) {
			GameCanvas.showScreen(Twogo.lastListScreen);
		}

		System.gc();
	}

	public void setAlerted(boolean alerted, boolean typing) {
		// Unchanged values return early; the chat screen is updated only when it already exists,
		// since openChatScreen would otherwise create one.
		if(alerted == this.alerted) {
			return;
		} else {
			this.alerted = alerted;
			if(this.hasChatScreen()) {
				this.openChatScreen().setTyping(alerted, typing);
			}

		}
	}

	public boolean isAlerted() {
		return this.alerted;
	}

	public void setInChatList(boolean inChatList) {
		// The flag icon mirrors active-chat membership; contains() keeps the vector free of
		// duplicates, yet the notify event fires on every add call, even when already present.
		this.view.setFlagged(inChatList);
		if(inChatList) {
			if(!Twogo.activeChats.contains(this)) {
				Twogo.activeChats.addElement(this);
			}

			Twogo.notifyEvent(1, 1);
		} else {
			Twogo.activeChats.removeElement(this);
		}

		this.status.updateAlert();
		Twogo.mainMenu.refreshChats();
		Twogo.rebuildLists();
	}

	public void setInRoomList(boolean inRoomList) {
		// Same pattern for the pinned icon and the pending-request vector.
		this.view.setPinned(inRoomList);
		if(inRoomList) {
			if(!Twogo.pendingRequests.contains(this)) {
				Twogo.pendingRequests.addElement(this);
			}

			Twogo.notifyEvent(1, 1);
		} else {
			Twogo.pendingRequests.removeElement(this);
		}

		this.status.updateHasMessages();
		Twogo.mainMenu.refreshRequests();
		Twogo.rebuildLists();
	}

	public void update() {
		this.applyPresenceIcons(this.statusIcon.charValue());
	}

	protected void applyPresenceIcons(char presenceCode) {
		// Only 'A', 'B', 'U' and 'X' change the view; every other code leaves colour and icon as
		// they are.
		switch(presenceCode) {
			case 'A':
				this.view.updateColor(Layout.onlineColor, false);
				this.view.updateIcon(ImageCache.icons[0], false);
				break;
			case 'B':
				this.view.updateColor(Layout.busyColor, false);
				this.view.updateIcon(ImageCache.icons[25], false);
				break;
			case 'C':
			case 'D':
			case 'E':
			case 'F':
			case 'G':
			case 'H':
			case 'I':
			case 'J':
			case 'K':
			case 'L':
			case 'M':
			case 'N':
			case 'O':
			case 'P':
			case 'Q':
			case 'R':
			case 'S':
			case 'T':
			case 'V':
			case 'W':
			default:
				break;
			case 'U':
			case 'X':
				this.view.updateColor(Layout.offlineColor, false);
				this.view.updateIcon(ImageCache.icons[24], false);
		}

	}

	public void setPresence(char presenceCode, boolean chatReport) {
		// A code equal to the current marker returns at once; 'X' maps to the 'U' marker, so a
		// second 'X' does not match and runs the updates again.
		if(presenceCode == this.statusIcon.charValue()) {
			return;
		} else {
			switch(presenceCode) {
				case 'A':
					// Identity comparison with the Constants object. After Constants.initStatics
					// recreates it, older references no longer match.
					if(this.statusIcon == Constants.presenceUnknown) {
						Twogo.notifyEvent(0, 2);
					}

					this.statusIcon = Constants.presenceAvailable;
					this.view.updateColor(Layout.onlineColor, false);
					break;
				case 'B':
					this.statusIcon = Constants.presenceBusy;
					this.view.updateColor(Layout.busyColor, false);
					// Going busy or offline clears the alert and typing state.
					this.setAlerted(false, false);
					break;
				case 'C':
				case 'D':
				case 'E':
				case 'F':
				case 'G':
				case 'H':
				case 'I':
				case 'J':
				case 'K':
				case 'L':
				case 'M':
				case 'N':
				case 'O':
				case 'P':
				case 'Q':
				case 'R':
				case 'S':
				case 'T':
				case 'V':
				case 'W':
				default:
					break;
				case 'U':
				case 'X':
					this.statusIcon = Constants.presenceUnknown;
					this.view.updateColor(Layout.offlineColor, false);
					this.setAlerted(false, false);
			}

			// For codes other than A, B, U and X the marker stays as it was, yet the header is
			// still refreshed and a report still sent.
			this.applyPresenceIcons(presenceCode);
			if(this.hasChatScreen()) {
				this.refreshItem(false);
				if(chatReport) {
					// The report text is format string 0 filled with the nickname and the label
					// for the new code.
					String[] args = new String[]{this.nickname, UiUtil.charToLabel(presenceCode)};
					this.chatScreen.sendAction(LocaleStrings.format(0, args));
				}
			}

			Twogo.rebuildLists();
			Twogo.mainMenu.refreshPresence();
		}
	}

	public String getDisplayTag() {
		// Each space becomes "* *" so every word sits between asterisks, e.g. "red fox" gives
		// "*red* *fox:*".
		return new StringBuffer().append("*").append(UiUtil.replace(this.nickname, " ", "* *")).append(":*").toString();
	}

	public void rename(String newNick, boolean sendToServer) {
		if(sendToServer) {
			// The server gets RC with the address and new nickname before the chat title, view
			// text and field change.
			Twogo.connection.sendWithValue("RC", this.address, newNick);
		}

		if(this.chatScreen != null) {
			this.chatScreen.setTitle(newNick);
		}

		this.view.setText(newNick);
		this.nickname = newNick;
	}

	public ProfileHeaderItem createListItem() {
		return new ProfileHeaderItem(this.getAvatar(), this.getNickname(), this.getPresenceName(), (String)null, this.chatScreen);
	}

	public void refreshItem(boolean atBottom) {
		// Expects the chat screen to exist with the header at index 0; that item is replaced by
		// one built from the current avatar, nickname and presence.
		this.chatScreen.removeItem(this.chatScreen.itemAt(0), true);
		this.chatScreen.insertItem(this.createListItem(), 0);
		if(atBottom) {
			this.chatScreen.repaint();
		}

	}

	public String getPresenceName() {
		return UiUtil.charToLabel(this.statusIcon);
	}

	public Image getAvatar() {
		return null;
	}

	public int getUnreadCount() {
		return 0;
	}

	public boolean isGroup() {
		// With showOffline set this is always true; otherwise it is false only for an offline
		// contact (char 85, 'U') without a chat screen.
		return !AppState.showOffline?(this.statusIcon.charValue() == 85 && this.hasChatScreen()?true:this.statusIcon.charValue() == 85?false:true):true;
	}

	public void setOnline(boolean roomStarted) {
		// Closes the chat and returns to the last list, removes the address through
		// ChatList.remove, and sends a read flag when asked.
		this.close(true);
		ChatList.remove(this.address);
		if(roomStarted) {
			Twogo.instance.sendReadFlag(this.address);
		}

	}

	public void onCommand(String command) {
		// Commands are compared with ==, so they match only the same String instance, such as the
		// literals added in buildMenu.
		if(command == "Write") {
			this.openChatScreen().startWriting();
		} else {
			if(command == "View Profile") {
				// The request queue is set waiting on this friend before PG is sent.
				Twogo.requestQueue.setWaiting(true);
				Twogo.requestQueue.setFriend(this);
				Twogo.connection.send("PG", this.address);
				return;
			}

			if(command == "Remove Friend") {
				String name = UiUtil.replace(this.nickname, " ", "* *");
				Twogo.confirmDialog.setListener((Pageable)this);
				Twogo.confirmDialog.showDialog("Remove Friend", new StringBuffer().append("Are you sure you want to remove *").append(name).append("* from your friends list?").toString(), (String)null);
			} else {
				if(command == "Rename Friend") {
					Twogo.renameContactScreen.promptRename(this);
				} else {
					if(command == "Move Friend") {
						Twogo.moveFriendScreen.promptMove(this);
					} else {
						if(command == "Chat") {
							// Opening a chat clears both list flags; CWO goes to the server only
							// on the first Chat for this object, since close never resets
							// chatOpened.
							this.setInChatList(false);
							this.setInRoomList(false);
							GameCanvas.showScreen(this.openChatScreen());
							if(this.chatOpened) {
								return;
							}

							this.chatOpened = true;
							Twogo.connection.send("CWO", this.address);
						} else {
							if(command == "Close Chat") {
								this.close(true);
								return;
							}

							if(command == "Add Friend") {
								this.status.onAction(command);
							} else {
								if(command == "Add Again") {
									// Add Again sends presence code 'S' for this address.
									Twogo.instance.sendPresenceCode(this.address, 'S');
								}

							}
						}
					}
				}
			}
		}
	}

	public void toggle() {
		this.onCommand("Chat");
	}

	public void pause() {
		// With this object as dialog listener, pause removes the contact through setOnline and
		// closes the dialog, while resume only closes it.
		this.setOnline(true);
		Twogo.confirmDialog.close();
	}

	public void resume() {
		Twogo.confirmDialog.close();
	}

	public String getConfirmLabel() {
		return "Remove";
	}

	public String getSubtitle() {
		return "Cancel";
	}

	public void onTextEntered(Object obj, String text) {
		// Typed text is sent straight to this contact's address.
		Twogo.instance.sendMessage(this.getAddress(), text);
	}

	public void show(Object obj) {
		Twogo.connection.send("MTC", this.getAddress());
	}

	public boolean isSelectable() {
		return true;
	}

	public void onShow() {
	}
}
