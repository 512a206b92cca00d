/*
 * Maps image ids to Vectors of ImageListener objects, with a listener held at most once per id.
 * The package-level methods used by ImageLoader forward to private helpers, and keys stay until
 * clears drops the whole table.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** Maintains the raw download listener collection. */
public final class ListenerRegistry {

    /** Downloads can have multiple views */
    private static Hashtable listeners;

    static {
        Static.regClass(19);
        initStatics();
    }

    public static void initStatics() {
        listeners = new Hashtable();
    }

    protected ListenerRegistry() {}

    /**
     * The first listener for an id creates its Vector; adding the same listener again is ignored,
     * so register can be called on each request and each delivery.
     */
    private static void addListener(long id, ImageListener listener) {

        Vector l = (Vector) listeners.get(new Long(id));

        if (l == null) {

            l = new Vector(1);
            l.addElement(listener);
            listeners.put(new Long(id), l);

            return;
        }

        if (l.contains(listener)) {
            return;
        }

        l.addElement(listener);
    }

    private static Enumeration listenerKeys() {
        return listeners.keys();
    }

    private static Vector listenersFor(long id) {
        return (Vector) listeners.get(new Long(id));
    }

    /**
     * Returns whichever key the Hashtable enumerates first, which is not insertion order; an empty
     * table makes nextElement throw NoSuchElementException.
     */
    private static long firstKey() {
        return ((Long) listeners.keys().nextElement()).longValue();
    }

    static void register(long id, ImageListener listener) {
        addListener(id, listener);
    }

    static long firstId() {
        return firstKey();
    }

    /**
     * Returns the stored Vector itself, so callers that remove elements change the registry; gives
     * null for an unknown id.
     */
    static Vector getListeners(long id) {
        return listenersFor(id);
    }

    static Enumeration keyEnumeration() {
        return listenerKeys();
    }

    public static void clears() {
        listeners = null;
    }
}
