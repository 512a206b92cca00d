package app.ui;

import javax.microedition.lcdui.Image;

/** Callbacks for image download completion and progress. */
public interface ImageListener {
    /**
     * context is the type char given to ImageLoader.request, such as 'T'.
     */
    public void onImageLoaded(long id, Image image, char context);
    /**
     * ImageLoader always passes 'X' as the code, and the chunk offset as currentChunk.
     */
    public void onProgress(long id, char code, short currentChunk, short totalChunk);
    public boolean isFinished();
    public void release();
}
