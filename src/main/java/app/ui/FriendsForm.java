/*
 * Rebuilds the Friends screen from ChatItem and FriendGroup data whenever populate runs. Friend
 * requests come first, those whose nickname contains a space ahead of the rest. Each group node
 * follows; when the group is open, its available members come after it, ordered by the
 * Strings.typeOffline, typeAway and typeOnline keys. When nothing is listed, a prompt and an Add
 * Friends button are shown.
 */
package app.ui;

public class FriendsForm extends RefreshableScreen implements FormListener {

    private Button addFriendsCommand;

    public FriendsForm() {
        super("Friends");
        addFriendsCommand = new Button("Add Friends", this);
        defaultSelection = 0;
    }

    public void populate() {
        for (int i = 0; i < ChatItem.size(); i++) {
            ChatItem buddy = ChatItem.getItem(i);
            if (buddy instanceof FriendRequestItem && buddy.getNickname().indexOf(" ") != -1) {
                addItem(buddy.getView());
            }
        }

        for (int idx = 0; idx < ChatItem.size(); idx++) {
            ChatItem buddy = ChatItem.getItem(idx);
            if (buddy instanceof FriendRequestItem && buddy.getNickname().indexOf(" ") == -1) {
                addItem(buddy.getView());
            }
        }

        for (int idx = 0; idx < FriendGroup.size(); idx++) {
            FriendGroup group = FriendGroup.getGroupAt(idx);
            int memberCount = 0;
            int onlineCount = 0;
            // Markers are refreshed before the node is added, so the node reflects the current
            // state.
            group.updateIncomingMarker();
            group.updateOnlineMarker();
            addItem(group.getNode());

            // Three passes emit members grouped by presence key, in the order of the switch below.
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

                for (int j = 0; j < ChatItem.size(); j++) {
                    ChatItem item = ChatItem.getConversation(j);
                    if (item != null && item.group == group) {
                        memberCount++;
                        // onlineCount tallies members keyed typeOffline ('A') or away. Like memberCount,
                        // it is inflated by the three passes.
                        if (item.key == Strings.typeOffline || item.key == Strings.typeAway) {
                            onlineCount++;
                        }
                        if (group.isOpen() && item.isAvailable() && item.key == wanted) {
                            // Members get margins 5 and 0, unlike the requests and group nodes.
                            appendWithMargins(item.getView(), 5, 0);
                        }

                    }
                }
            }

            // Every member is counted once in each of the three passes.
            group.setCountLabel(memberCount / 3, onlineCount / 3);
        }

        // This is checked only after requests and groups are added, so the prompt appears only
        // when nothing was listed at all.
        if (size() == 0) {

            TokenItem.createItems("You have no friends. To add friends to chat to on 2go, click below.", this);
            addItem(addFriendsCommand);
        }

        setPreviousScreen(Twogo.mainMenu);
    }

    public void onAction(Item item) {
        // Opens the add-friend flow through Twogo.addFriendMenu's goBackNow.
        if (item == addFriendsCommand) {
            Twogo.addFriendMenu.goBackNow();
        }
    }
}
