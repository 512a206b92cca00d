/*
 * Profile screen with two modes, chosen by viewedUser. When viewedUser is null it shows the user's
 * own profile from AppState with an edit menu. Otherwise it shows another user's profile or a
 * friend request, filled from reply arrays. showProfile records the target and opens the screen;
 * the update and show methods rebuild the list only when the reply's p[1] matches. Commands go to
 * handleCommand in own mode or to the viewed entry. Loaded pictures go to the header at item 0.
 * Photo bytes are uploaded under PIU, and status edits are sent as STU.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public class ProfileScreen extends BaseForm implements FileTransferListener,
        ItemActionListener, MenuListener, ImageCallback, TextListener, PhotoCallback {

    /**
     * Created with this screen as its listener and owner; the edited text arrives in append2.
     */
    private TextFieldItem statusItem;
    /**
     * Null selects own-profile mode; otherwise it is the entry whose details fill the screen, and
     * it also steers command and image handling.
     */
    private ChatList viewedUser;
    private ContinueButton editCommand;
    /**
     * One slider reused across rebuilds; it is appended only while AppState.pendingId is below 8.
     */
    private SliderItem starProgress;

    public ProfileScreen() {
        super("2go Profile");
        showCenterLabel = false;
        skipCollapsed = true;

        setCommandListener(this);

        statusItem = new TextFieldItem("Update Status", 100, this, null);
        statusItem.setOwner(this);    
        starProgress = new SliderItem("Your Star Progress", 100);

        editCommand = new ContinueButton("Edit", this);
    }

    public void showProfile(ChatList item) {
        // This only records the target and opens the screen; the items are filled in later by one
        // of the update or show methods when their data arrives.
        viewedUser = item;
        setParent(GameCanvas.getActiveScreen());
        super.open();
    }

    public ChatList getViewedUser() {
        return viewedUser;
    }

    public void rebuildOwnProfile() {
        // Clearing viewedUser first switches to own-profile mode, which onCommand and
        // onImageLoaded check.
        viewedUser = null;
        menuSoftLabel = "Edit";
        leftSoftLabel = "Back";

        // Items and commands are dropped and rebuilt from scratch, so each call reflects the
        // current AppState values.
        clear();
        clearCommands();

        addCommand("Update Status");
        addCommand("Change Presence");
        addCommand("Profile Pic from Cam");
        addCommand("Profile Pic from File");
        addCommand("View Profile Pic");
        addCommand("Get GoCredits");
        addCommand("Change Rooms Nick");
        addCommand("Change Relationship");
        addCommand("See 2go Stars");

        // The header must stay at index 0, because updateProfileImage, setFriendPic and
        // setViewedPic all cast item 0 to ProfileHeaderItem.
        appendItem(new ProfileHeaderItem(AppState.getCachedImage(), 
				 AppState.placeholderText,
                                  AppState.statusText,
                                  null,
       	                          this));

        appendItem(new LabeledTextItem("Username:", null,
                                  AppState.getUsername(), false, this));
        appendItem(new LabeledTextItem("Gender:", null,
                                  AppState.hintText, false, this));
        appendItem(new LabeledTextItem("Age:", null,
                                  AppState.fallbackLabel, false, this));
        appendItem(new LabeledTextItem("Location:", null,
                                  AppState.defaultLabel, true, this));
        // AppState.scrollX indexes relationshipNames and scrollY indexes lookingForNames. Each row
        // appears only for a positive index, and the relationship row's flag is true only when
        // scrollY is 0.
        if (AppState.scrollX > 0) {
            final boolean addDivider = (AppState.scrollY == 0);
            appendItem(new LabeledTextItem("Relationship:", null,
                                    Constants.relationshipNames[AppState.scrollX],
                                    addDivider, this));
        }

        if (AppState.scrollY > 0) {
            appendItem(new LabeledTextItem("Looking For:", null,
                                    Constants.lookingForNames[AppState.scrollY],
                                    true, this));
        }

        // The presence character AppState.sortKey, which PresenceScreen sets, picks both the icon
        // and the label through UiUtil.
        appendItem(new LabeledTextItem("Currently:", 
                                    ImageCache.icons[UiUtil.charToIndex(AppState.sortKey)],
                                    UiUtil.charToLabel(AppState.sortKey),
                                    false, this));
        appendItem(new LabeledTextItem("GoCredits:", ImageCache.icons[6], AppState.retryCount + "", true, this));
        // AppState.pendingId indexes both ImageCache.frames and starNames, so it must be within
        // both arrays.
        appendItem(new LabeledTextItem("Star:", ImageCache.frames[AppState.pendingId], Constants.starNames[AppState.pendingId], false, this));
        appendItem(new LabeledTextItem("Rooms Nick:", null, AppState.pendingText, true, this));

        if (AppState.pendingId < 8) {
            starProgress.setValue(AppState.getProgressPercent());
            appendItem(starProgress);
        }

        appendItem(editCommand);

        setCommandListener(this);
        setBusy(false);
        repaint();
    }

    public void updateProfileImage(Image img) {
        ((ProfileHeaderItem) getItem(0)).setImage(img);
    }
    
    public void updateViewedProfile(String[] p) {
        // A null viewedUser or a reply for a different username is ignored, so a late reply for an
        // earlier profile leaves the screen alone.
        if (viewedUser == null || !viewedUser.getUserId().equals(p[1])) { // check username
            return;
        }

        // The viewed entry must be a FriendItem here, or the cast throws ClassCastException.
        FriendItem fi = (FriendItem) viewedUser;

        clear();
        clearCommands();

        // Only a ChatWindow entry gets the View Pic command and menu label.
        if (fi instanceof ChatWindow) {
            addCommand("View Pic");
            menuSoftLabel = "View Pic";
        }
        leftSoftLabel = "Back";

        appendItem(fi.createHeaderItem());
        // Fields are read by position: p[5] gender, p[6] age, p[7] location, p[8] last seen, p[9]
        // rooms nick, and p[10] and p[11] relationship and looking-for indexes. A non-numeric
        // index throws NumberFormatException.
        appendItem(new LabeledTextItem("Username:", null, UiUtil.stripDomain(p[1]), false, this));
        appendItem(new LabeledTextItem("Gender:", null, p[5], false, this));
        appendItem(new LabeledTextItem("Age:", null, p[6], false, this));

        // Relationship
        final int type = Integer.parseInt(p[10]);
        final int lookingFor = Integer.parseInt(p[11]);
        // Same rule as the own profile: a row appears only for a positive index, and the
        // relationship row is flagged only when lookingFor is 0.
        if (type > 0) {
            appendItem(new LabeledTextItem("Relationship:", null,
                    Constants.relationshipNames[type], lookingFor == 0, this));
        }
        if (lookingFor > 0) {
            appendItem(new LabeledTextItem("Looking For:", null,
                    Constants.lookingForNames[lookingFor], true, this));
        }
        appendItem(new LabeledTextItem("Location:", null, p[7], true, this));

        appendItem(new LabeledTextItem("Currently:", 
                ImageCache.icons[UiUtil.charToIndex(fi.presence.charValue())],
                    UiUtil.charToLabel(fi.presence.charValue()), false, this));

        // This is a reference comparison with the shared offlinePresence object, so Last Seen
        // appears only for that exact instance.
        if (fi.presence == Constants.offlinePresence) {
            appendItem(new LabeledTextItem("Last Seen:", null, p[8], false, this));
        }

        // The Star and Rooms Nick rows appear only for a star level above 0.
        if (fi.getStarLevel() > 0) {
            appendItem(new LabeledTextItem("Star:", ImageCache.frames[fi.getStarLevel()], Constants.starNames[fi.getStarLevel()], false, this));
            appendItem(new LabeledTextItem("Rooms Nick:", null, p[9], false, this));
        }

        setCommandListener(this);
        setBusy(false);
    }

    /**
     * A shorter view with the header, username, presence and star only; unlike
     * updateViewedProfile, it leaves leftSoftLabel as it was.
     */
    public void updateViewedSummary(String[] p) {
        if (viewedUser == null || !viewedUser.getUserId().equals(p[1])) { // check username
            return;
        }

        FriendItem fi = (FriendItem) viewedUser;

        clear();
        clearCommands();

        if (fi instanceof ChatWindow) {
            addCommand("View Pic");
            menuSoftLabel = "View Pic";
        }

        appendItem(fi.createHeaderItem());
        appendItem(new LabeledTextItem("Username:", null, UiUtil.stripDomain(p[1]), false, this));

        appendItem(new LabeledTextItem("Currently:", 
                ImageCache.icons[UiUtil.charToIndex(fi.presence.charValue())],
                    UiUtil.charToLabel(fi.presence.charValue()), false, this));

        if (fi.getStarLevel() > 0) {
            appendItem(new LabeledTextItem("Star:", ImageCache.frames[fi.getStarLevel()], Constants.starNames[fi.getStarLevel()], false, this));
        }

        setCommandListener(this);
        setBusy(false);
    }
    
    /**
     * A request reply supplies the fields. p[2] is parsed as the picture key, and p[3] and p[4]
     * become the header title and body. p[7] to p[9] fill location and relationship, and p[10] is
     * shown in a message box at the end.
     */
    public void showFriendRequest(String[] p) {
        if (viewedUser == null || !viewedUser.getUserId().equals(p[1])) { // check username
            return;
        }

        clear();
        clearCommands();

        addCommand("Accept");
        menuSoftLabel = "Accept";
        // The soft keys are relabelled Accept and Decline for answering the request.
        leftSoftLabel = "Decline";

		appendItem(new ProfileHeaderItem(null, p[3], p[4], null, this));
        // The header starts without an image. The 'T' picture request comes back through
        // onImageLoaded, which sets it on item 0 for request and ProfileItem entries.
        PictureLoader.request(Long.parseLong(p[2]), 'T', this);

        appendItem(new LabeledTextItem("Username:", null, UiUtil.stripDomain(p[1]), false, this));
        appendItem(new LabeledTextItem("Gender:", null, p[5], false, this));
        appendItem(new LabeledTextItem("Age:", null, p[6], false, this));

        // Relationship
        final int type = Integer.parseInt(p[8]);
        final int lookingFor = Integer.parseInt(p[9]);
        if (type > 0) {
            appendItem(new LabeledTextItem("Relationship:", null,
                    Constants.relationshipNames[type], lookingFor == 0, this));
        }
        if (lookingFor > 0) {
            appendItem(new LabeledTextItem("Looking For:", null,
                    Constants.lookingForNames[lookingFor], true, this));
        }
        appendItem(new LabeledTextItem("Location:", null, p[7], false, this));

        setCommandListener(this);
        setBusy(false);

        GameMidlet.messageBox.showMessage("Add Friend",
            p[10],  this);
        
    }

    public void showIncomingRequest(String[] p) {
        // Unlike showFriendRequest, there is no null check here, so viewedUser must already be
        // set.
        if (!viewedUser.getUserId().equals(p[1])) { // check username
            return;
        }

        clear();
        clearCommands();

        addCommand("Accept");
        menuSoftLabel = "Accept";
        leftSoftLabel = "Decline";

        appendItem(new ProfileHeaderItem(null, p[3], p[4], null, this));
        PictureLoader.request(Long.parseLong(p[2]), 'T', this);

        appendItem(new LabeledTextItem("Username:", null, UiUtil.stripDomain(p[1]), false, this));
        appendItem(new LabeledTextItem("Gender:", null, p[5], false, this));
        appendItem(new LabeledTextItem("Age:", null, p[6], false, this));

        // Relationship
        final int type = Integer.parseInt(p[8]);
        final int lookingFor = Integer.parseInt(p[9]);
        if (type > 0) {
            appendItem(new LabeledTextItem("Relationship:", null,
                    Constants.relationshipNames[type], lookingFor == 0, this));
        }
        if (lookingFor > 0) {
            appendItem(new LabeledTextItem("Looking For:", null,
                    Constants.lookingForNames[lookingFor], true, this));
        }
        appendItem(new LabeledTextItem("Location:", null, p[7], false, this));

        setCommandListener(this);
        setBusy(false);

        GameMidlet.messageBox.showMessage("Add Friend",
            p[10],  this);
        
    }

    public void onCommand(String c) {

        // The checks run in order, so an entry matching FriendItem is only forwarded. Request and
        // ProfileItem entries are forwarded and then the screen goes back.
        if (viewedUser == null) {
            handleCommand(c);
        } else if (viewedUser instanceof FriendItem) {
            viewedUser.onCommand(c);
        } else if (viewedUser instanceof FriendRequestItem) {
            viewedUser.onCommand(c);
            goBack();
        } else if (viewedUser instanceof ProfileItem) {
            viewedUser.onCommand(c);
            goBack();
        }
    }

    /**
     * Activating any item, including the Edit button, opens the command menu.
     */
    public void onAction(FormItem item) {
        setCommandListener(this);
        openMenu();
    }
    
    protected void resetScroll() {
        // Keeping scrollTarget at the current position stops a rebuild from moving the view.
        scrollTarget = scrollPosition; // keep the current position
    }

    private void handleCommand(String c) {
        // Commands are compared by reference, so they must be the same literals that addCommand
        // registered.
        if (c == "Profile Pic from Cam") {
            CameraPicker.getInstance().startCapture(this, this);
        } else if (c == "Profile Pic from File") {
            FileBrowser.open(this, this);
        } else if (c == "Change Presence") {
            SettingsScreen2.presenceSettings.returnTo(this);
        } else if (c == "Update Status") {
            statusItem.setText(AppState.statusText);
            statusItem.edit();
        } else if (c == "Get GoCredits") {
            GameMidlet.presenceStore.open();
        } else if (c == "See 2go Stars") {
            GameMidlet.settingsStore.open();
        } else if (c == "Change Rooms Nick") {
            SettingsScreen2.chatSettings.open();
        } else if (c == "View Pic" || c == "View Profile Pic") {
            PictureLoader.request(AppState.getImageKey(), 'M', this);
        } else if (c == "Change Relationship") {
            new RelationshipScreen().open();
        }
    }

    // opens the menu
    public void onDefaultAction() {
        openMenu();
    }
    
    public void onImageLoaded(long username, Image img, char imageType) {
        // The own picture key is checked first and takes precedence. Any other key updates the
        // header only when the viewed entry is a request or ProfileItem, and is otherwise ignored.
        if (username == AppState.getImageKey()) {
            handleProfileImage(img, imageType);
        } else if (viewedUser instanceof FriendRequestItem) {
            setFriendPic(img, imageType);
        } else if (viewedUser instanceof ProfileItem) {
            setViewedPic(img, imageType);
        }
    }

    public void onProgress(long username, char picType, short progress, short outof) {
    }

    private void handleProfileImage(Image img, char imageType) {
        // A 'T' picture is cached in AppState and placed in the header when the own profile is
        // showing and has items. An 'M' picture opens a message box holding it.
        if (imageType == 'T') {
            AppState.setCachedImage(img);
            if (viewedUser == null) {
                if (size() > 0) {
                    updateProfileImage(img);
                }
            }
            repaint();
        }
        if (imageType == 'M') {
            GameMidlet.messageBox.showMessage(AppState.placeholderText, "", GameCanvas.getActiveScreen());
            GameMidlet.messageBox.appendItem(new ImageItem(img));
            GameMidlet.messageBox.repaint();
        }

    }

    private void setFriendPic(Image img, char imageType) {
        ((ProfileHeaderItem) getItem(0)).setImage(img);
    }

    private void setViewedPic(Image img, char imageType) {
        ((ProfileHeaderItem) getItem(0)).setImage(img);
    }

    /**
     * The screen counts as expired whenever it is not shown. expire then drops the cached own
     * picture and either rebuilds the own profile or clears the items.
     */
    public boolean isExpired() {
        if (isShown()) {
            return false;
        }
        return true;
    }

    public void expire() {
        AppState.setCachedImage(null);
        if (isShown()) {
            rebuildOwnProfile();
        } else {
            clear();
        }
    }
    
    // photo upload methods:
    
    public void onPhotoBytes(byte[] data) {
        // Camera and file sources upload the same way: a two-slot array with PIU first and a null
        // second slot, plus the index 1, goes to MessageSender with the raw bytes.
        String[] p = {"PIU", null };
        new MessageSender(data, p, 1);
    }

    public void onPhotoCancel() {
    }

    public void onFileReceived(String path, String filename, byte[] data) {
        String[] p = {"PIU", null };
        new MessageSender(data, p, 1);
    }

    public void onFileSaved(String path, String filename) {
    } 
    
    // text field listener methods:
    
    public void append2(Object source, String text) {
    	// A confirmed status edit is sent as STU with the text; AppState.statusText is not updated
    	// here.
    	GameMidlet.connection.sendPair("STU", text);
    }
    
    public void show(Object source) {
    }
}
