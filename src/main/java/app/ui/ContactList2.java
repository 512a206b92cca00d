package app.ui;

/**
 * A joined chat room: its chat window and its entry in Active Chats. Joined rooms are kept in
 * Twogo.pendingSends. GroupChat (a private group chat) builds on it.
 */
public class ContactList2 implements ActionHandler, TextListener {

    protected MessageList screen;
    protected BaseItem entry;
    protected String chatName;
    protected String chatId;

    public ContactList2(String name, String id) {
        chatName = name;
        chatId = id;
        screen = new MessageList(name, 1000, this, this);
        screen.addCommand("List Users");
        screen.addCommand("Leave Room");
        screen.addCommand("Report Abuse");
        entry = new BaseItem(name, Layout.onlineColor, ImageCache.icons[2], this);
        entry.addTag("Chat");
        entry.addTag("List Users");
        entry.addTag("Leave Room");
        entry.addTag("Report Abuse");
    }

    /**
     * Joins the room (server CRJ): a room already joined is returned as it is.
     */
    public static ContactList2 create(String id, String name) {
        // Looking the room up first means joining twice reuses the window and entry instead of
        // adding a second room with the same id.
        ContactList2 room = findRoom(id);
        if (room == null) {
            room = new ContactList2(name, id);
            // Going back from the chat window returns to the lobby.
            room.screen.setPreviousScreen(Twogo.lobbyScreen);
            Twogo.pendingSends.addElement(room);
        }
        return room;
    }

    public static ContactList2 findRoom(String id) {
        // getRoom casts every element, so pendingSends must hold only ContactList2 objects or
        // subclasses.
        for (int i = 0; i < Twogo.pendingSends.size(); i++) {
            if (getRoom(i).getChatId().equals(id)) return getRoom(i);
        }
        return null;
    }

    public static ContactList2 getRoom(int i) {
        return (ContactList2) Twogo.pendingSends.elementAt(i);
    }

    public String getChatId() {
        return chatId;
    }

    public String getName() {
        return chatName;
    }

    public BaseItem getView() {
        return entry;
    }

    public MessageList getChatWindow() {
        return screen;
    }

    /**
     * The unread marker on the entry; an unread room is kept in Twogo.queuedScreens.
     */
    public void setUnread(boolean unread) {
        entry.setUnread(unread);
        if (unread) {
            // The contains check keeps a room from being queued twice when several messages arrive
            // before it is read.
            if (!Twogo.queuedScreens.contains(this)) Twogo.queuedScreens.addElement(this);
            Twogo.notifyUser(2, 1);
        } else {
            Twogo.queuedScreens.removeElement(this);
        }
        Twogo.mainMenu.updateUnreadMarkers();
        Twogo.activeChats.rebuild();
    }

    /**
     * The user moderates the room (server CPO): Ban User is added.
     */
    public void setAdmin(boolean admin) {
        // A false value changes nothing, so Ban User stays once it has been added.
        if (!admin) return;
        screen.addCommand("Ban User");
        entry.addTag("Ban User");
    }

    /**
     * The room has ended or the user was banned (server CRB): its entry is greyed.
     */
    public void setClosed(boolean closed) {
        // Only closing changes the icon. False still rebuilds Active Chats but keeps the current
        // image.
        if (closed) entry.setImage(ImageCache.icons[31]);
        Twogo.activeChats.rebuild();
    }

    /**
     * Drops the room from the lists and frees its window.
     */
    public void dispose() {
        Twogo.queuedScreens.removeElement(this);
        // The budget drops only when the room was in one of the two lists, so a second dispose
        // does not lower it again. The || skips pendingReceives once pendingSends held the room.
        if (Twogo.pendingSends.removeElement(this) || Twogo.pendingReceives.removeElement(this)) {
            Twogo.updateRowBudget(-1);
        }
        Twogo.mainMenu.updateUnreadMarkers();
        Twogo.activeChats.rebuild();
        // The window is left only when it is the one on screen.
        if (screen.isShown()) screen.goBack();
    }

    /**
     * The user was kicked (server CPK).
     */
    public void close() {
        dispose();
    }

    public void onCommand(String command) {
        // Commands are compared with ==, so they must be the same interned literals that were
        // added as commands and tags; onSelect passes the literal "Chat".
        if (command == "Chat") {
            setUnread(false);
            MainCanvas.setScreen(screen);
        } else if (command == "List Users") {
            Twogo.userActionForm.openAddDialog(chatId, 1);
        } else if (command == "Leave Room") {
            // CRP goes to the server before the room is dropped locally.
            Twogo.connection.sendPair("CRP", chatId);
            dispose();
        } else if (command == "Report Abuse") {
            Twogo.userActionForm.openReportDialog(chatId);
        } else if (command == "Ban User") {
            Twogo.userActionForm.openBanDialog(chatId, 1);
        }
    }

    public void onSelect() {
        onCommand("Chat");
    }

    public void insertText(Object owner, String text) {
        // The owner is ignored; the text always goes to this room's id.
        Twogo.instance.sendRoomMessage(chatId, text);
    }

    public void reopen(Object owner) {
    }
}
