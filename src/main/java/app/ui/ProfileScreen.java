/*
 * Profile screen for either the user's own profile or a selected contact. selectedItem chooses the
 * mode: null means the own profile, which refreshOwnInfo builds from AppState with edit commands.
 * Otherwise showProfile records the contact, and server replies fill the page through
 * updateViewedProfile, updateViewedSummary, showFriendRequest or showFriendInvite. Commands go to
 * handleCommand for the own profile, or to the selected item. Loaded images update the cached own
 * picture or the header at index 0. Pictures from the camera or a file are uploaded with PIU.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public class ProfileScreen extends BaseScreen implements FileTransferListener, FormListener,
	ActionHandler, ImageListener, TextListener, ResultHandler
{
	/**
	 * Editor for the own status. handleCommand preloads it with the current status, and insertText
	 * sends the entered text with STU.
	 */
	private TextItem statusItem;
	/**
	 * Null means the own profile is shown. Otherwise it is the contact whose page is shown and
	 * whose server replies are accepted.
	 */
	private ChatItem selectedItem;
	private Button editCommand;
	/**
	 * One bar reused across rebuilds, shown only below star level 8.
	 */
	private ValueBarItem starProgress;

	public ProfileScreen()
	{
		super("2go Profile");
		showCenterLabel = false;
		skipCollapsed = true;
		setActionListener(this);
		statusItem = new TextItem("Update Status", 100, this, null);
		statusItem.setOwner(this);
		starProgress = new ValueBarItem("Your Star Progress", 100);
		editCommand = new Button("Edit", this);
	}

	/**
	 * Records the contact first, so replies matching its jid are accepted. The back target is
	 * whatever screen is currently showing, and the base goBackNow is then called directly.
	 */
	public void showProfile(final ChatItem item)
	{
		selectedItem = item;
		setPreviousScreen(MainCanvas.getScreen());
		super.goBackNow();
	}

	public ChatItem getSelectedItem()
	{
	    return selectedItem;
	}

	public void refreshOwnInfo()
	{
		// A friend's loaded page stays; opening the own profile (modal until its data comes) builds it.
		if (selectedItem != null && !modal)
		{
			return;
		}
		// Clearing selectedItem sends later commands to handleCommand and lets own-image updates
		// reach the header.
		selectedItem = null;
	    menuLabel = "Edit";
	    rightLabel = "Back";
	    clear();
	    clearCommands();
		addCommand("Update Status");
		addCommand("Change Presence");
		addCommand("Profile Pic from Cam");
		addCommand("Profile Pic from File");
		addCommand("View Profile Pic");
		addCommand("Get GoCredits");
		addCommand("Change Rooms Nick");
		addCommand("Change Relationship");
		addCommand("See 2go Stars");
		// The header must be item 0; updateProfileImage and handlePhoto cast getItem(0) to it.
		addItem(new ProfileHeaderItem(AppState.getCachedImage(), AppState.profileName,
			AppState.statusText, null, this));
		addItem(new LabeledTextItem("Username:", null, AppState.getUsername(), false, this));
		addItem(new LabeledTextItem("Gender:", null, AppState.gender, false, this));
		addItem(new LabeledTextItem("Age:", null, AppState.age, false, this));
		addItem(new LabeledTextItem("Location:", null, AppState.location, true, this));

		if (AppState.relationshipIndex > 0)
		{
			// The Relationship row gets a divider only when no Looking For row follows. For
			// example, relationshipIndex 2 with lookingForIndex 0 draws a divider under
			// Relationship.
			final boolean divider = (AppState.lookingForIndex == 0);
			addItem(new LabeledTextItem("Relationship:", null,
				Strings.relationshipStatuses[AppState.relationshipIndex], divider, this));
		}

		if (AppState.lookingForIndex > 0)
		{
			addItem(new LabeledTextItem("Looking For:", null,
				Strings.relationshipTypes[AppState.lookingForIndex], true, this));
		}

		// The presence letter supplies both the icon index and the text shown.
		addItem(new LabeledTextItem("Currently:", ImageCache.icons[UiUtils.letterIndex(AppState.presence)],
			UiUtils.letterText(AppState.presence), false, this));
		addItem(new LabeledTextItem("GoCredits:", ImageCache.icons[6], AppState.goCredits + "", true, this));
		addItem(new LabeledTextItem("Star:", ImageCache.smileys[AppState.starLevel],
			Strings.rankNames[AppState.starLevel], false, this));
		addItem(new LabeledTextItem("Rooms Nick:", null, AppState.roomsNickname, true, this));

		// starLevel also indexes smileys and rankNames above, so it must stay within those arrays.
		if (AppState.starLevel < 8)
		{
			starProgress.setValue(AppState.getProgressPercent());
			addItem(starProgress);
		}

		addItem(editCommand);
		setActionListener(this);
		setCompact(false);
		repaint();
	}

	/**
	 * Requires item 0 to be a ProfileHeaderItem, which holds only on the own-profile page.
	 */
	public void updateProfileImage(final Image image)
	{
		((ProfileHeaderItem)getItem(0)).setImage(image);
	}

	/**
	 * args holds split server fields: 1 jid, 5 gender, 6 age, 7 location, 8 last seen, 9 rooms nick,
	 * 10 and 11 numeric ids. A reply for a profile that is no longer selected is ignored.
	 */
	public void updateViewedProfile(final String[] args)
	{
		if (selectedItem == null || selectedItem.getJid().equals(args[1]) == false)
		{
			return;
		}

		// The reply is treated as being for a Conversation; any other ChatItem type here throws
		// ClassCastException.
		final Conversation item = (Conversation)selectedItem;
		clear();
		clearCommands();

		// Only a ChatScreen contact gets the View Pic command.
		if (item instanceof ChatScreen)
		{
			addCommand("View Pic");
			menuLabel = "View Pic";
		}

		rightLabel = "Back";
		addItem(item.createStatusItem());
		addItem(new LabeledTextItem("Username:", null, UiUtils.textBeforeAt(args[1]), false, this));
		addItem(new LabeledTextItem("Gender:", null, args[5], false, this));
		addItem(new LabeledTextItem("Age:", null, args[6], false, this));
		// A non-numeric field throws NumberFormatException, and an id past the end of the name
		// arrays throws an index error. For example, "3" and "0" give a Relationship row with a
		// divider and no Looking For row.
		final int relationshipId = Integer.parseInt(args[10]);
		final int lookingForId = Integer.parseInt(args[11]);

		if (relationshipId > 0)
		{
			addItem(new LabeledTextItem("Relationship:", null, Strings.relationshipStatuses[relationshipId],
				lookingForId == 0, this));
		}

		if (lookingForId > 0)
		{
			addItem(new LabeledTextItem("Looking For:", null, Strings.relationshipTypes[lookingForId],
				true, this));
		}

		addItem(new LabeledTextItem("Location:", null, args[7], true, this));
		addItem(new LabeledTextItem("Currently:", ImageCache.icons[UiUtils.letterIndex(item.key)],
			UiUtils.letterText(item.key), false, this));

		// Compared by reference with Strings.typeOnline. Last Seen appears only for that key.
		if (item.key == Strings.typeOnline)
		{
			addItem(new LabeledTextItem("Last Seen:", null, args[8], false, this));
		}

		// The star and Rooms Nick rows appear only above star level 0.
		if (item.getStarLevel() > 0)
		{
			addItem(new LabeledTextItem("Star:", ImageCache.smileys[item.getStarLevel()],
				Strings.rankNames[item.getStarLevel()], false, this));
			addItem(new LabeledTextItem("Rooms Nick:", null, args[9], false, this));
		}

		setActionListener(this);
		setCompact(false);
	}

	/**
	 * Shorter contact page with status, username, presence and star. rightLabel is not set here,
	 * so it keeps its previous value.
	 */
	public void updateViewedSummary(final String[] args)
	{
		if (selectedItem == null || selectedItem.getJid().equals(args[1]) == false)
		{
			return;
		}

		final Conversation item = (Conversation)selectedItem;
		clear();
		clearCommands();

		if (item instanceof ChatScreen)
		{
			addCommand("View Pic");
			menuLabel = "View Pic";
		}

		addItem(item.createStatusItem());
		addItem(new LabeledTextItem("Username:", null, UiUtils.textBeforeAt(args[1]), false, this));
		addItem(new LabeledTextItem("Currently:", ImageCache.icons[UiUtils.letterIndex(item.key)],
			UiUtils.letterText(item.key), false, this));

		if (item.getStarLevel() > 0)
		{
			addItem(new LabeledTextItem("Star:", ImageCache.smileys[item.getStarLevel()],
				Strings.rankNames[item.getStarLevel()], false, this));
		}

		setActionListener(this);
		setCompact(false);
	}

	/**
	 * args: 1 jid, 2 image key, 3 name, 4 description, 5 gender, 6 age, 7 location, 8 and 9
	 * relationship ids, 10 alert text. The header starts without an image; the type 'T' request
	 * fills it through onImageLoaded.
	 */
	public void showFriendRequest(final String[] args)
	{
		if (selectedItem == null || selectedItem.getJid().equals(args[1]) == false)
		{
			return;
		}

		clear();
		clearCommands();
		addCommand("Accept");
		menuLabel = "Accept";
		rightLabel = "Decline";
		addItem(new ProfileHeaderItem(null, args[3], args[4], null, this));
		ImageLoader.request(Long.parseLong(args[2]), 'T', this);
		addItem(new LabeledTextItem("Username:", null, UiUtils.textBeforeAt(args[1]), false, this));
		addItem(new LabeledTextItem("Gender:", null, args[5], false, this));
		addItem(new LabeledTextItem("Age:", null, args[6], false, this));
		final int relationshipId = Integer.parseInt(args[8]);
		final int lookingForId = Integer.parseInt(args[9]);

		if (relationshipId > 0)
		{
			addItem(new LabeledTextItem("Relationship:", null, Strings.relationshipStatuses[relationshipId],
				lookingForId == 0, this));
		}

		if (lookingForId > 0)
		{
			addItem(new LabeledTextItem("Looking For:", null, Strings.relationshipTypes[lookingForId],
				true, this));
		}

		addItem(new LabeledTextItem("Location:", null, args[7], false, this));
		setActionListener(this);
		setCompact(false);
		Twogo.notifier.showAlert("Add Friend", args[10], this);
	}

	public void showFriendInvite(final String[] args)
	{
		// Same page as showFriendRequest. selectedItem must already be set, because it is used
		// without a null check.
		if (selectedItem.getJid().equals(args[1]) == false)
		{
			return;
		}

		clear();
		clearCommands();
		addCommand("Accept");
		menuLabel = "Accept";
		rightLabel = "Decline";
		addItem(new ProfileHeaderItem(null, args[3], args[4], null, this));
		ImageLoader.request(Long.parseLong(args[2]), 'T', this);
		addItem(new LabeledTextItem("Username:", null, UiUtils.textBeforeAt(args[1]), false, this));
		addItem(new LabeledTextItem("Gender:", null, args[5], false, this));
		addItem(new LabeledTextItem("Age:", null, args[6], false, this));
		final int relationshipId = Integer.parseInt(args[8]);
		final int lookingForId = Integer.parseInt(args[9]);

		if (relationshipId > 0)
		{
			addItem(new LabeledTextItem("Relationship:", null, Strings.relationshipStatuses[relationshipId],
				lookingForId == 0, this));
		}

		if (lookingForId > 0)
		{
			addItem(new LabeledTextItem("Looking For:", null, Strings.relationshipTypes[lookingForId],
				true, this));
		}

		addItem(new LabeledTextItem("Location:", null, args[7], false, this));
		setActionListener(this);
		setCompact(false);
		Twogo.notifier.showAlert("Add Friend", args[10], this);
	}

	/**
	 * For request entries, the screen goes back after the item handles the command. A Conversation
	 * keeps the screen open. Other ChatItem types are ignored.
	 */
	public void onCommand(final String command)
	{
	    if (selectedItem == null)
		{
			handleCommand(command);
	    }
		else if (selectedItem instanceof Conversation)
	    {
			selectedItem.onCommand(command);
	    }
		else if (selectedItem instanceof FriendRequestItem)
		{
			selectedItem.onCommand(command);
			goBack();
		}
		else if (selectedItem instanceof RequestItem)
		{
			selectedItem.onCommand(command);
			goBack();
		}
	}

	/**
	 * An action on any item opens the command menu.
	 */
	public void onAction(final Item item)
	{
		setActionListener(this);
		openMenu();
	}

	protected void refreshMenuItems()
	{
		// The menu shows exactly the commands added by addCommand in the last rebuild.
		menuItems = commands;
	}

	/**
	 * Commands are matched by reference, so only the interned literal labels match. An unknown
	 * command does nothing.
	 */
	private void handleCommand(final String command)
	{
		if (command == "Profile Pic from Cam")
		{
			CameraCanvas.getInstance().startCapture(this, this);
		}
		else if (command == "Profile Pic from File")
		{
			FileBrowser.startSend(this, this);
		}
		else if (command == "Change Presence")
		{
			SettingsScreen3.presenceSettings.setNextScreen(this);
		}
		else if (command == "Update Status")
		{
			statusItem.setText(AppState.statusText);
			statusItem.openTextBox();
		}
		else if (command == "Get GoCredits")
		{
			Twogo.topUpScreen.goBackNow();
		}
		else if (command == "See 2go Stars")
		{
			Twogo.starLevelsScreen.goBackNow();
		}
		else if (command == "Change Rooms Nick")
		{
			SettingsScreen3.chatSettings.goBackNow();
		}
		else if (command == "View Pic" || command == "View Profile Pic")
		{
			// Both labels fetch the own picture with type 'M', which handlePhoto shows in an
			// alert.
			ImageLoader.request(AppState.getImageKey(), 'M', this);
		}
		else if (command == "Change Relationship")
		{
			(new RelationshipScreen()).goBackNow();
		}
	}

	public void onSelect()
	{
		openMenu();
	}

	/**
	 * The own image key is checked first. Any other image goes to the request header and is
	 * ignored unless the selected item is a request.
	 */
	public void onImageLoaded(final long key, final Image image, final char type)
	{
		if (key == AppState.getImageKey())
		{
			handlePhoto(image, type);
		}
		else if (selectedItem instanceof FriendRequestItem)
		{
			updateHeaderImage(image, type);
		}
		else if (selectedItem instanceof RequestItem)
		{
			updateHeaderPhoto(image, type);
		}
	}

	/**
	 * Upload and download progress is not shown.
	 */
	public void onProgress(final long key, final char type, short progress, short length)
	{
	}

	private void handlePhoto(final Image image, final char type)
	{
		// Type 'T' updates the cached own picture and, when the own page is built, its header.
		if (type == 'T')
		{
			AppState.setCachedImage(image);

			// size() > 0 guarantees the header exists at index 0 before the cast.
			if (selectedItem == null && size() > 0)
			{
			    updateProfileImage(image);
			}

		    repaint();
		}

		// Type 'M' shows the full picture in an alert over the current screen.
		if (type == 'M')
		{
			Twogo.notifier.showAlert(AppState.profileName, "", MainCanvas.getScreen());
			Twogo.notifier.addItem(new ImageItem(image));
			Twogo.notifier.repaint();
		}
	}

	private void updateHeaderImage(final Image image, final char type)
	{
		((ProfileHeaderItem)getItem(0)).setImage(image);
	}

	private void updateHeaderPhoto(final Image image, final char type)
	{
		((ProfileHeaderItem)getItem(0)).setImage(image);
	}

	/**
	 * Finished whenever the screen is not showing.
	 */
	public boolean isFinished()
	{
		if (isShown())
		{
			return false;
		}
	    	return true;
	}

	/**
	 * Drops the cached picture. A visible screen is rebuilt from AppState; a hidden one is
	 * emptied.
	 */
	public void release()
	{
		AppState.setCachedImage(null);
		if (isShown())
		{
			refreshOwnInfo();
		}
	    else
		{
			clear();
	    }
	}

	/**
	 * The captured picture bytes are uploaded through MessageSender under the PIU command.
	 */
	public void onResult(final byte[] imgData)
	{
		final String[] args = { "PIU", null };
		new MessageSender(imgData, args, 1);
	}

	public void onReady(final Object value)
	{
	}

	public void onCancel()
	{
	}

	/**
	 * A picked file is uploaded the same way as a camera capture.
	 */
	public void onFileData(final String path, final String fileName, final byte[] imgData)
	{
		final String[] args = { "PIU", null };
		new MessageSender(imgData, args, 1);
	}

	public void onFileSaved(final String path, final String fileName)
	{
	}

	/**
	 * Only sends the new status with STU. AppState.statusText is not changed here.
	 */
	public void insertText(final Object caller, final String status)
	{
		Twogo.connection.sendPair("STU", status);
	}

	public void reopen(final Object caller)
	{
	}
}
