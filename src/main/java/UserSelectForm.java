/*
 * One reusable form that lists users to add, kick, invite, share a friend with, ban or report,
 * chosen by the type field. Each show method sets the type, label, target and empty-list message,
 * and initList then clears the form and shows it loading. Invite and share fill the list from
 * ChatList and finish at once. The other modes send a CRQ request and stay loading until addChoice
 * and finishList are called. onAction turns the picked entry into a request, or opens another form
 * for ban and report.
 */
import java.util.Vector;

public final class UserSelectForm extends BaseForm implements ItemActionListener {
    private String infoMessage;
    private String actionLabel;       //-- token to send in result (ie "Add", "Invite")
    private int count;
	private String targetId;        //-- username or group chat id
	private int type;                      //-- what type of form we are showing


    public void showKickUser(String groupId) {
		type = 1;
		actionLabel = "Kick User";

		this.targetId = groupId;

		setTitle("Kick User");
        Twogo.connection.sendCommand("CRQ", groupId);
		initList("Select someone to kick:");
    }
    
	public void showAddUser(String groupId, int alertType) {
		type = 0;
		actionLabel = "Add";

		this.targetId = groupId;

        // For alertType values other than 0 or 1, infoMessage keeps whatever an earlier show call
        // set.
        if (alertType == 0) {
        	infoMessage = "You are the only person in this group chat.";
        } else if (alertType == 1) {
        	infoMessage = "You are the only person in this chatroom.";
        }

		setTitle("Add Someone");
		Twogo.connection.sendCommand("CRQ", groupId);
		initList("Request someone to add you:");
    }

	public void showInviteUser(String username) {
		type = 2;
		actionLabel = "Invite";

		this.targetId = username;
        infoMessage = "No other 2go friends on your list are currently available for a group chat.";

		setTitle("Invite User");
		initList("Select someone to invite:");

		// Only windows of chat type 0 that are online or idle are offered, each with the icon
		// picked by its group index.
		for (int i = 0; i < ChatList.size(); i++) {
            final ChatWindow win = ChatList.windowAt(i);
            if (win == null) {
                continue;
            }

			if (win.getChatType() != 0) {
				continue;
			}

			if ((win.status == Constants.statusOnline) ||
				(win.status == Constants.statusIdle)) {

				addChoice(win.getDisplayName(), win.getGroupIndex());
			}
		}
        
		finishList();
    }

    public void showShareFriend(FriendItem srcFriend) {
		type = 3;
		actionLabel = "Share!";

		this.targetId = srcFriend.getUsername();
        infoMessage = "You have no friends to share.";

		setTitle("Share Friend");

		final String username = srcFriend.getDisplayName();
		initList("Select who to share with " + username + ":");

        // Three passes pick online, then idle, then offline contacts, skipping the friend being
        // shared.
        for (int k = 0; k < 3; k++) {
        	Character showStatusIdx = null;
            switch (k) {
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
    			if (win == srcFriend) {
    				continue;
    			}

            	if (win.status == showStatusIdx) {
                    addContact(win);
            	}
            }
        }

        finishList();
		// Set after finishList, so back returns to the shared friend's screen instead of the one
		// initList recorded.
		setNextScreen((ScrollableScreen) srcFriend.getScreen());
	}
    
	
    
    public void showBanUser(String groupId, int alertType) {
		type = 4;

		this.targetId = groupId;

        if (alertType == 0) {
        	infoMessage = "You are the only person in this group chat.";
        } else if (alertType == 1) {
        	infoMessage = "You are the only person in this chatroom.";
        }

		setTitle("Ban User");
		Twogo.connection.sendCommand("CRQ", groupId);
		initList("Select who to ban:");
    }
    
    public void showReportAbuse(String user) {
		type = 6;
		actionLabel = "Report Abuse";

		this.targetId = user;
        infoMessage = "You are the only person in this chatroom.";

		setTitle("Report Abuse");
		Twogo.connection.sendCommand("CRQ", user);
		initList("Select who to report:");
    }
	
	public void addChoice(String choiceName, int iconIdx) { 
		// Ban mode uses toggles so several users can be picked and sent together through the
		// button finishList adds. Other modes append one CheckItem per name, reporting to this
		// form.
		if (type == 4) {     //-- ban
			final ToggleItem item = new ToggleItem(choiceName);
			item.setImage(ImageCache.frames[iconIdx]);
            item.addTag("Ban User");
			appendItem(item);
		} else {
            appendItem(new CheckItem(choiceName, actionLabel, ImageCache.frames[iconIdx], this));
		}
		
		// finishList uses this count to decide whether the empty message replaces the list.
		count++;
	}
	
	public void addContact(ChatList win) { 
		appendItem(new CheckItem(win.getItem().getText(), actionLabel, win.getItem().getImage(), this));
		count++;
	}

    private void initList(String prompt) {
        setLoading(true);
    	clear();
		
		count = 0;		
		LabelItem.addItemsFrom(prompt, this);
        
		// Recorded before showScreen, so the previous screen, not this form, becomes the back
		// target.
		setNextScreen(GameCanvas.getActiveScreen());
		GameCanvas.showScreen(this);
	}

	public void finishList() {
        setLoading(false);
		
		// With nothing added, even the prompt is cleared and only infoMessage remains.
		if (count == 0) {
			clear();
			LabelItem.addItemsFrom(infoMessage, this);
		}
		
		if (type == 4) {     //-- ban
            appendItem(new ContinueButton("Ban User", this));
		}
        
		repaint();
		GameCanvas.showScreen(this);
	}

	public void onAction(FormItem choiceItem) {
        // The item text is the display name, which the invite and share modes map back to a
        // ChatList entry through keyOf.
        final String result = choiceItem.text;

        String[] requestFields = null;

		switch (type) {
		case 0:
	        requestFields = new String[] { "CCS", targetId, result };
			break;
		case 1:
	        requestFields = new String[] { "CPK", targetId, result };
			break;
		case 2:
        	final ChatList list = ChatList.find(ChatList.keyOf(result));
	        requestFields = new String[] { "CPI", targetId, list.getUsername() };
			break;
		case 3:
        	final ChatList srcWin = ChatList.find(ChatList.keyOf(result));
	        requestFields = new String[] { "SUSC", srcWin.getQualifiedName(), targetId };
            // Besides the request, a Transfer of type C is created toward the chat found for
            // targetId plus the user suffix.
            new Transfer('C', ChatList.forAddress(targetId + Constants.userSuffix), srcWin.getQualifiedName());
 			break;
		case 4:
			// Ban collects the text of every selected toggle and hands the whole set to
			// BanUserForm, which sends one request per name.
			final Vector selected = new Vector();
			for (int i = 0; i < size(); i++) {
                if (getItem(i) instanceof ToggleItem) {
                    final ToggleItem item = (ToggleItem)getItem(i);
                    if (item.isSelected()) {
                        selected.addElement(item.getText());
                    }
                }
			}
			BanUserForm.showBanMany(selected, targetId);
			return;
		case 5:
			BanUserForm.showBan(result, targetId);
			return;
        case 6:
            ReportAbuseScreen.openForm(result, targetId);
            return;
		}
		
        // Reached only for types 0 to 3; the other cases return after opening their own form.
        Twogo.connection.sendFields(requestFields);
		goBack();
	}
}
