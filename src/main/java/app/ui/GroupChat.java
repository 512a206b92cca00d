/*
 * Models a group room as a ContactList2 whose screen commands and list-entry tags are switched
 * from one-to-one actions to group actions. The static factories name each new chat and add it to
 * Twogo.pendingReceives, where findGroupChat finds it again by room id. onCommand dispatches menu
 * labels to the invite, add, kick and rename dialogs or leaves the room. chatCount numbers the
 * rooms the user creates.
 */
package app.ui;

/**
 * Chat session for a group room, tracked in Twogo.pendingReceives so it can be found again by room
 * id.
 */
public final class GroupChat extends ContactList2 {

    /**
     * Suffix for the next own group name; initStatics sets it to 1, clears sets it to 0, and only
     * createOwnGroupChat advances it.
     */
    public static int chatCount;

    static {
        // Class registration must run before initStatics so the static counter starts at 1 on first
        // load.
        Static.regClass(31);
        initStatics();
    }

    public GroupChat(String roomId, String name, boolean owner) {
        super(name, roomId);

        screen.setTitle(name);

        screen.removeCommand("Report Abuse");

        screen.addCommand("Invite");
        screen.addCommand("Rename Group");

        entry.removeTag("Report Abuse");
        entry.addTag("Invite");
        entry.addTag("Rename Group");

        entry.setText(name);
        entry.setImage(ImageCache.icons[27]);
    }

    public void rename(String name) {
        chatName = name;
        screen.setTitle(name);
        entry.setText(name);
    }

    /**
     * True adds the Kick User command and tag and shows icon 28; false only sets the entry image
     * back to icon 27.
     */
    public void setAdmin(boolean admin) {
        if (admin) {
            screen.addCommand("Kick User");
            entry.addTag("Kick User");
            entry.setImage(ImageCache.icons[28]);
        } else {
            entry.setImage(ImageCache.icons[27]);
        }
    }

    public void onCommand(String label) {
        if (label == "Chat") {
            super.onCommand(label);
        } else if (label == "Invite") {
            Twogo.userActionForm.openInviteDialog(chatId);
        } else if (label == "List Users" || label == "Add Someone") {
            Twogo.userActionForm.openAddDialog(chatId, 0);
        } else if (label == "Leave Room") {
            // The room id is sent with the CRP command before this chat is disposed.
            Twogo.connection.sendPair("CRP", chatId);
            dispose();
        } else if (label == "Rename Group") {
            Twogo.renameGroupScreen.editGroup(this);
        } else if (label == "Kick User") {
            Twogo.userActionForm.openKickDialog(chatId);
        }
    }

    public static GroupChat createGroupChat(String roomId, String owner) {
        // Owner "bob" gives the name "Group Chat with bob".
        GroupChat chat = new GroupChat(roomId, new StringBuffer()
                .append("Group Chat with ")
                .append(owner).append("").toString(), false);
        Twogo.pendingReceives.addElement(chat);
        return chat;
    }

    public static GroupChat createOwnGroupChat(String roomId) {
        // The suffix is read before the increment, so with chatCount at 1 the first room is "My
        // Group Chat 1" and the next "My Group Chat 2".
        String suffix = String.valueOf(chatCount);
        GroupChat chat = new GroupChat(roomId, new StringBuffer()
                .append("My Group Chat ")
                .append(suffix).append("").toString(), true);
        chatCount++;
        Twogo.pendingReceives.addElement(chat);
        return chat;
    }

    public static GroupChat findGroupChat(String roomId) {
        // Every element of pendingReceives is cast to GroupChat; a different type there would raise
        // ClassCastException.
        for (int i = 0; i < Twogo.pendingReceives.size(); i++) {
            GroupChat entry =
                    (GroupChat) Twogo.pendingReceives.elementAt(i);
            if (entry.getChatId().equals(roomId)) return entry;
        }
        return null;
    }

    public static void initStatics() {
        chatCount = 1;
    }

    public static void clears() {
        chatCount = 0;
    }
}
