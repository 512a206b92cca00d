/*
 * A single shared loading screen that draws a status message with animated dots and lets the user
 * cancel with the # key. Callers set the text with setMessage and advance the animation with
 * nextFrame, and each call repaints. Pressing # once switches the message to "Please Wait", hides
 * the cancel hint and asks the app to exit with code 2. close resets the flag, so the next showing
 * can be cancelled again.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class AnimationHub extends BaseForm {
    private String message = "";
    private byte frame = 0;
    private static AnimationHub instance;
    private boolean cancelled;
    
    static {
       Static.regClass(0);
       initStatics();
    }

    public static AnimationHub getInstance() {
        if (instance == null) {
            instance = new AnimationHub();
        }
        return instance;
    }
    
    private AnimationHub() {
    	super("Chatly");
        keysEnabled = false;
    	setParent((ScrollableScreen) null);
    }
    
    public void setMessage(String text) {
    	message = text;
    	repaint();
    }
    
    public void close() {
		cancelled = false;
	 	super.close();
    }
    
    public void handleKeyDown(int keyCode, int type) {
        if (keyCode == 35 && !cancelled) {
            cancelled = true;
            setMessage("Please Wait");
            Twogo.instance.exitApp((byte) 2);
        }
    }
    
    /**
     * frame cycles through the indexes of Constants.loadingDots and wraps to 0 at its length; with
     * four entries it goes 0, 1, 2, 3, 0.
     */
    public void nextFrame() {
    	frame ++;
    	if (frame >= Constants.loadingDots.length)
    		frame = 0;
    	repaint();
    }
   
    protected void paintItems(Graphics g) {
    	int centreY = MainCanvas.halfHeight;
    	g.setColor(Layout.metric28);
    	g.setFont(Layout.fontPlainBold);
        // Anchor 17 is HCENTER plus TOP, so each line is centred horizontally and its top sits at
        // the given y, starting at mid-height.
        g.drawString(message + Constants.loadingDots[frame], MainCanvas.halfWidth, centreY, 17);
        if (!cancelled) {
	    	centreY += Layout.fontPlainBold.getHeight();
	    	g.drawString("# to cancel", MainCanvas.halfWidth, centreY, 17);
        }
    }
    
    protected void paintBottomBar(Graphics g) {
    	super.paintSoftKeyBar(g, null, null, "© Chatly Media", false);
    }
    
    /**
     * Dropping the instance makes the next getInstance call build a fresh screen.
     */
    public static void clears() {
       instance = null;
    }

    public static void initStatics() {
    }
}
