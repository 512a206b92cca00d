/*
 * A text field that checks its value through an EntryCollector. Typing marks it checked, and the
 * field asks for validation after DEFER_TICKS idle clock ticks, at once when the text fills
 * maxLength, or on append2. A request sets the reserved state and passes the field to the
 * collector's addEntry. The result returns through setField, which stores the state and hint
 * lines, reports the height change to the owner and passes validity to addEntryOrUpdate.
 * Construction registers the field with EntryRegistry and schedules it on ClockTask.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class ValidatingTextField extends TextFieldItem implements Entry,
        Runnable {

    /**
     * Clock ticks without an edit before an edited value is sent for checking.
     */
    private static final int DEFER_TICKS = 2;
    /**
     * NONE: empty or reset, no icon. RESERVED: sent and awaiting a result. CHECKED: edited, not
     * yet sent. REJECTED and PASSED are results stored by setField. setField stores the result
     * byte unchanged, so the collector must use these codes.
     */
    private static final int ENTRY_NONE = -3;
    private static final int ENTRY_RESERVED = -2;
    private static final int ENTRY_CHECKED = -1;
    private static final int ENTRY_REJECTED = 0;
    private static final int ENTRY_PASSED = 1;

    private EntryCollector validator;
    private byte validationState;

    private String[] hintLines;
    private String name;
    /**
     * Counts ticks since the last edit; reset on edit, on clear and after a request.
     */
    private int idleTicks;
    /**
     * Layout height including hint rows; -1 means it must be recomputed.
     */
    private int cachedHeight;


    public ValidatingTextField( String name, String initialText,
            int maxLength, TextListener listener, ItemActionListener action,
            EntryCollector validator ) {
        super( initialText, maxLength, listener, action );
        // Start from contentWidth minus 4, minus the icon and two 2-pixel gaps, capped at what
        // maxLength 'w' characters plus the label need. With contentWidth 200 and a 12-pixel icon
        // this gives 180. A cap of 8 + 30*8 + 10 = 258 leaves 180, and the editor gets 172.
        editorWidth = ScrollableScreen.contentWidth - 4;
        editorWidth -= 2 + ImageCache.icons[ 18 ].getWidth() + 2;
        int minWidth = 8 + font.charWidth( 'w' ) * maxLength
                + editor.getLabelWidth();
        editorWidth = Math.min( editorWidth, minWidth );
        editor.setWidth( editorWidth - 8 );
        this.name = name;
        this.cachedHeight = -1;
        this.idleTicks = 0;
        this.validator = validator;
        this.validationState = ENTRY_NONE;
        this.hintLines = null;
        EntryRegistry.register( this );
        // Once scheduled, run is called on each clock tick.
        ClockTask.scheduleTask( this );
    }


    protected void createEditor( int options ) {
        editor = new TextEditor( font, options, this );
    }


    public void clear() {
        idleTicks = 0;
        validationState = ENTRY_NONE;
        hintLines = null;
        super.clear();
    }


    protected void resetHeight() {
        super.resetHeight();
        cachedHeight = -1;
    }


    protected void updateHeight() {
        super.updateHeight();
        // A caption row of font height + 2 is added to itemHeight. cachedHeight also adds n hint
        // lines as n*fontHeight + 2*(n-1) + 2: two lines in a 14-pixel font add 32.
        itemHeight += font.getHeight() + 2;
        cachedHeight = itemHeight;
        if ( hintLines != null ) {
            cachedHeight += font.getHeight() * hintLines.length;
            cachedHeight += 2 * ( hintLines.length - 1 );
            cachedHeight += 2;
        }
    }


    public int getLayoutHeight() {
        if ( cachedHeight == -1 ) {
            updateHeight();
        }
        return cachedHeight;
    }


    /**
     * Drawing starts at (2,2) and pt moves down as each row is drawn.
     */
    public void paint( Graphics g, int x, int y, boolean focused ) {
        int[] pt = new int[] { 2, 2 };
        if ( caption != null ) {
            g.setFont( font );
            g.setColor( Layout.textColor );
            g.drawString( caption, pt[ 0 ], pt[ 1 ], Graphics.TOP | Graphics.LEFT );
            pt[ 1 ] += font.getHeight() + 2;
        }

        // Hints appear only when focused and a result is stored, which matches setField measuring
        // the layout height only for a focused field.
        if ( focused && hintLines != null
                && ( validationState == ENTRY_REJECTED || validationState == ENTRY_PASSED ) ) {
            if ( validationState == ENTRY_PASSED ) {
                g.setColor( 0xB9E4A9 );
            } else {
                g.setColor( 0xff0000 );
            }
            for ( int i = 0; i < hintLines.length; ++i ) {
                g.drawString( hintLines[ i ], pt[ 0 ], pt[ 1 ],
                        Graphics.TOP | Graphics.LEFT );
                pt[ 1 ] += font.getHeight();
                if ( i < hintLines.length - 1 ) {
                    pt[ 1 ] += 2;
                }
            }
            pt[ 1 ] += 2;
        }

        // The box is one font line tall unless AppState.isReady, when the editor's height is used.
        int fullHeight = font.getHeight();

        if ( AppState.isReady() ) {
            fullHeight = editor.getHeight();
        }

        boolean pending = false;
        // Each state maps to its icon; CHECKED and RESERVED share one.
        switch( validationState ) {
        case ENTRY_NONE:
            icon = null;
            break;
        case ENTRY_CHECKED:
        case ENTRY_RESERVED:
            icon = ImageCache.icons[ 36 ];
            break;
        case ENTRY_REJECTED:
            icon = ImageCache.icons[ 19 ];
            break;
        case ENTRY_PASSED:
            icon = ImageCache.icons[ 18 ];
            break;
        default:
            break;
        }

        if ( icon != null ) {
            // The icon is centred on the box and drawn 2 pixels right of it: with fullHeight 14
            // and labelPadding 6 its centre is 10 below the box top.
            int halfHeight = ( fullHeight + labelPadding ) >> 1;
            int imageY = pt[ 1 ] + halfHeight;
            g.drawImage( icon, pt[ 0 ] + editorWidth + 2, imageY,
                    Graphics.LEFT | Graphics.VCENTER );
        }

        UiUtil.drawButton( g, focused, true, 0x333333, pt[ 0 ], pt[ 1 ],
                editorWidth, fullHeight + labelPadding, font, null );
        pt[ 1 ] += 4;
        // The editor's label is drawn only when the field is focused and AppState.isReady.
        if ( AppState.isReady() && focused ) {
            editor.drawLabel( g, pt[ 0 ] + editorWidth - 2 - 2, pt[ 1 ] );
        }

        pt[ 0 ] += 4;
        g.setFont( font );
        if ( AppState.isReady() ) {
            editor.paint( g, pt, Layout.textColor );
        } else {
            g.setColor( Layout.textColor );
            g.drawString( text, pt[ 0 ], pt[ 1 ], Graphics.TOP | Graphics.LEFT );
            pt[ 1 ] += font.getHeight();
        }

    }


    /**
     * Gaining or losing focus reports a resize between getHeight and getLayoutHeight, since hint
     * rows are drawn only while focused.
     */
    public void onFocusChanged() {
        super.onFocusChanged();
        owner.onItemResized( this, getHeight(), getLayoutHeight() );
    }


    public void traverseOut() {
        super.traverseOut();
        owner.onItemResized( this, getLayoutHeight(), getHeight() );
    }


    public void run() {
        // Ticks are ignored while the owner is hidden, so no validation starts offscreen. Without
        // an owner, ticks still count.
        if ( owner != null && !owner.isShown() ) {
            return;
        }

        ++idleTicks;
        if ( idleTicks >= DEFER_TICKS ) {
            // Only an edited, unsent value triggers a request. Once reserved, ticks do nothing
            // until new text arrives. With DEFER_TICKS 2, a request follows the second tick after
            // the last edit.
            if ( validationState == ENTRY_CHECKED ) {
                idleTicks = 0;
                requestValidation();
            }
        }
    }


    private void requestValidation() {
        // The state is set before calling addEntry, so a tick arriving during the call cannot
        // request again.
        validationState = ENTRY_RESERVED;
        validator.addEntry( this );
    }


    /**
     * Appended text is sent for checking at once, without waiting for idle ticks.
     */
    public void append2( Object item, String text ) {
        super.append2( item, text );
        requestValidation();
    }


    public void onTextChanged( Object item, String text ) {
        super.onTextChanged( item, text );
        idleTicks = 0;

        // Empty text is never sent for checking; other text waits for idle ticks, unless it has
        // reached maxLength.
        if ( text.length() == 0 ) {
            validationState = ENTRY_NONE;
        } else {
            validationState = ENTRY_CHECKED;
        }

        repaint();

        if ( text.length() == maxLength ) {
            requestValidation();
        }
    }


    public void setField( byte result, String hint ) {
        validationState = result;

        // A null or empty hint removes the hint rows. Any other hint is wrapped to screenWidth -
        // 2.
        if ( hint == null || hint.equals( "" ) ) {
            hintLines = null;
        } else {
            hintLines = UiUtil.wrapText( hint,
                    font, 2, GameCanvas.screenWidth
                            - 2 );
        }

        // Heights before and after the reset use the layout height only when focused, matching
        // what paint shows. The owner resizes first, then the collector learns whether the value
        // passed.
        boolean focused = ( owner.getFocusedItem() == this );
        int previousHeight = focused ? getLayoutHeight() : getHeight();
        resetHeight();
        int newHeight = focused ? getLayoutHeight() : getHeight();
        owner.onItemResized( this, previousHeight, newHeight );
        validator.addEntryOrUpdate( this, isValid() );
        repaint();
    }


    public boolean isValid() {
        // Only a PASSED result counts as valid; pending or unchecked values do not.
        return validationState == ENTRY_PASSED;
    }


    public void setText( String value ) {
        super.setText( value );
        // Setting text in code resets the state but requests no validation.
        validationState = ENTRY_NONE;
    }


    public String getValue() {
        return text;
    }


    public String getName() {
        return name;
    }
}
