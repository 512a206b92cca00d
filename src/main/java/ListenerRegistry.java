/*
 * Static map from an image id, as a Long key, to a Vector of callbacks, used by the image loader.
 * register adds a callback only once per id and creates the vector with its first callback. The
 * lookups return null for unknown ids. initStatics must run before use, and after clears every
 * call fails until it runs again.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class ListenerRegistry {
   private static Hashtable listeners;

   static {
      Static.regClass(19);
      initStatics();
   }

   protected ListenerRegistry() {
   }

   private static void addListener(long id, ImageCallback cb) {
      Vector v = (Vector) listeners.get(new Long(id));
      if (v == null) {
         v = new Vector(1);
         v.addElement(cb);
         listeners.put(new Long(id), v);
         return;
      } else if (v.contains(cb)) { return; }

      v.addElement(cb);
      return;
   }

   private static Enumeration keyEnumeration() {
      return listeners.keys();
   }

   private static Vector getListeners(long id) {
      return (Vector) listeners.get(new Long(id));
   }

   /**
    * Takes the first key in Hashtable enumeration order, which is unspecified; on an empty map
    * nextElement throws NoSuchElementException.
    */
   private static long firstKey() {
      return ((Long) listeners.keys().nextElement()).longValue();
   }
   
   static void register(long id, ImageCallback cb) {
	     addListener(id, cb);
   }
   
   static long peekFirstKey() {
	      return firstKey();
   }
   
   static Vector listenersFor(long id) {
	      return getListeners(id);
   }
   
   static Enumeration listenerIds() {
	      return keyEnumeration();
   }
   
   public static void initStatics() {
	      listeners = new Hashtable();
   }

   public static void clears() {
      listeners = null;
   }

}
