/*
 * Pending incoming friend request shown in the chat list, with the request icon and colour under
 * the Friends group. View opens the profile screen and sends PSPG for the requester. Accept
 * registers the contact in Friends. Decline sends presence 'W' and a read status. Accept and
 * Decline both remove the entry, and every command then rebuilds the views.
 */
package app.ui;

public final class FriendRequestItem extends ChatItem
{
	protected FriendRequestItem(final String jid, final String nickname)
	{
		this.jid = jid;
		this.nickname = nickname;
		key = Strings.typeOnline;
		group = FriendGroup.getOrCreate("Friends");
		view = new IconListItem(nickname, Layout.requestColor, ImageCache.icons[12],
			this, "Wants to be your friend");
		view.addTag("View");
	}

	public void update()
	{
		view.setImage(ImageCache.icons[12]);
		view.setTextColor(Layout.requestColor);
	}

	public void setActive(final boolean value)
	{
		ChatItem.remove(jid);
	}

	public boolean isAvailable()
	{
		return true;
	}

	public void onCommand(final String label)
	{
		// Labels are compared by reference, so only the identical interned string literals match.
		if (label == "View")
		{
			Twogo.profileScreen.setCompact(true);
			Twogo.profileScreen.showProfile(this);
			Twogo.connection.sendPair("PSPG", jid);
			return;
		}

		if (label == "Accept" || label == "Accept Friend")
		{
			ChatItem.remove(jid);
			Twogo.instance.sendRegistration(jid, nickname, "Friends", getType(), false);
		}
		else if (label == "Decline" || label == "Decline Friend")
		{
			ChatItem.remove(jid);
			Twogo.instance.sendPresence(jid, 'W');
			Twogo.instance.sendReadStatus(jid);
		}

		Twogo.rebuildViews();
	}

	public void onSelect()
	{
		onCommand("View");
	}
}
