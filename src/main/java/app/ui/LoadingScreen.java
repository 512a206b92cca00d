/*
 * A modal screen that shows a "Loading..." label and a progress bar while an image is requested,
 * then adds the image once it arrives. setChatId stores the id and shows the screen. onBeforeBack
 * resets the progress and sends the request with this screen as the listener, which then gets
 * onProgress and onImageLoaded.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingScreen extends BaseScreen implements ImageListener
{
    private int progressMax;
    private int progressValue;
    private long imageId;

    public LoadingScreen()
    {
        super("2go");
    }

    /**
     * Each time the screen is shown, it clears old content, resets progress to 0 of 10 and then
     * requests an image of type 'M' for imageId, so a quick reply is not undone.
     */
    protected void onBeforeBack()
    {
        super.onBeforeBack();
        clear();

        setPreviousScreen(MainCanvas.getScreen());

        progressMax = 10;
        progressValue = 0;
        modal = true;

        ImageLoader.request(imageId, 'M', this);
    }

    public void setChatId(long id)
    {
        imageId = id;
        goBackNow();
    }

    protected void paintItems(Graphics g)
    {
        // When modal is false, the items are painted as usual instead of the loading view.
        if(!modal)
        {
            super.paintItems(g);
            return;
        }

        // The label is centred vertically on centerY, and the bar goes directly below it, one line
        // tall.
        int y = MainCanvas.centerY - (Layout.fontPlain.getHeight() >> 1);

        g.setColor(Layout.textColor);
        g.setFont(Layout.fontPlain);
        g.drawString("Loading...", ItemListScreen.leftInset, y, Graphics.LEFT | Graphics.TOP);

        UiUtils.drawProgressBar(g, 2, y + Layout.fontPlain.getHeight(),
            MainCanvas.screenWidth - 2, Layout.fontPlain.getHeight(),
            Layout.fontPlain, progressValue, progressMax, true, false);
    }

    public void onImageLoaded(long id, Image img, char type)
    {
        // Replies for another id or for a type other than 'M' are ignored, so only the requested
        // image is added.
        if(id != imageId)
            return;

        if(type != 'M')
            return;

        addItem(new ImageItem(img));
        setCompact(false);
    }

    public void onProgress(long id, char type, short position, short max)
    {
        progressMax = max;
        // Adds one to position, so position 0 of max 10 draws as 1 of 10 and position 9 fills the
        // bar.
        progressValue = position + 1;
        repaint();
    }

    public boolean isFinished()
    {
        return !isShown();
    }

    public void release()
    {
        clear();
    }
}
