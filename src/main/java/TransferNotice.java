/*
 * Draws one chat-menu row for a transfer. The constructor picks icon and text from the type char
 * and the direction, and state chooses what paint adds on the right: a progress bar that replaces
 * the text, or a cross or tick icon. Every setter repaints. Focusing the row hands its listener to
 * the owning menu, so menu commands reach the transfer.
 */
import javax.microedition.lcdui.Graphics;

public class TransferNotice extends MenuItem{

    private int state;
    private int maxValue;
    private int progress;
    private MenuListener listener;

    /**
     * out selects the sent wording. detail is shown as kilobytes for 'I' and 'F', resolved from a
     * chat id to a name for outgoing 'C', stripped of its domain for incoming 'C', and shown as an
     * amount for 'R'. Any other type leaves text and icon as the superclass constructor set them.
     */
    public TransferNotice(String detail, boolean out, char type, MenuListener l) {
        super("", -1, null);

        this.listener = l;

        switch (type) {
            case 'I':
                this.icon = ImageCache.icons[20];
                if (out) {
                    this.text = "Sent photo";
                } else
                    this.text = "New photo (" + detail + "kb)";
                break;
            case 'F':
                this.icon = ImageCache.icons[21];
                if (out) {
                    this.text = "Sent file";
                } else
                    this.text = "New file (" + detail + "kb)";
                break;
            case 'C':
                this.icon = ImageCache.icons[0];
                if (out) {
                    // For outgoing contact shares, detail must name an existing chat; that chat's
                    // display name replaces it.
                    ChatWindow c = ChatList.findChat(detail);
                    detail = c.getName();
                    this.text = "Shared " + detail;
                } else {
                    detail = UiUtil.stripDomain(detail);
                    this.text = "New friend " + detail;
                }
                break;
            case 'G':
                this.icon = ImageCache.icons[27];
                if (out) {
                    this.text = "Invited to GroupChat";
                } else
                    this.text = "GroupChat Invite";
                break;
            case 'R':
                this.icon = ImageCache.icons[6];
                if (out) {
                    this.text = "Sent " + detail + " GoCredits";
                } else
                    this.text = detail + " GoCredits";

                break;
        }

        // maxValue starts at 1 and setMaxValue ignores 0, so the bar maximum is never 0.
        maxValue=1;

    }

    public void setState(int i) {
        this.state=i;
        this.repaint();
    }

    public void setMaxValue(int i) {
        if(i==0) return;
        this.maxValue=i;
        this.repaint();
    }

    
    public void setValue(int i) {
        this.progress=i;
        this.repaint();
    }

    /**
     * Removes every option tag, for example Accept and Decline after the offer is answered.
     */
    public void clearOptions() {
        this.tags=null;
    }

    public int getHeight() {
        // Computed once and cached: the larger of a small-font line and icon 18, each padded by 2
        // pixels above and below. A 14-pixel font gives 18 and a 16-pixel icon gives 20, so height
        // is 20 and centerY is 10.
        if(height==-1) {
            height=2+Layout.fontSmall.getHeight()+2;
            int h=2+ImageCache.icons[18].getHeight()+2;
            if(h>height) height=h;
            centerY = height>>1;
        }
        
        return this.height;
    }


    public void paint(Graphics g, int width, int x, boolean focus) {
        // While BUSY the text is not drawn, because the progress bar takes its place.
        if(state!=TransferNotice.BUSY)
            super.paintWithFont(g, width, x, focus,Layout.fontSmall);

        switch (state) {
            case TransferNotice.BUSY:
                UiUtil.drawProgressBar(g, 2, 0, width - 2, x, Layout.fontSmall, progress, maxValue, focus, true);
                break;
            case TransferNotice.CANCELED:
                // Status icons sit against the right edge, vertically centred on the centerY from
                // getHeight.
                g.drawImage(ImageCache.icons[19], width, centerY, Graphics.RIGHT | Graphics.VCENTER);
                break;
            case TransferNotice.DONE:
                g.drawImage(ImageCache.icons[18], width, centerY, Graphics.RIGHT | Graphics.VCENTER);
                break;
        }
        
    }

    public void onFocusChanged() {
        super.onFocusChanged();
        // While this row has focus, the owner's commands go to the listener given at construction,
        // which Transfer passes as itself.
        owner.setListener(listener);
    }

    // display states: no icon, progress bar, cross icon, tick icon
    static final int IDLE=0;
    static final int BUSY=2;
    static final int CANCELED=-1;
    static final int DONE=1;



}
