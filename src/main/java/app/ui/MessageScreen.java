/*
 * Shows one message as a title with a Continue command. Either the command or a selection makes
 * the parent screen go back.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class MessageScreen extends BaseScreen implements ActionHandler
{
    private BaseScreen parent;
    private String message;

    public MessageScreen(String msg, BaseScreen s)
    {
        super("2go");

        skipCollapsed = true;
        keysEnabled = false;

        addCommand("Continue");
        setActionListener(this);

        parent = s;
        message = msg;
    }

    protected void paintBody(Graphics g)
    {
        super.paintBody(g);

        // While modal, nothing is drawn over the body.
        if(modal)
            return;

        drawTitle(g, message);
    }

    public void onCommand(String c)
    {
        onSelect();
    }

    public void onSelect()
    {
        parent.goBackNow();
    }
}
