/*
 * Presents a menu of ways to add a friend and sends each choice to the matching flow. The
 * constructor builds four CheckItems once, each with this screen as its listener. buildMenu lays
 * them out under a section header, and onAction tells them apart by identity, opening the
 * phonebook loader, the mobile search, the username search or the status screen. Any other item
 * goes to GatewayPage, and each activation ends with a refresh.
 */
package app.ui;

public class AddFriendScreen extends GatewayPage {

    private CheckItem usernameItem;
    private CheckItem phonebookItem;
    private CheckItem mobileItem;
    private CheckItem meetItem;
    public AddFriendForm usernameSearch;
    public MobileSearchForm mobileSearch = new MobileSearchForm();


    public AddFriendScreen() {
        super( "Add Friend", "gateways_addlist", "gateways_addlist",
                Twogo.mainMenu );
        // The username form is built per screen here, while the mobile search form is built at
        // field initialisation.
        usernameSearch = new AddFriendForm();
        phonebookItem = new CheckItem( "From Phonebook", ChatList.getStatusIcon( 0 ), this );
        phonebookItem.label = "Select";
        mobileItem = new CheckItem( "By Mobile Number", ChatList.getStatusIcon( 0 ), this );
        mobileItem.label = "Select";
        usernameItem = new CheckItem( "By Username", ChatList.getStatusIcon( 0 ), this );
        usernameItem.label = "Select";
        // Every entry uses "Select" as its label and passes this screen so that choosing it calls
        // onAction below.
        meetItem = new CheckItem( "Meet Someone", ImageCache.icons[ 2 ], this );
        meetItem.label = "Select";
    }


    public void buildMenu( String action ) {
        SectionHeader.addItemsFrom( "Add friends on Chatterly:", this );
        // Without the PIM API the phonebook entry is never added, so it cannot be chosen.
        if ( Twogo.hasPimApi() ) {
            addItem( phonebookItem );
        }
        addItem( mobileItem );
        addItem( usernameItem );
        addItem(meetItem);

    }


    public void onAction( FormItem item ) {
        // Identity checks work because the same CheckItem instances are reused every time the menu
        // is built.
        if ( item == phonebookItem ) {
            AddFriendsScreen.getInstance().loadContacts();
        } else if ( item == mobileItem ) {
            // The cast picks the String overload of showFor when passing null.
            mobileSearch.showFor( (String)null );
        } else if ( item == usernameItem ) {
            usernameSearch.show( 0, null, null, true, true );
        } else if ( item == meetItem ) {
            Twogo.statusScreen.open();
        } else {
            // Items not built here, such as whatever SectionHeader adds, fall through to the
            // parent.
            super.onAction( item );
        }
    }


    protected void onActivate( ActivationInfo nextScreen ) {
        super.onActivate( nextScreen );
        // refresh runs after the parent's activation on every activation.
        refresh();
    }
}
