/*
 * Fetches images by id over Twogo.connection and hands them to ImageListener objects. request
 * registers the listener, serves 'T' images from cache, and otherwise sends one "IG" request per
 * id, queuing further listeners for that id in pending. Data then comes in numbered chunks through
 * receiveText (Base64) or receiveBytes (raw), and on the last chunk deliver decodes the image and
 * calls the queued listeners. Only one transfer is assembled at a time, because the current id,
 * type and buffers are shared statics that chunk 0 resets.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/** Requests images from the server and caches them by id. */
public final class ImageLoader {

    public static int requestCount;
    public static int failCount;

    /** In-flight download bookkeeping. */
    private static Hashtable pending;

    /** Completed downloads mapped by image id. */
    private static Hashtable cache;

    /**
     * Id and type of the transfer being assembled; chunk 0 sets them and deliver reads them.
     */
    private static long currentId;
    private static char currentType;

    /** Assembles streamed text payloads. */
    private static StringBuffer textBuffer;

    private static byte[] dataBuffer;
    private static int dataOffset;

    static {
        Static.regClass(18);
        initStatics();
    }

    public static void initStatics() {
        requestCount = 0;
        failCount = 0;
        pending = new Hashtable();
        cache = new Hashtable();
    }

    /**
     * Id 0 is ignored. The listener joins the registry before any cache check, so evict and
     * clearAll can release it later.
     */
    public static void request(long id, char type, ImageListener listener) {
        Image fromCache = null;
        Long key = new Long(id);

        if (id == 0) {
            return;
        }

        ListenerRegistry.register(id, listener);

        // check cache and hand a cached image to the listener
        if (type == 'T') {
            // A full cache (Twogo.chunkSize entries) first evicts the id that the registry
            // enumerates first; that need not be the oldest and may be the requested id.
            if (cache.size() >= Twogo.chunkSize) {
                evict(ListenerRegistry.firstId());
            }

            fromCache = (Image) cache.get(key);

            if (fromCache != null) {
                listener.onImageLoaded(id, fromCache, type);
                return;
            }
        }
        // not cached: request it unless a request is already pending
        if (fromCache == null && !pending.containsKey(key)) {
            // The new Vector marks the id as requested, so a caller arriving before delivery joins
            // it instead of sending another "IG".
            pending.put(key, new Vector());
            Twogo.connection.sendTriple("IG", key.toString(), String.valueOf(type));
        }
        // every requester waits for the one transfer of the id
        if (!((Vector) pending.get(key)).contains(listener)) {
            ((Vector) pending.get(key)).addElement(listener);
        }
    }

    public static boolean isCached(long id) {
        return cache.containsKey(new Long(id));
    }

    private static void notifyProgress(long id, char context, short current, short total) {
        Vector listeners = ListenerRegistry.getListeners(id);
        for (int i = 0; i < listeners.size(); i++) {
            ((ImageListener) listeners.elementAt(i)).onProgress(id, context, current, total);
        }
    }

    /**
     * Chunks must arrive in order: offset 0 starts a new buffer and offset length-1 decodes and
     * delivers, so with length 3 delivery follows the chunk at offset 2.
     */
    public static void receiveText(long id, char type, short length, short offset, String data) {

        if (offset == 0) {
            currentId = id;
            textBuffer = new StringBuffer();
            currentType = type;
        }

        textBuffer.append(data);
        // Reports the offset against the length, so the last of 3 chunks reports 2 of 3.
        notifyProgress(id, 'X', offset, length);

        if (offset == length-1) {

            byte[] img = Base64.decode(textBuffer.toString());
            textBuffer = null;

            System.gc();
            deliver(currentId, currentType, img);
        }
    }

    /**
     * Each chunk is copied at dataOffset into a buffer of totalLength bytes allocated at chunk 0;
     * a negative totalLength leaves no buffer.
     */
    public static void receiveBytes(long id, char type, short length, short offset, int totalLength, byte[] data) {

        if (offset == 0) {
            currentId = id;
            try {
                dataBuffer = totalLength >= 0 ? new byte[totalLength] : null;
            } catch (OutOfMemoryError e) {
                // A failed allocation drops the transfer; later chunks are ignored until offset 0.
                dataBuffer = null;
                pending.remove(new Long(id));
                System.gc();
                return;
            }
            dataOffset = 0;
            currentType = type;
        }

        // A missing buffer, a missing chunk or a chunk too big for the space left drops the
        // transfer and its pending listeners without notifying them; e.g. 10 bytes received into a
        // 12-byte buffer leave room for 2, so a 3-byte chunk is rejected.
        if (dataBuffer == null || data == null || data.length > dataBuffer.length - dataOffset) {
            dataBuffer = null;
            pending.remove(new Long(id));
            return;
        }

        for (int i = 0; i < data.length; i++) {
            dataBuffer[dataOffset] = data[i];
            dataOffset++;
        }

        notifyProgress(id, 'X', offset, length);

        // On the last chunk the whole buffer is delivered, then released for collection.
        if (offset == length - 1) {
            deliver(currentId, currentType, dataBuffer);
            dataBuffer = null;
            System.gc();
        }
    }

    /**
     * Decodes the image and removes the pending queue before calling listeners, so a listener that
     * requests the same id again starts a new transfer. The caching check reads the shared
     * currentType, which both callers also pass as type.
     */
    private static void deliver(long id, char type, byte[] imageBytes) {

        Long key = new Long(id);
        Image target = Image.createImage(imageBytes, 0, imageBytes.length);
        Twogo.updatePageSize(imageBytes.length);

        Vector listeners = (Vector) pending.remove(key);

        for (int i = 0; i < listeners.size(); i++) {
            ImageListener listener = (ImageListener) listeners.elementAt(i);
            listener.onImageLoaded(id, target, type);

            // only 'T' images are cached
            if (currentType == 'T') {
                ListenerRegistry.register(id, listener);
                cache.put(key, target);
            }
        }
    }

    /**
     * Releases the profile screen, then the registry's listeners from the end of each list,
     * leaving the keys with empty lists, and finally empties the cache. Pending queues are not
     * touched.
     */
    public static void clearAll() {

        Twogo.profileScreen.release();

        Enumeration e = ListenerRegistry.keyEnumeration();

        while (e.hasMoreElements()) {

            Vector listeners = ListenerRegistry.getListeners((Long) e.nextElement());

            if (listeners == null) {
                return;
            }

            for (int i = listeners.size() - 1; i >= 0; i--) {

                ImageListener listener = (ImageListener) listeners.elementAt(i);
                listeners.removeElementAt(i);
                listener.release();
            }
        }

        cache.clear();
    }

    /**
     * Drops the cached image for id, then releases only those of its listeners that report
     * isFinished, keeping the rest registered. The profile screen is checked and released here
     * whatever the id.
     */
    private static void evict(long id) {

        cache.remove(new Long(id));

        if (Twogo.profileScreen.isFinished()) {
            Twogo.profileScreen.release();
        }

        Vector listeners = ListenerRegistry.getListeners(id);

        if (listeners == null) {
            return;
        }

        for (int i = listeners.size() - 1; i >= 0; i--) {
            ImageListener listener = (ImageListener) listeners.elementAt(i);
            if (listener.isFinished()) {
                listeners.removeElementAt(i);
                listener.release();
            }
        }
    }

    /**
     * After this, request and the receive methods need initStatics to run again.
     */
    public static void clears() {
        requestCount = 0;
        failCount = 0;
        pending = null;
        cache = null;
        currentId = 0;
        currentType = 0;
        textBuffer = null;
        dataBuffer = null;
        dataOffset = 0;
    }
}
