/*
 * Form for moving a friend to another group: open fills it with a message, a picker listing every
 * FriendGroup and a Move button; onAction saves the choice locally, sends RR with the username and
 * new group, then rebuilds the roster.
 */
package app.ui;

public class MoveFriendScreen extends BaseForm implements ItemActionListener {

    private ChoiceItem newGroupName = new ChoiceItem("New Group Name:");

    private ContinueButton moveButton = new ContinueButton("Move Friend", this);

    private ChatList friend;

    // constructors

    public MoveFriendScreen() {
        super("Move Friend");
    }

    public void open(FriendItem friend) {
        this.clear();

        // now apply the new friend
        this.friend = friend;

        ChoiceItem2.addItemsFrom(Messages.format(2, new String[] { friend.getDisplayName(), friend.group.getName() }), this);
        // Clearing tags first stops groups from an earlier open from piling up.
        newGroupName.reset(); // remove previous group choices

        for(int i = 0; i < FriendGroup.size(); i++)
            newGroupName.addTag(FriendGroup.getGroup(i).getName());

        newGroupName.setText(FriendGroup.getGroup(0).getName());

        this.appendItem(newGroupName);
        this.focusItem(newGroupName);
        this.appendItem(moveButton);

        this.setParent(Twogo.messageStore);
        GameCanvas.showScreen(this);
    }

    // action handling

    public void onAction(FormItem item) {
        if(item == moveButton) {
            // set the group to its new name
            friend.setGroup(newGroupName.getText());

            String command= "RR";

            // Sent after setGroup so the command carries the newly chosen group name.
            Twogo.connection.sendTriple(command, friend.getUsername(), friend.group.getName());

            Twogo.rosterView.rebuild();
        }

        // Any action, not only the move button, returns to the parent set in open.
        this.goBack();
    }
}
