/*
 * Receives loaded images and transfer progress, and exposes an expiry flag to loaders.
 */
import javax.microedition.lcdui.Image;

public interface ImageCallback {
	
   void onImageLoaded(long id, Image img, char kind);

   void onProgress(long id, char kind, short seq, short count);
   
   boolean isExpired();
   
   void expire();
   
}
