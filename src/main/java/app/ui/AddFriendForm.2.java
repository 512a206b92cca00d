/*
 * Builds and shows a form for adding a contact: show fills a username field and a group choice,
 * and onAction turns the entered text into an add request. show must run before onAction, because
 * it stores the type and allowGroup flag that onAction later passes on. The form's items are
 * rebuilt from the current group list on every show.
 */
package app.ui;

public class AddFriendForm extends BaseForm implements ItemActionListener {

    private TextFieldItem usernameField;
    private ChoiceItem groupChoice;
    private ContinueButton addButton;

    /**
     * Contact type from the last show call. Values 0 and 1 index Constants.TYPE_NAMES for the
     * field label, and type 0 also makes onAction append the domain suffix.
     */
    private int type;
    private boolean allowGroup;

    public AddFriendForm() {
        super("Add Friend");
        usernameField = new TextFieldItem("Username:", 200, null, this);
        usernameField.setLabelVisible(true);
        groupChoice = new ChoiceItem("Group");

        addButton = new ContinueButton("Add Friend", this);
    }

    public void setGroup(String group) {
        groupChoice.setText(group);
    }

    public void show(int type, String u, String globalServer, boolean lock, boolean allowGroup) {
        this.type = type;
        this.allowGroup = allowGroup;

        // Items are cleared and re-added on every call, so showing the form again does not
        // duplicate fields.
        clear();
        if (type == 0 || type == 1) {
            usernameField.setLabel(Constants.TYPE_NAMES[type] + ":");
        } else {
            usernameField.setLabel("Id:");
        }
        if (u != null) {
            usernameField.setText(u);
        } else {
            usernameField.setText("");
        }
        usernameField.setEnabled(lock);
        addItem(usernameField);

        if (u != null && globalServer == null) {
            int atPos = u.indexOf('@');
            if (atPos != -1) {
                globalServer = u.substring(0, atPos);
            }
        }

        // The choice is refilled from the current group list, so groups added or removed since the
        // last show appear here.
        groupChoice.reset();
        for (int i = 0; i < FriendGroup.size(); i++) {
            FriendGroup g = FriendGroup.getGroup(i);
            groupChoice.addTag(g.getName());
        }

        if (groupChoice.getText() == "Please Select") {
            groupChoice.setText("Friends");
        }

        // The group choice is only added to the form when more than one group exists, but onAction
        // reads its text either way.
        if (FriendGroup.size() > 1) {
            addItem(groupChoice);
        }

        addItem(addButton);
        scrollTo(0);

        // Back leads to the alert helper screen, or to the main menu when that is null.
        setPrevious(Twogo.alertHelper);
        if (getPrevious() == null) {
            setPrevious((ScrollableScreen) Twogo.mainMenu);
        }

        GameCanvas.display(this);
    }

    public void onAction(FormItem item) {
        String u = usernameField.getText();

        // For type 0, a name without the domain suffix gets it appended; a name already ending in
        // it is sent unchanged.
        if (type == 0 && !u.endsWith(Constants.DOMAIN_SUFFIX)) {
            u += Constants.DOMAIN_SUFFIX;
        }

        // Any existing chat-list entry under the same name is removed before the request goes out.
        if (ChatList.contains(u)) {
            ChatList.remove(u);
        }

        Twogo.instance.sendAddRequest(u, "", groupChoice.getText(), type, allowGroup);
        GameCanvas.display(Twogo.rosterView);
   }
}
