/*
 * Lets the user move a friend to another group. startMove lists each group name, preselects the
 * first, and shows the screen; the button sets the group, sends it and rebuilds the roster.
 */
package app.ui;

public class MoveFriendScreen extends BaseScreen implements FormListener {

    private ChoiceField nameField = new ChoiceField("New Group Name:");
    private Button moveButton = new Button("Move Friend", this);
    private ChatItem targetFriend;

    public MoveFriendScreen() {
        super("Move Friend");
    }

    public void startMove(Conversation friend) {
        clear();
        targetFriend = friend;
        TokenItem.createItems(MessageFormatter.formatMessage(2, new String[]{friend.getNickname(), friend.group.getName()}), this);
        nameField.clearItems();
        for (int i = 0; i < FriendGroup.size(); ++i) {
            nameField.addTag(FriendGroup.getGroupAt(i).getName());
        }
        nameField.setText(FriendGroup.getGroupAt(0).getName());
        addItem(nameField);
        focusItem(nameField);
        addItem(moveButton);

        setPreviousScreen(Twogo.lastListScreen);
        MainCanvas.setScreen(this);
    }

    public void onAction(Item item) {
        if (item == moveButton) {
            // Setting the group first makes the triple below carry the new group name.
            targetFriend.setGroup(nameField.getText());
            Twogo.connection.sendTriple(
                "RR",
                targetFriend.getJid(),
                targetFriend.group.getName());
            Twogo.rosterView.rebuild();
        }
        // Runs for any action, so the screen closes whether or not a move happened.
        goBack();
    }
}
