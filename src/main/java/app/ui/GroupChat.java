package app.ui;

/**
 * Chat session for a group room, tracked in Twogo.pendingFiles so it can be found again by room
 * id.
 */
public final class GroupChat extends ChatSession {

    public static int chatCount;

    static {
        // Class registration must run before cinitclone so the static counter starts at 1 on first
        // load.
        Static.regClass(31);
        cinitclone();
    }

    public GroupChat(String roomId, String name, boolean owner) {
        super(name, roomId);

        screen.setTitle(name);

        // Group rooms carry Invite and Rename in place of Report Abuse, on both the screen and its
        // list entry.
        screen.removeCommand("Report Abuse");

        screen.addCommand("Invite");
        screen.addCommand("Rename Group");

        entry.removeCommand("Report Abuse");
        entry.addCommand("Invite");
        entry.addCommand("Rename Group");

        // The list entry shows the group name, with icon 27 until setAdmin switches it.
        entry.setText(name);
        entry.setImage(ImageCache.icons[27]);
    }

    public void rename(String name) {
        // Title, list entry and chatName are all updated together so the three stay in step.
        chatName = name;
        screen.setTitle(name);
        entry.setText(name);
    }

    /**
     * Kick User is added only when admin is true; passing false swaps the icon back but leaves any
     * Kick User command already added.
     */
    public void setAdmin(boolean admin) {
        if (admin) {
            screen.addCommand("Kick User");
            entry.addCommand("Kick User");
            entry.setImage(ImageCache.icons[28]);
        } else {
            entry.setImage(ImageCache.icons[27]);
        }
    }

    public void handleCommand(String label) {
        // Labels are compared by reference, so they must be the same interned literals used when
        // the commands were added.
        if (label == "Chat") {
            GameCanvas.showScreen(screen);
        } else if (label == "Invite") {
            Twogo.callStore.showInvite(chatId);
        } else if (label == "List Users" || label == "Add Someone") {
            Twogo.callStore.showUsers(chatId, 0);
        } else if (label == "Leave Room") {
            // The server is told the room is left before the session is disposed.
            Twogo.connection.sendCommand("CRP", chatId);
            dispose();
        } else if (label == "Rename Group") {
            Twogo.tokenStore.promptRename(this);
        } else if (label == "Kick User") {
            Twogo.callStore.showKick(chatId);
        }
    }

    public static GroupChat createGroupChat(String roomId, String owner) {
        GroupChat chat = new GroupChat(roomId, new StringBuffer()
                .append("Group Chat with ")
                .append(owner).append("").toString(), false);
        Twogo.pendingFiles.addElement(chat);
        return chat;
    }

    public static GroupChat createOwnGroupChat(String roomId) {
        // The suffix is read before the increment, so the first call gives "My Group Chat 1" and
        // the next "My Group Chat 2".
        String suffix = String.valueOf(chatCount);
        GroupChat chat = new GroupChat(roomId, new StringBuffer()
                .append("My Group Chat ")
                .append(suffix).append("").toString(), true);
        chatCount++;
        Twogo.pendingFiles.addElement(chat);
        return chat;
    }

    public static GroupChat findGroupChat(String roomId) {
        // Every element of pendingFiles is cast to GroupChat; a different type there would raise
        // ClassCastException.
        for (int i = 0; i < Twogo.pendingFiles.size(); i++) {
            GroupChat entry =
                    (GroupChat) Twogo.pendingFiles.elementAt(i);
            if (entry.getChatId().equals(roomId)) return entry;
        }
        return null;
    }

    public static void cinitclone() {
        chatCount = 1;
    }

    /**
     * Resets the counter to 0, not 1, so the next own chat after clears is numbered 0.
     */
    public static void clears() {
        chatCount = 0;
    }
}
