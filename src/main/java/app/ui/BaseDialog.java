/*
 * Base for modal dialogs that turns text into TextItems, chooses a screen to return to and maps
 * keys to the abstract onConfirm and onCancel. Subclasses fill the dialog with addText or
 * addLines, set where to return, and call close to go back and empty it.
 */
package app.ui;

public abstract class BaseDialog extends BaseForm {

    public BaseDialog() {
        modal = true;
        keysEnabled = false;
        leftLabel = "";
    }


    public void addLines( String[] lines ) {
        for ( int i = 0; i < lines.length; ++i ) {
            addText( lines[ i ] );
        }
    }


    public void addText( String content ) {
        // A double space separates paragraphs: "A  B" gives two paragraphs, each parsed into
        // TextItems in the dialog font, with a single repaint after all are added.
        String[] paragraphs = UiUtil.splitAll( content, "  " );
        for ( int i = 0; i < paragraphs.length; ++i ) {
            TextItem[] items = TextItem.parseText( paragraphs[ i ],
                    this, Layout.dialogFont, 0, 0 );
            for ( int j = 0; j < items.length; ++j ) {
                addItem( items[ j ] );
            }
        }
        repaint();
    }


    public final void setNextScreen( ScrollableScreen nextScreen ) {
        // A null target means whatever screen is active now. If that is this dialog, mainMenu is
        // used so going back cannot land on the dialog itself.
        if ( nextScreen == null ) {
            nextScreen = GameCanvas.getActiveScreen();
        }
        if ( nextScreen == this ) {
            nextScreen = Twogo.mainMenu;
        }
        super.setNextScreen( nextScreen );
    }


    protected void handleKey( int keyCode, int gameAction ) {
        // Confirm keys act even when the focused item handles menus. Cancel keys only reach
        // onCancel when it does not.
        if ( keyCode == GameCanvas.keyRight
                || keyCode == GameCanvas.keyBottom || keyCode == '#' ) {
            onConfirm();
        } else if ( getFocusedItem() instanceof MenuListener ) {
            super.handleKey( keyCode, gameAction );
        } else if ( keyCode == GameCanvas.keyLeft || keyCode == '*' ) {
            onCancel();
        } else if ( gameAction == 8 ) {
            onCancel();
        }
    }


    public void close() {
        // A dialog that would return to itself is sent to mainMenu instead. Items are cleared only
        // after leaving.
        if ( getPreviousScreen() == this ) {
            setNextScreen( Twogo.mainMenu );
        }
        goBack();
        clear();
    }


    public abstract void onConfirm();


    public abstract void onCancel();
}
