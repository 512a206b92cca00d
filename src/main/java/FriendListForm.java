/**
 * Builds the friends screen from ChatList and FriendGroup. Friend requests come first, with those
 * whose display name contains a space ahead of the rest. Each group header follows; when the group
 * is open, its listed contacts appear in online, idle, offline order. Header counts are computed
 * during the same passes. An empty result shows a prompt and a button that opens the add-friend
 * menu.
 */
public class FriendListForm extends ListForm implements ItemActionListener {
    private ContinueButton addFriendsCommand;

    
    public FriendListForm() {
        super("Friends");
        this.addFriendsCommand = new ContinueButton("Add Friends", this);
        
        listMode = 0;
    }
    
    
    public void populateList() {
        //-- friend requests whose name contains a space
        for (int i = 0; i < ChatList.size(); i++) {
            final ChatList win = ChatList.entryAt(i);
            if (! (win instanceof FriendRequestItem)) {
                continue;
            }
            if (win.getDisplayName().indexOf(" ") != -1) {
                appendItem(win.getItem());
            }
        }

        //-- remaining friend requests
        for (int i = 0; i < ChatList.size(); i++) {
            final ChatList win = ChatList.entryAt(i);
            if (! (win instanceof FriendRequestItem)) {
                continue;
            }
            if (win.getDisplayName().indexOf(" ") == -1) {
                appendItem(win.getItem());
            }
        }

        //-- groups and contacts
		for (int i = 0; i < FriendGroup.size(); i++) {
            final FriendGroup parent = FriendGroup.getGroup(i);

			int friendCt = 0;
			int availableCt = 0;

			// Alert and message state are refreshed before the header item is appended, so the
			// header reflects them when drawn.
			parent.updateAlert();
			parent.updateHasMessages();
			appendItem(parent.getItem());

			// Three passes over all contacts, one per status, so each contact is appended at most
			// once, under its own status.
			for (int e = 0; e < 3; e++) {
				Character showStatusIdx = null;
				switch (e) {
				case 0:
					showStatusIdx = Constants.statusOnline;
					break;
				case 1:
					showStatusIdx = Constants.statusIdle;
					break;
				case 2:
					showStatusIdx = Constants.statusOffline;
					break;
				}

				for (int j = 0; j < ChatList.size(); j++) {
                    final ChatList win = ChatList.sortedAt(j);
                    if (win == null) {
                        continue;
                    }

					if (win.group == parent) {
						// Counted on every pass, so the totals come out tripled. For example, 4
						// contacts with 2 available reach 12 and 6, which the division below turns
						// into 4 and 2.
						friendCt++;

						if ((win.status == Constants.statusOnline) ||
							(win.status == Constants.statusIdle)) {
							availableCt++;
						}
						
						if (parent.isOpen()) {
							if (win.isListed()  &&
								(win.status == showStatusIdx)) {
                                appendWithMargins(win.getItem(), 5, 0);
		    				}
			    		}
                	}
                }
			}

		    //-- each contact was counted once per status pass
		    parent.updateCount(friendCt / 3, availableCt / 3);
		}

		if (size() == 0) {
            LabelItem.addItemsFrom("You have no friends. To add friends to chat to on 2go, click below.", this);
            appendItem(addFriendsCommand);
        }
        
        // Back leads to the main menu.
        this.setNextScreen((ScrollableScreen) Twogo.mainMenu);
    }



    public void onAction(FormItem item) {
        if (item == addFriendsCommand) {
            Twogo.addFriendMenu.open();
        }
    }
}
