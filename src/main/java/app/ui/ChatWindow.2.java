package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ChatWindow extends FriendItem implements FileTransferListener,
        ImageCallback, FriendUpdateListener {
    // Parsing separators for storing chat messages

    private static char messageSeparator;
    private static char fieldSeparator;

    static {
        Static.regClass( 6 );
        initStatics();
    }

    private volatile String status;

    private boolean statusChanged;
    private boolean pictureChanged;
    private String statusTag;
    private volatile Image picture;

    private int groupIndex;
    private Vector messages;
    private boolean pictureRefreshPending = false;
    private long userId;

    protected ChatWindow( String displayName, long userId, String jid,
            FriendGroup group, int groupIndex, String status ) {
        super( displayName, jid, group );
        this.userId = userId;
        this.groupIndex = groupIndex - 1;
        this.status = status;
        pictureChanged = false;
        statusChanged = false;
        messages = new Vector();
    }


    protected void createItem() {
        item = new IconTextItem( name, Layout.offlineColor, ImageCache.icons[30],
                this );
    }


    public ChatScreen getChatMenu() {
        if ( !hasMenu() ) {
            menu = new ChatScreen( this );
            if ( getType() != 5 ) {
                menu.addCommand( "View Profile" );
                menu.addCommand( "View Profile Pic" );
                menu.addCommand( "Share Photo" );
                menu.addCommand( "Share GoCredits" );
                menu.addCommand( "Share File" );
                menu.addCommand( "Share Friend" );
                menu.addCommand( "Report Abuse" );
            }

            menu.addCommand( "Clear Messages" );
            menu.addCommand( "Close Chat" );

            Twogo.chatList.rebuild();

            boolean pictureDirty = pictureChanged;
            boolean statusDirty = statusChanged;

            ProfileHeaderItem profileItem = buildStatusMessage();
            menu.addItem( profileItem );
            menu.append( "* ",
                    "Chat started. Press *Menu* to send a message or see profile.",
                    false );
            loadMessages();
            if ( showPendingMessages() ) {
                if ( statusDirty ) {
                    menu.addItem( new ProfileHeaderItem( getPicture(), getTitle(),
                            "New Status: " + getStatusText(), statusTag, menu ) );
                } else if ( pictureDirty ) {
                    menu.addItem( new ProfileHeaderItem( getPicture(), getTitle(),
                            "has a new profile picture.", statusTag, menu ) );
                }
            }

            if ( expanded ) {
                menu.expand( true, true );
            }
        }
        return menu;
    }


    public void addMessage( String stamp, boolean from, String body ) {
        ChatList.openChats.touch( this );

        if ( messages.size() == Twogo.scrollRows ) {
            messages.removeElementAt( 0 );
        }

        String pendingFlag = from ? "1" : "0";
        String readFlag = "0";

        String item = stamp + fieldSeparator + pendingFlag + fieldSeparator
                + body + fieldSeparator + readFlag;

        messages.addElement( item );
    }


    public boolean saveMessages() {
        StringBuffer buffer = new StringBuffer();
        final int size = messages.size();
        for ( int i = 0; i < size; ++i ) {
            String item = ( String ) messages.elementAt( i );
            buffer.append( item );
            if ( i < size - 1 ) {
                buffer.append( messageSeparator );
            }
        }
        if ( buffer.length() > 0 ) {
            return Twogo.recordStore.write( getRecordId(),
                    buffer.toString() );
        } else {
            return true;
        }
    }


    public void clearStoredMessages() {
        Twogo.recordStore.delete( getRecordId() );
    }


    public void loadMessages() {
        if ( !messages.isEmpty() ) {
            return;
        }
        String stored = Twogo.recordStore.read( getRecordId() );
        if ( stored != null ) {
            String[] items = UiUtil.split( stored, messageSeparator );
            for ( int i = 0; i < items.length; ++i ) {
                messages.addElement( items[ i ] );
            }
        }
    }


    private boolean showPendingMessages() {
        final int size = messages.size();
        if ( messages.isEmpty() ) {
            return false;
        }
        for ( int i = 0; i < size; ++i ) {
            String item = ( String ) messages.elementAt( i );
            String[] fields = UiUtil.split( item, fieldSeparator );
            if ( fields[ 1 ].equals( "1" ) ) {
                menu.addLine( fields[ 2 ], 9, fields[ 0 ], true );
            } else {
                menu.addPlainLine( fields[ 2 ], 9, fields[ 0 ], true );
            }
        }
        return true;
    }


    public int getGroupIndex() {
        return groupIndex;
    }


    protected void setPresence( char status ) {
        switch( status ) {
        case 'X':
        case 'U':
            item.setTextColor( Layout.offlineColor, false );
            if ( getType() == 0 ) {
                item.setIcon( ImageCache.icons[ 30 ], false );
            } else {
                item.setIcon( ImageCache.icons[ 24 ], false );
            }
            break;
        case 'B':
            item.setTextColor( Layout.busyColor, false );
            item.setIcon( ImageCache.icons[ 25 ], false );
            break;
        case 'A':
            item.setTextColor( Layout.awayColor, false );
            if ( getType() == 5 ) {
                item.setIcon( ImageCache.icons[ 35 ], false );
            } else if ( getType() == 0 ) {
                item.setIcon( ImageCache.frames[ groupIndex ], false );
            }
            break;
        default:
            break;
        }
    }


    public ProfileHeaderItem buildStatusMessage() {
        if ( statusChanged ) {
            pictureChanged = false;
            statusChanged = false;
            return new ProfileHeaderItem( getPicture(), getTitle(),
                    "New Status: " + getStatusText(), statusTag, menu );
        } else if ( pictureChanged ) {
            statusChanged = false;
            pictureChanged = false;
            return new ProfileHeaderItem( getPicture(), getTitle(),
                    "has a new profile picture.", statusTag, menu );
        } else {
            return new ProfileHeaderItem( getPicture(), getTitle(),
                    getStatusText(), null, menu );
        }
    }


    public void onStatusChanged( String status, String newStatus ) {
        statusChanged = true;
        applyStatus( status, newStatus, true );
    }


    public void onStatusUpdated( String status, String newStatus ) {
        if ( hasMenu() ) {
            statusChanged = false;
        } else {
            statusChanged = true;
        }
        applyStatus( status, newStatus, true );
    }


    public void applyStatus( String status, String tag, boolean animate ) {
        this.status = status;
        this.statusTag = tag;

        if ( status != null && !status.equals( "" ) ) {
            if ( animate ) {
                if ( !hasMenu() ) {
                    activate( true );
                } else if ( hasMenu() && !getChatMenu().isShown() ) {
                    activate( true );
                }

                if ( hasMenu() ) {
                    setCollapsed( false );
                    getChatMenu().addItem(
                            new ProfileHeaderItem( picture, name, "New Status: "
                                    + this.status, null, menu ) );
                }

                Twogo.chatList.rebuild();
                GameCanvas.getActiveScreen().repaint();
            }
        }
    }


    public String getStatusText() {
        if ( status != null && !status.equals( "" ) ) {
            return status;
        }
        return UiUtil.charToLabel( presence );
    }


    public void onPictureUpdated( long userId, String tag ) {
        pictureChanged = true;
        switchUser( userId, tag, true );
    }


    public void onUserUpdated( long userId, String tag ) {
        if ( hasMenu() ) {
            pictureChanged = false;
        } else {
            pictureChanged = true;
        }
        switchUser( userId, tag, true );
    }


    public void switchUser( long userId, String tag, boolean animate ) {
        if ( this.userId == userId ) {
            return;
        }

        this.userId = userId;
        this.statusTag = tag;
        picture = null;

        ( ( IconTextItem ) item ).setTrailingImage( null );

        if ( animate ) {
            if ( !hasMenu() ) {
                activate( true );
            } else if ( hasMenu() && !getChatMenu().isShown() ) {
                activate( true );
            }

            if ( hasMenu() ) {
                // announce the new picture once it has loaded
                pictureRefreshPending = true;
                setCollapsed( false );
                getPicture();
            }

            Twogo.chatList.rebuild();
            GameCanvas.getActiveScreen().repaint();
        }
    }


    public void onRelationshipChanged( int relationship, String statusTag ) {
        if ( !hasMenu() ) {
            activate( true );
        } else if ( hasMenu() && !getChatMenu().isShown() ) {
            activate( true );
        }

        Image image = ImageCache.findImage( "(H)" );
        String title = "New Relationship Status: "
                + Constants.relationshipNames[ relationship ];
        ProfileHeaderItem notification = new ProfileHeaderItem( image, name,
                title, statusTag, false, menu );
        getChatMenu().addItem( notification );

        Twogo.chatList.rebuild();
        GameCanvas.getActiveScreen().repaint();
    }


    public Image getPicture() {
        if ( picture == null ) {
            ImageLoader.requestImage( userId, 'T', this );
        }
        return picture;
    }


    public void refreshPicture() {
        if ( ImageLoader.isCached( userId ) ) {
            getPicture();
        }
    }


    public void onImageLoaded( long userId, Image image, char code ) {
        if ( code == 'T' ) {
            picture = image;
            ( ( IconTextItem ) item ).setTrailingImage( picture );
            if ( hasMenu() ) {
                if ( menu.itemAt( 0 ) != null
                        && menu.itemAt( 0 ) instanceof ProfileHeaderItem ) {
                    ( ( ProfileHeaderItem ) menu.itemAt( 0 ) )
                            .setImage( image );
                }
                if ( pictureRefreshPending ) {
                    getChatMenu().addItem(
                            new ProfileHeaderItem( getPicture(), getTitle(),
                                    "has a new profile picture.", null, menu ) );
                    pictureRefreshPending = false;
                }
            }
            if ( Twogo.requestQueue.getCurrent() == this ) {
                Twogo.requestQueue.updatePicture( image );
            }
            GameCanvas.getActiveScreen().repaint();
        }                                   
        if ( code == 'M' ) {
        	Twogo.messageBox.show(getTitle(), "", GameCanvas.getActiveScreen());
            Twogo.messageBox.addItem(new ImageItem(image));
            Twogo.messageBox.repaint();
        }
    }


    public void onProgress( long userId, char code, short received, short total ) {}



    public boolean isExpired() {
        if ( hasMenu() && getChatMenu().isShown() ) {
            return false;
        }
        return true;
    }


    public void expire() {
        picture = null;
        ( ( IconTextItem ) item ).setTrailingImage( picture );
    }


    public boolean isBusy() {
        return hasMenu() || item.isEditing();
    }


    public void onCancel() {
        if ( ( ( ToggleItem ) Twogo.audioPlayer.findItem( "Remove and block user" ) )
                .isChecked() ) {
            Twogo.instance.sendBlockRequest( jid );
        }
        super.onCancel();
    }


    public void onConfirm() {
        super.onConfirm();
    }


    public void onCommand( String action ) {

        if ( action == "Share Friend" ) {
            Twogo.callStore.shareContact( this );

        } else if ( action == "Share GoCredits" ) {
            Twogo.cookieStore.shareCredits( this );

        } else if ( action == "Share Photo" ) {
            PhotoShare.getInstance().share( menu, this );

        } else if ( action == "Share File" ) {
            FileBrowser.startSend( this, menu );

        } else if ( action == "View Pic" || action == "View Profile Pic" ) {
            Twogo.contactCache.showPicture( userId );

        } else if ( action == "Clear Messages" ) {
            setCleared( false );        
            clearStoredMessages();
            messages.removeAllElements();
            GameCanvas.showScreen( getChatMenu() );

        } else if ( action == "Report Abuse" ) {
            ReportAbuseScreen.openForUser( this );

        } else if ( action == "Remove Friend" ) {
            String escapedName = UiUtil
                    .replace( name, " ", "* *" );
            String message = "Are you sure you want to remove *"
                    + escapedName + "* from your friends list?";
            Twogo.audioPlayer.attach( ( Pageable ) this );
            Twogo.audioPlayer.ask( "Remove Friend", message, null );
            Twogo.audioPlayer.addText( "" );
            ToggleItem toggle = new ToggleItem( "Remove and block user" );
            Twogo.audioPlayer.addItem( toggle );
            Twogo.audioPlayer.addText( "" );

        } else if ( action == "Add Again" ) {
            Twogo.instance.sendAddRequest( jid, name,
                    gateway.getName(), getType(), false );

        } else {
            super.onCommand( action );
        }
    }


    public void onEnter() {}


    public void onImageReceived( byte[] imageData ) {
        new TextChunker( imageData, this, 'I', null );
    }


    public void onFileReceived( String id, String fileName, byte[] fileData ) {
        new TextChunker( fileData, this, 'F', fileName );
    }


    public void onFileSaved( String fileName, String path ) {
        Twogo.messageBox.show( "Chatterly",
                "Your file has been saved to: " + path + "", ( ScrollableScreen ) null );
    }


    public static void initStatics() {
        messageSeparator = "\u0001".charAt( 0 );
        fieldSeparator = "\u0002".charAt( 0 );
    }


    public static void clears() {
        messageSeparator = 0;
        fieldSeparator = 0;
    }

   

}
