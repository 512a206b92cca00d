import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Loads images asynchronously
 * <p>
 * Text transfers are Base64 encoded: the pieces of text are accumulated into a
 * buffer and decoded when the last piece arrives. Binary transfers are copied
 * into a buffer of the announced size. In both cases the finished image is
 * handed to the waiting callback.
 */
public final class ImageLoader {
   
   /**
    * The current requested image ID
    */
   private static long currentId;
   
   /**
    * The current kind of image data requested
    */
   private static char currentKind;
   
   /**
    * Used to accumulate text data frames
    */
   private static StringBuffer textBuffer;
   
   /**
    * Used to accumulate binary data frames
    */
   private static byte[] dataBuffer;
   
   private static int dataOffset;
   
   private static Hashtable pendingCallbacks;
   
   /**
    * Permanent images.
    */
   private static Hashtable imageCache;
   
   public static int totalRequests;
   public static int totalLoaded;

   static {
      Static.regClass(18);
      initStatics();
   }

   public static void initStatics() {
	   imageCache = new Hashtable();
	   totalLoaded = totalRequests = 0;
	   pendingCallbacks = new Hashtable();
   }
   
   
   /**
    * Trigger image request
    */
   public static void requestImage(long id, char kind, ImageCallback cb) {
	   
      Long longID = new Long(id);
      if (id == 0L) {
         return;
      }
      
      ListenerRegistry.register(id, cb);
      Image img = null;
      if (kind == 'T') { // If this is a permenant image
         // When the permanent cache is at quota, it evicts the first key in the listener registry,
         // not necessarily an entry in the cache.
         if (imageCache.size() >= Twogo.memoryQuota) {
            evictImage(ListenerRegistry.peekFirstKey());
         }
         img = (Image) imageCache.get(longID);
         if (img != null) {
            cb.onImageLoaded(id, img, kind);
            return;
         }
      }

      if (img == null && !pendingCallbacks.containsKey(longID)) {
         pendingCallbacks.put(longID, new Vector());
         Twogo.connection.send("IG", longID.toString(), String.valueOf(kind));
      }
      // Every requester waits for the one transfer of the id.
      if (!((Vector) pendingCallbacks.get(longID)).contains(cb)) {
         ((Vector) pendingCallbacks.get(longID)).addElement(cb);
      }
   }
   
   public static boolean isCached(long id) {
      Long longId = new Long(id);
      if (imageCache.containsKey(longId)) {
         return true;
      }
      return false;
   }
   
   private static void notifyProgress(long id, char kind, short seq, short count) {
	  Vector listeners = ListenerRegistry.listenersFor(id);
      for (int i = 0; i < listeners.size(); i++) {
         ImageCallback ic = (ImageCallback) listeners.elementAt(i);
         ic.onProgress(id, kind, seq, count);
      }
   }
   
   
   // Text images are base64 encoded
   public static void receiveTextChunk(long id, char kind, short count,
	            short seq, String data) {

	   if (seq == 0) {
	         currentId = id;
	         textBuffer = new StringBuffer();
	         currentKind = kind;
	   }
	   textBuffer.append(data);
	   notifyProgress(id, 'X', seq, count);
	
	   if (seq == count - 1) {
	       byte[] arr = Base64.decode(textBuffer.toString());
           textBuffer = null;
           System.gc();
           finishImage(currentId, currentKind, arr);
	   }
   }
   
   public static void receiveImageChunk (long id, char kind, short count,
	            short seq, int size, byte[] data) {

	   if (seq == 0) {
	         dataBuffer = null;
	         dataOffset = 0;
	         // A negative size, a failed allocation, or a chunk that overflows the announced size
	         // drops the whole transfer. Later chunks are then ignored until a new seq 0 arrives.
	         if (size < 0) {
	            pendingCallbacks.remove(new Long(id));
	            return;
	         }
	         try {
	            dataBuffer = new byte[size];
	         } catch (OutOfMemoryError e) {
	            dataBuffer = null;
	            pendingCallbacks.remove(new Long(id));
	            System.gc();
	            return;
	         }
	         currentId = id;
	         currentKind = kind;
	   }
	   if (dataBuffer == null || data == null
	         || data.length > dataBuffer.length - dataOffset) {
	      dataBuffer = null;
	      dataOffset = 0;
	      pendingCallbacks.remove(new Long(id));
	      return;
	   }
	   System.arraycopy(data, 0, dataBuffer, dataOffset, data.length);
	   dataOffset += data.length;
	   notifyProgress(id, 'X', seq, count);
	   
	   if (seq == count - 1) {
		      finishImage(currentId, currentKind, dataBuffer);
		      dataBuffer = null;
		      System.gc();
		   }
   }
   
   // Parse the completed image data. Notify the listener and place the result
   // into the cache, if permanent.
   private static void finishImage(long id, char kind, byte[] arr) {
   
      Long longId = new Long(id);
      Image img;
      img = Image.createImage(arr, 0, arr.length);

      Twogo.updateMemoryQuota(arr.length);
      Vector callbacks = (Vector) pendingCallbacks.remove(longId);
      for (int i = 0; i < callbacks.size(); i++) {
         ImageCallback cb = (ImageCallback) callbacks.elementAt(i);
         cb.onImageLoaded(id, img, kind);
         if (currentKind == 'T') {
            ListenerRegistry.register(id, cb);
            imageCache.put(longId, img);
         }
      }
   }
   
   
   /**
    * Expires every registered callback and empties the permanent cache. The registry keys
    * themselves stay.
    */
   public static void flushImages() {
	      Twogo.requestQueue.expire();
	      for (Enumeration e = ListenerRegistry.listenerIds(); e.hasMoreElements();) {
	    	  Vector v = ListenerRegistry.listenersFor((Long) e.nextElement());
	         if (v == null) { return; }
	         for (int i = v.size() - 1; i >= 0; i--) {
	            ImageCallback ic = (ImageCallback) v.elementAt(i);
	            // Indexing backward, removing leaves the callbacks still to come in place.
	            v.removeElementAt(i);
	            ic.expire();
	         }
	      }
	      imageCache.clear();
   }
   
   /**
    * Drops the cached image. Listeners for the id are expired only if they report themselves
    * expired.
    */
   private static void evictImage(long id) {
	      Long longid = new Long(id);
	      imageCache.remove(longid);
	      if (Twogo.requestQueue.isExpired()) {
	         Twogo.requestQueue.expire();
	      }

	      Vector v = ListenerRegistry.listenersFor(id);
	      if (v == null) { return; }
	      for (int i = v.size() - 1; i >= 0; i--) {
	         ImageCallback ic = (ImageCallback) v.elementAt(i);
	
	         if (ic.isExpired()) {
	            v.removeElementAt(i);
	            ic.expire();
	         }
	      }
   }
   
   public static void clears() {
	      totalRequests = totalLoaded = 0;
	      pendingCallbacks = imageCache = null;
	      currentId = 0;
	      currentKind = 0;
	      textBuffer = null;
	      dataBuffer = null;
	      dataOffset = 0;
	}

}
