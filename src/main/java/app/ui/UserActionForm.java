/*
 * Reusable list screen for actions on another user in a chat: add, kick, invite, share, ban or
 * report. Each open method sets type, target and an empty-list message, and initList clears the
 * form, shows a prompt and makes it the current screen. Kick, add, ban and report send a CRQ
 * request and take rows through addItem. Invite and share fill rows from local contacts and finish
 * with goBackNow. onAction turns the chosen row into a server command, or hands off to BanForm or
 * ReportAbuseScreen.
 */
package app.ui;

import java.util.Vector;

public final class UserActionForm extends BaseScreen implements FormListener {

    /**
     * goBackNow shows this in place of the list when no rows were added.
     */
    private String infoMessage;

    /**
     * Action text on each CheckableMenuItem row; the ban dialog leaves it unchanged because its
     * rows are SelectItems.
     */
    private String actionLabel;

    /**
     * Rows added since the last initList.
     */
    private int count;

    private String targetId;

    /**
     * Selects the branch in onAction: 0 add, 1 kick, 2 invite, 3 share, 4 ban several, 5 ban one,
     * 6 report.
     */
    private int type;

    /**
     * Kick keeps whatever infoMessage the previous dialog set.
     */
    public void openKickDialog(String chatId) {
        type = 1;
        actionLabel = "Kick User";
        targetId = chatId;
        setTitle("Kick User");
        initList("Select someone to kick:");
        Twogo.connection.sendPair("CRQ", chatId);
    }

    public void openAddDialog(String chatId, int chatType) {
        type = 0;
        actionLabel = "Add";
        targetId = chatId;
        // Only chatType 0 and 1 set a message; any other value keeps the previous infoMessage.
        if (chatType == 0) {
            infoMessage = "You are the only person in this group chat.";
        } else if (chatType == 1) {
            infoMessage = "You are the only person in this chatroom.";
        }
        setTitle("Add Someone");
        initList("Request someone to add you:");
        Twogo.connection.sendPair("CRQ", chatId);
    }

    public void openInviteDialog(String chatId) {
        type = 2;
        actionLabel = "Invite";
        targetId = chatId;
        infoMessage = "No other 2go friends on your list are currently available for a group chat.";
        setTitle("Invite User");
        initList("Select someone to invite:");
        for (int idx = 0; idx < ChatItem.size(); idx++) {
            ChatScreen record = ChatItem.getBuddy(idx);
            // Offers only type-0 records keyed Strings.typeOffline or typeAway; star level picks
            // the smiley icon.
            if (record != null && record.getType() == 0 && (record.key == Strings.typeOffline || record.key == Strings.typeAway)) {
                addItem(record.getNickname(), record.getStarLevel());
            }
        }

        goBackNow();
    }

    public void openShareDialog(Conversation friend) {
        type = 3;
        actionLabel = "Share!";
        targetId = friend.getUsername();
        infoMessage = "You have no friends to share.";
        setTitle("Share Friend");
        String nickname = friend.getNickname();
        initList("Select who to share with " + nickname + ":");
        // Three passes list contacts grouped by typeOffline, typeAway, then typeOnline keys,
        // skipping the friend being shared.
        for (int i = 0; i < 3; i++) {
            Character wanted = null;
            switch (i) {
                case 0:
                    wanted = Strings.typeOffline;
                    break;
                case 1:
                    wanted = Strings.typeAway;
                    break;
                case 2:
                    wanted = Strings.typeOnline;
                    break;
            }
            for (int idx = 0; idx < ChatItem.size(); idx++) {
                ChatItem contact = ChatItem.getConversation(idx);
                if (contact != null && contact != friend && contact.key == wanted) {
                    addContact(contact);
                }
            }
        }

        goBackNow();
        // Set after goBackNow so Back returns to the friend's chat window rather than the screen
        // initList recorded.
        setPreviousScreen(friend.getChatWindow());
    }

    public void openBanDialog(String chatId, int chatType) {
        type = 4;
        targetId = chatId;
        if (chatType == 0) {
            infoMessage = "You are the only person in this group chat.";
        } else if (chatType == 1) {
            infoMessage = "You are the only person in this chatroom.";
        }
        setTitle("Ban User");
        initList("Select who to ban:");
        Twogo.connection.sendPair("CRQ", chatId);
    }

    public void openReportDialog(String chatId) {
        type = 6;
        actionLabel = "Report Abuse";
        targetId = chatId;
        infoMessage = "You are the only person in this chatroom.";
        setTitle("Report Abuse");
        initList("Select who to report:");
        Twogo.connection.sendPair("CRQ", chatId);
    }

    public void addItem(String label, int iconOffset) {
        // Ban rows are SelectItems tagged Ban User and are collected later by the ban button.
        // Other types use CheckableMenuItem rows that call onAction.
        if (type == 4) {
            SelectItem si = new SelectItem(label);
            si.setImage(ImageCache.smileys[iconOffset]);
            si.addTag("Ban User");
            addItem(si);
        } else {

            CheckableMenuItem item = new CheckableMenuItem(label, actionLabel, ImageCache.smileys[iconOffset], this);
            addItem(item);
        }
        count++;
    }

    public void addContact(ChatItem contact) {
        CheckableMenuItem item = new CheckableMenuItem(contact.getView().getText(), actionLabel, contact.getView().getIcon(), this);
        addItem(item);
        count++;
    }

    /**
     * The previous screen is captured before setScreen replaces it, so Back returns to the opener.
     */
    private void initList(String message) {
        setCompact(true);

        clear();
        count = 0;

        TokenItem.createItems(message, this);
        setPreviousScreen(MainCanvas.getScreen());
        MainCanvas.setScreen(this);
    }

    public void goBackNow() {
        setCompact(false);

        // With no rows, the prompt is also cleared and infoMessage is shown alone.
        if (count == 0) {
            clear();

            TokenItem.createItems(infoMessage, this);
        }

        // The ban button goes last, after the rows or the info message.
        if (type == 4) {
            addItem(new Button("Ban User", this));
        }
        repaint();
        MainCanvas.setScreen(this);
    }

    public void onAction(Item item) {
        String label = item.text;
        String[] cmd = null;

        switch (type) {
            case 0:

                cmd = new String[]{"CCS", targetId, label};

                break;

            case 1:

                cmd = new String[]{"CPK", targetId, label};

                break;

            case 2: {

                // Invite maps the nickname back to a conversation so the username, not the label,
                // is sent.
                String jid = ChatItem.getJidByNickname(label);
                ChatItem record = ChatItem.findConversation(jid);

                cmd = new String[]{"CPI", targetId, record.getUsername()};

                break;
            }

            case 3: {

                String jid = ChatItem.getJidByNickname(label);
                ChatItem record = ChatItem.findConversation(jid);

                cmd = new String[]{"SUSC", record.getJid(), targetId};
                // Share also creates a TransferRequest of kind 'C' for the shared friend and the
                // recipient's jid.
                new TransferRequest('C', ChatItem.findBuddy(targetId + Strings.emptyString), record.getJid());
                break;
            }

            case 4: {

                // Gathers every selected SelectItem's text and passes it with the room to
                // BanForm.banMany. The return skips sendArray and goBack.
                Vector selectedNames = new Vector();
                for (int idx = 0; idx < size(); idx++) {
                    if (getItem(idx) instanceof SelectItem) {
                        SelectItem userItem = (SelectItem) getItem(idx);
                        if (userItem.isSelected()) {
                            selectedNames.addElement(userItem.getText());
                        }
                    }
                }

                BanForm.banMany(selectedNames, targetId);
                return;
            }

            case 5:

                BanForm.banOne(label, targetId);
                return;

            case 6:

                ReportAbuseScreen.showRoomReport(label, targetId);
                return;
        }

        // Reached only for types 0 to 3, the ones that build cmd.
        Twogo.connection.sendArray(cmd);
        goBack();
    }
}
