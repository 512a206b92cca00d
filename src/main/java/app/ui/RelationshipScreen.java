/*
 * Lets the user pick a relationship status and what they are looking for, each preselected from an
 * AppState index. Update stores both indices in AppState, sends them as RSU and LFS, and requests
 * a status refresh. Every action then goes back to the profile screen, which goBackNow sets as the
 * back target.
 */
package app.ui;

public class RelationshipScreen extends BaseScreen implements FormListener {

    private ChoiceField relationshipBox, lookingForBox;
    private Button updateButton;

    public RelationshipScreen() {
        super("Chatter");
        relationshipBox = new ChoiceField("Relationship");
        // The current value is shown through setText before the tags are added.
        // AppState.relationshipIndex must be within the array, or the lookup throws.
        relationshipBox.setText(Strings.relationshipStatuses[AppState.relationshipIndex]);
        for (int s = 0; s < Strings.relationshipStatuses.length; s++) {
            relationshipBox.addTag(Strings.relationshipStatuses[s]);
        }
        lookingForBox = new ChoiceField("Looking For");
        lookingForBox.setText(Strings.relationshipTypes[AppState.lookingForIndex]);
        for (int s = 0; s < Strings.relationshipTypes.length; s++) {
            lookingForBox.addTag(Strings.relationshipTypes[s]);
        }
        updateButton = new Button("Update", this);

        addItem(relationshipBox);
        addItem(lookingForBox);
        addItem(updateButton);
    }

    public void goBackNow() {
        setPreviousScreen(Twogo.profileScreen);
        super.goBackNow();
    }

    public void onAction(final Item item) {
        if (item == updateButton) {
            int relationship = relationshipBox.getSelectedIndex();
            int lookingFor = lookingForBox.getSelectedIndex();
            AppState.relationshipIndex = relationship;
            AppState.lookingForIndex = lookingFor;
            // Indices are sent as decimal strings, so index 2 becomes "2".
            Twogo.connection.sendPair("RSU", relationship + "");
            Twogo.connection.sendPair("LFS", lookingFor + "");
            Twogo.instance.requestStatus();
        }
        // Runs for any action, not only Update.
        goBack();
    }
}
