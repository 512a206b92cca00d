/*
 * Settings form with three Yes/No choices that mirror boolean flags in AppState. open copies the
 * flags into the choices before showing the form; on leaving, goBack writes the choices back and
 * sends session info only when some value differs from the stored flag.
 */
package app.ui;

public class SettingsScreen extends BaseForm {

    private ChoiceItem offlineToggle;
    private ChoiceItem profilePicsToggle;
    private ChoiceItem startFriendsToggle;


    public SettingsScreen() {
        super( "Settings" );
        offlineToggle = new ChoiceItem( "Show Offline Friends" );
        offlineToggle.addTag( "Yes" );
        offlineToggle.addTag( "No" );
        appendItemOffset( offlineToggle, 0, 8 );

        profilePicsToggle = new ChoiceItem( "Show Profile Pics" );
        profilePicsToggle.addTag( "Yes" );
        profilePicsToggle.addTag( "No" );
        appendItemOffset( profilePicsToggle, 0, 8 );

        startFriendsToggle = new ChoiceItem( "Show Friends on Start" );
        startFriendsToggle.addTag( "Yes" );
        startFriendsToggle.addTag( "No" );
        appendItemOffset( startFriendsToggle, 0, 8 );
    }


    public void open() {
        // Runs on each opening, since the choices otherwise keep whatever the user last picked.
        offlineToggle.setText( AppState.showOfflineFriends ? "Yes" : "No" );
        profilePicsToggle.setText( AppState.showProfilePics ? "Yes" : "No" );
        startFriendsToggle.setText( AppState.showFriendsOnStart ? "Yes" : "No" );
        focusItem( offlineToggle );
        setNextScreen( Twogo.historyStore );
        GameCanvas.showScreen( this );
    }


    private boolean hasChanges() {
        // A choice counts as true only when its text is exactly "Yes"; any other text counts as
        // false.
        if ( AppState.showOfflineFriends != offlineToggle.getText().equals( "Yes" ) ) {
            return true;
        } else if ( AppState.showProfilePics != profilePicsToggle.getText().equals(
                "Yes" ) ) {
            return true;
        } else if ( AppState.showFriendsOnStart != startFriendsToggle.getText()
                .equals( "Yes" ) ) {
            return true;
        }
        return false;
    }


    protected void goBack() {
    	if(AppState.showOfflineFriends != offlineToggle.getText().equals("Yes")){
    		
    	}
    	
        Twogo.rosterView.rebuild();

    	// Changes are detected before the assignments below, which would make every flag equal its
    	// choice and hide each change.
    	boolean changed = hasChanges();
        AppState.showOfflineFriends = offlineToggle.getText().equals( "Yes" );
        AppState.showProfilePics = profilePicsToggle.getText().equals( "Yes" );
        AppState.showFriendsOnStart = startFriendsToggle.getText().equals( "Yes" );
        if ( changed ) {
            Twogo.instance.sendSessionInfo();
        }
        super.goBack();
    }
}
