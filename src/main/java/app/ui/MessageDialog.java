/*
 * Modal message box with a Dismiss command. Every show overload funnels into display, which resets
 * the contents, sets the title and text, chooses a return screen and opens the dialog.
 */
package app.ui;

public class MessageDialog extends BaseDialog {

    private DialogListener listener;


    public MessageDialog() {
        addCommand( "Dismiss" );
    }


    /**
     * Confirm does nothing; only the cancel path dismisses.
     */
    public void onConfirm() {}


    public void onCancel() {
        // With a listener, the dialog passes itself as both arguments and stays open until the
        // listener closes it.
        if ( listener != null ) {
            listener.onDialogResult( this, this );
        } else {
            close();
        }
    }


    public void show( String title, String content ) {
        display( title, content, null, null );
    }


    public void show( String title, String content,
            ScrollableScreen returnTo ) {
        display( title, content, returnTo, null );
    }


    public void show( String title, String content, DialogListener listener ) {
        display( title, content, null, listener );
    }


    private void display( String title, String content,
            ScrollableScreen returnTo, DialogListener listener ) {
        this.listener = listener;
        clear();
        setTitle( title );
        addText( content );
        Twogo.notifyEvent( 5, -1 );
        // A null returnTo makes BaseDialog return to the screen active at the time of showing.
        setNextScreen( returnTo );
        leftLabel = null;
        super.open();
    }

}
