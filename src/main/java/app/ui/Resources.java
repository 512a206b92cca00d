package app.ui;

/**
 * A group chat entry whose chat screen and list entry get the same commands, so either view offers
 * Invite and Rename Group in place of Report Abuse.
 */
public final class Resources extends ContactList2
{
    public static int groupCounter;

    public Resources(String id, String title, boolean mine)
    {
        super(title, id);
        chatScreen.setTitle(title);
        chatScreen.removeCommand("Report Abuse");
        chatScreen.addCommand("Invite");
        chatScreen.addCommand("Rename Group");
        listEntry.removeCommand("Report Abuse");
        listEntry.addCommand("Invite");
        listEntry.addCommand("Rename Group");
        listEntry.setText(title);
        listEntry.setImage(Images.icons[27]);
    }

    public void rename(String newTitle)
    {
        this.title = newTitle;
        chatScreen.setTitle(newTitle);
        listEntry.setText(newTitle);
    }

    public void setModerator(boolean moderator)
    {
        if (moderator)
        {
            chatScreen.addCommand("Kick User");
            listEntry.addCommand("Kick User");
            listEntry.setImage(Images.icons[28]);
        }
        else
        {
            listEntry.setImage(Images.icons[27]);
        }
    }

    public void onCommand(String command)
    {
        // Commands are compared by reference, so only the same interned literals match; an equal
        // string built at runtime falls through every branch.
        if (command == "Chat")
        {
            ScreenManager.setScreen(chatScreen);
        }
        else if (command == "Invite")
        {
            Twogo.userSelector.showInvite(roomId);
        }
        else if (command == "List Users" || command == "Add Someone")
        {
            Twogo.userSelector.showUserList(roomId, 0);
        }
        else if (command == "Leave Room")
        {
            // The server is told to leave the room before the entry is removed locally.
            Twogo.connection.send("CRP", roomId);
            remove();
        }
        else if (command == "Rename Group")
        {
            Twogo.renameGroupDialog.show(this);
        }
        else if (command == "Kick User")
        {
            Twogo.userSelector.showKickList(roomId);
        }
    }

    public static Resources createGroupChat(String id, String name)
    {
        Resources chat = new Resources(id, "Group Chat with " + name + "", false);
        Twogo.groupChats.addElement(chat);
        return chat;
    }

    public static Resources createMyGroupChat(String id)
    {
        // The counter is read before it is incremented, so after initStatics the first title is "My
        // Group Chat 1" and the next is "My Group Chat 2".
        String s = String.valueOf(groupCounter);
        Resources chat = new Resources(id, "My Group Chat " + s + "", true);
        ++groupCounter;
        Twogo.groupChats.addElement(chat);
        return chat;
    }

    /**
     * Linear scan of Twogo.groupChats; the first entry with an equal id wins, and null means no
     * match.
     */
    public static Resources findGroupChat(String id)
    {
        for (int i = 0; i < Twogo.groupChats.size(); ++i)
        {
            Resources chat = (Resources)Twogo.groupChats.elementAt(i);

            if (chat.getId().equals(id))
            {
                return chat;
            }
        }

        return null;
    }
    /**
     * Registers this class under id 31 and sets the initial counter value.
     */
    static
    {
        Static.regClass(31);
        initStatics();
    }

    public static void initStatics()
    {
        groupCounter = 1;
    }

    /**
     * After clears, the next own group chat is numbered 0 unless initStatics runs first.
     */
    public static void clears()
    {
        groupCounter = 0;
    }
}
