/*
 * Asks for a mobile number and hands it to a DialogListener. The ValidatingTextField uses this
 * screen as its listener and collector: addEntry forwards the field for checking, and
 * addEntryOrUpdate adds the Continue button once a result passes. Pressing Continue passes the
 * field's text to the listener.
 */
package app.ui;

public class MobileNumberScreen extends BaseForm implements ItemActionListener,
        TextListener, EntryCollector {

    private ValidatingTextField numberField;
    private ContinueButton continueButton;
    private DialogListener listener;


    public MobileNumberScreen( DialogListener listener ) {
        super( "Chatterly" );
        keysEnabled = false;
        this.listener = listener;
        numberField = new ValidatingTextField( "mobileNumber", "",
                30, this, this, this );
        numberField.setPhoneMode( true );
        continueButton = new ContinueButton( "Continue", this );
        addText( "Please enter your mobile number below. Make sure it is correct!" );
        addItem( numberField );
    }


    /**
     * Going back clears and refocuses the field, so reopening starts with an empty number.
     */
    protected void onBeforeBack() {
        super.onBeforeBack();
            isPopup = false;
            numberField.clear();
            focusItem( numberField );
    }


    public void showNotify() {
        Twogo.instance.sendScreenState( 3 );
    }


    public void processKey( int keyCode, int type ) {
        // Printable keys always go to the number field, focusing it first, even while Continue has
        // focus.
        if ( GameCanvas.isPrintable( keyCode ) ) {
            focusItem( numberField );
            numberField.handleInput( keyCode, type );
        } else {
            super.processKey( keyCode, type );
        }
    }


    public void onAction( FormItem item ) {
        if ( item == continueButton ) {
            listener.onDialogResult( this, numberField.getText() );
        }
    }


    /**
     * The button is removed here and returns only after addEntryOrUpdate reports a valid result.
     */
    public void append2( Object item, String value ) {
        removeItem( continueButton, true );
        repaint();
    }


    public void show( Object item ) {
    }


    public void addEntry( Entry formItem ) {
        // Only the number field is sent out for checking.
        if ( formItem == numberField ) {
            Twogo.sendFieldValue( formItem );
        }
    }


    public void addEntryOrUpdate( Entry formItem, boolean valid ) {
        // The index check stops repeated passing results from adding the button twice. A failing
        // result does not remove it.
        if ( formItem == numberField && valid ) {
            if ( indexOf( continueButton ) == -1 ) {
                addItem( continueButton );
                repaint();
            }
        }
    }
}
