/*
 * Builds and shows a form for adding a friend. show() rebuilds the item list on each call from the
 * given service type, name and current group list, then puts the form on screen. onAction reads
 * the name and selected group back and sends them as a registration, so show() must run first to
 * set the type and fixedGroup values that onAction sends.
 */
package app.ui;

public class AddFriendForm2 extends BaseScreen implements FormListener {

    private TextItem nameField;
    /**
     * Service type passed to show(); 0 and 1 pick a service name for the field label, and onAction
     * forwards it with the registration.
     */
    private int type;
    private ChoiceField groupField;
    private Button addButton;
    private boolean fixedGroup;
    
    public AddFriendForm2() {
        super("Add Friend");
        nameField = new TextItem("Username:", 200, null, this);
        nameField.setLabelOnTop(true);
        groupField = new ChoiceField("Group");
        addButton  = new Button("Add Friend", this);
    }
    
    public void setGroupText(String groupName){
        groupField.setText(groupName);
    }
    
    
    public void show(int type, String name, String alias, boolean nameEditable, boolean fixedGroup) {
        this.type = type;
        this.fixedGroup = fixedGroup;
        // Clearing first lets show() be called again without adding the same items twice.
        clear();
        if (type == 0 || type == 1) {
            nameField.setLabel(Strings.serviceNames[type] + ":");
        } else {
            nameField.setLabel("Id:");
        }
        if (name != null) {
            nameField.setText(name);
        } else {
            nameField.setText("");
        }
        nameField.setInputEnabled(nameEditable);
        addItem(nameField);
        if (name != null && alias == null) {
            int at = name.indexOf('@');
            if (at != -1) {
                alias = name.substring(0, at);
            }
        }
        // Group choices are rebuilt from FriendGroup on every show, so added or removed groups
        // appear.
        groupField.clearItems();
        for (int i = 0; i < FriendGroup.size(); i++) {
            groupField.addTag(FriendGroup.getGroupAt(i).getName());
        }
        // Fall back to the Friends group when nothing is selected
        if(groupField.getText() == "Please Select"){
            groupField.setText("Friends");
        }
        // With one group or none, the choice field is left off the form, but onAction still sends
        // its text.
        if (FriendGroup.size() > 1) {
            addItem(groupField);
        }
        addItem(addButton);
        setFocusIndex(0);
        // Back returns to the add-friend menu, or to the main menu when that screen is null.
        setPreviousScreen(Twogo.addFriendMenu);
        if (getPreviousScreen() == null) {
            setPreviousScreen(Twogo.mainMenu);
        }
        MainCanvas.setScreen(this);
    }
    
    
    public void onAction(Item sender) {
        String username = nameField.getText();
        if (type == 0 && !username.endsWith(Strings.emptyString)) {
            username = username + Strings.emptyString;
        }
        // A pending friend request from this user is removed before it is added as a friend.
        if (ChatItem.isFriendRequest(username)) {
            ChatItem.remove(username);
        }
        // The second argument is always an empty string here; the group comes from the choice
        // field's current text.
        Twogo.instance.sendRegistration(username, "", groupField.getText(), type, fixedGroup);
        MainCanvas.setScreen(Twogo.rosterView);
    }
}
