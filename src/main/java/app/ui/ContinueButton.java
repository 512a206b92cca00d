/*
 * Draws a rounded, horizontally centred button whose width comes from its label in a shared static
 * font. The static block sets that font when the class loads, and clears drops it. Both activating
 * the button and choosing its command call the listener's onAction with the button itself, and a
 * focus change tells the owner which item gained focus.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ContinueButton extends FormItem implements MenuListener {

    /**
     * Shared font, set in initStatics when the class loads and cleared by clears.
     */
    private static Font font;

    static {
        // The constructor and getHeight both read font, so initStatics must have run (it does here
        // on load) and must run again after clears.
        Static.regClass( 7 );
        initStatics();
    }

    private ItemActionListener listener;

    private final int cornerRadius = 2;
    private int itemWidth = -1;
    private int itemHeight = -1;
    private int textHeight = -1;


    public ContinueButton( String label, ItemActionListener listener ) {
        this.text = label;
        this.label = label;
        this.listener = listener;
        addTag( label );
        // Width is the label's pixel width plus 8: a 50-pixel label gives 58.
        itemWidth = 4 + font.stringWidth( label ) + 2 + 2;
    }


    public int getHeight() {
        // Sizes are computed once. textHeight is font height plus 4, and itemHeight adds 8 more,
        // so a 14-pixel font gives 18 and 26. paint uses textHeight, which is only set here, so
        // getHeight must run before the first paint.
        if ( itemHeight == -1 ) {
            textHeight = 2 + font.getHeight() + 2;
            itemHeight = 4 + textHeight + 2 + 2;
        }
        return itemHeight;
    }


    public int getLayoutHeight() {
        return getHeight();
    }


    public int getWidth() {
        return -1;
    }


    public void paint( Graphics g, int x, int y, boolean focused ) {
        int[] pt = new int[] { 4, 2 };
        g.setColor( 0x666666 );
        // The box is centred on the screen, not at a passed position: with halfWidth 120 and width
        // 58, left is 91, and top is always 4.
        int left = GameCanvas.halfWidth - ( itemWidth >> 1 );
        int top = 4;
        g.fillRoundRect( left, top, itemWidth, textHeight,
                cornerRadius, cornerRadius );

        if ( text != null ) {
            g.setFont( font );
            if ( focused ) {
                g.setColor( Layout.textColor );
            } else {
                g.setColor( Layout.textColor );
            }
            // Centres the text vertically: textHeight 18 and font 14 give 9 - 7 = 2, so textY is
            // 6.
            int halfHeight = ( textHeight >> 1 )
                    - ( g.getFont().getHeight() >> 1 );
            int textY = top + halfHeight;
            g.drawString( text, GameCanvas.halfWidth, textY,
                    Graphics.TOP | Graphics.HCENTER );
        }

        // Focus adds a ring one pixel larger on every side. The normal outline is drawn in both
        // cases.
        if ( focused ) {
            g.setColor( Layout.focusColor );
            g.drawRoundRect( left - 1, top - 1,
                    itemWidth + 2, textHeight
                            + 2, cornerRadius,
                    cornerRadius );
        } else {
            g.setColor( Layout.borderColor );
        }
        g.drawRoundRect( left, top, itemWidth,
                textHeight, cornerRadius, cornerRadius );

    }


    public boolean canFocus() {
        return true;
    }


    public void onFocusChanged() {
        super.onFocusChanged();
        owner.onItemFocused( this );
    }


    /**
     * The command string is ignored; the listener always receives this button.
     */
    public void onCommand( String action ) {
        listener.onAction( this );
    }


    public void onActivate() {
        onCommand( text );
    }


    public static void initStatics() {
        font = Layout.fontPlain;
    }


    public static void clears() {
        font = null;
    }


}
