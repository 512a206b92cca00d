/*
 * Persists string and byte values under string keys in a single RMS record store. It keeps a
 * key-to-record-id table in memory and mirrors it into record 1 so the table survives restarts.
 * The constructor opens or creates the store and rebuilds the table from record 1. putBytes
 * overwrites or adds records and rewrites the index when a key is new, while getString and
 * putString put a string cache over the byte records. All store access on every instance is
 * serialized through one static lock, and a static helper unpacks the bundled images and sounds
 * resource.
 */
package app.ui;

import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class DataStore {

  /**
   * lock is shared by every DataStore, so operations on different stores also wait on each other.
   */
  private static Object lock;
  /**
   * initStatics and clears build and release the static state; clears leaves lock null, so
   * initStatics must run again before any instance is constructed, since synchronizing on null
   * throws.
   */
  public static void initStatics() {
    lock = new Object();
    reservedKeys = new String[] {"SPT", "SPC", "SPS", "SPB", "SPX", "SPO", "splash"};
  }
  public static void clears(  ) {
    lock = null;
    reservedKeys = null;
  }
  static {
    Static.regClass(14);
    initStatics();
  }
  

  private RecordStore store;
  private Hashtable recordIndex;
  private Hashtable valueCache;
  /**
   * When true, isCachedKey rejects every key, so getString always reads the record and putString
   * never caches.
   */
  private boolean uncached;
  
  private static String[] reservedKeys;
  
  /**
   * Keys in reservedKeys, and every key of an uncached store, bypass the string cache and are
   * always read from the store.
   */
  private boolean isCachedKey(String key) {
    if(uncached) {
      return false;
    }
    for(int i = 0; i < reservedKeys.length; i++) {
      if(key.equals(reservedKeys[i])) {
        return false;
      }
    }
    return true;
  }
  
  public DataStore(String name, boolean uncached) {
    this.uncached = uncached;
    synchronized(lock) {
      try {
        store = RecordStore.openRecordStore(name, true);
        recordIndex = new Hashtable();
        valueCache = new Hashtable();
        if(store.getNumRecords() == 0) { //record 1 holds the key index of all other records
          byte[] data = new byte[] {0}; //placeholder for the index record
          store.addRecord(data, 0, data.length);
        } else {
          // Record ids start at 1, so the index record is the one added first when the store was
          // empty.
          byte[] data = readRecord(1);
          
          // The one-byte placeholder has length 1 and is skipped. A real index is entries
          // separated by char 1, each a key and a record id joined by char 8; for example, key a
          // in record 2 and key b in record 3 give a, char 8, 2, char 1, b, char 8, 3.
          if(data.length > 1) {
            String[] recordData = UiUtils.split(new String(data, "UTF-8"), (char)1);
            for(int i = 0; i < recordData.length; i++) {
              String[] atts = UiUtils.split(recordData[i], (char)8);
              // A malformed id throws here, and the catch below ends loading with only the entries
              // read so far.
              Integer index = Integer.valueOf(atts[1]);
              recordIndex.put(atts[0], index);
            }
          }
        }
      } catch(Exception e) {
        
      }
    }
  }
  
  public Enumeration keys() {
    return recordIndex.keys();
  }
  
  public String getString(String key) {
    //check cache
    if(isCachedKey(key)) {
      // A cached key missing from the cache falls through to a store read, but that result is not
      // added to the cache; only putString fills it.
      if(valueCache.containsKey(key)) {
        return (String)valueCache.get(key);
      }
    }
    
    Integer index = (Integer)recordIndex.get(key);
    if(index == null) {
      return null;
    }
    // readRecord returns null when the store is closed or the read throws, which becomes a null
    // result here just as for an unknown key.
    byte[] value = readRecord(index);
    if(value == null) {
      return null;
    }
    try {
      return new String(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      return null;
    }
  } 
  
  /**
   * Reads the raw record without consulting the string cache.
   */
  public byte[] getBytes(String key) {
    Integer index = (Integer)recordIndex.get(key);
    if(index == null) {
      return null;
    }
    return readRecord(index);
    
  } 
  
  private byte[] readRecord(int record) {
    if(store == null) {
      return null;
    }
    synchronized(lock) {
      try {
        return store.getRecord(record);
      } catch (Exception e) {
        return null;
      } 
    }
  }
  
  public boolean putString(String key, String value) {
    if(key == null || value == null) {
      return false;
    }
    boolean success;
    try {
      // Strings are stored as UTF-8, matching the decoding in getString.
      success = putBytes(key, value.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      success = false;
      e.printStackTrace();
    }
    //add to cache
    if(success && isCachedKey(key)) {
      valueCache.put(key, value);
    }
    return success;
  }
  
  public boolean putBytes(String key, byte[] value) {
    synchronized(lock) {
      try {
        // An existing key keeps its record id, so the index record need not change; only a new
        // key's id from addRecord is added to the table and written to record 1.
        if(recordIndex.containsKey(key)) {
          int index = (Integer)recordIndex.get(key);
          store.setRecord(index, value, 0, value.length);
        } else {
          int index = store.addRecord(value, 0, value.length);
          recordIndex.put(key, new Integer(index));
          saveIndex();
        }
        return true; 
      } catch(Exception e) {
        e.printStackTrace();
        return false;
      }
    }
  }
  
  public void delete(String key) {
    synchronized(lock) {
      try {
        Integer index = (Integer)recordIndex.get(key);
        if(index != null) {
          store.deleteRecord(index);
          recordIndex.remove(key);
          valueCache.remove(key);
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Serializes the whole table into record 1 in the same char 8 and char 1 format the constructor
   * parses; Hashtable enumeration order is unspecified, so entries can be written in any order.
   */
  private void saveIndex() {
    synchronized(lock) {
      StringBuffer buffer = new StringBuffer();
      Enumeration e = recordIndex.keys();
      while(e.hasMoreElements()) {
        String key = (String)e.nextElement();
        int index = (Integer)recordIndex.get(key);
        buffer.append(key);
        buffer.append((char)8);
        buffer.append(index);
        // The separator is added only between entries, so no trailing separator is written.
        if(e.hasMoreElements()) {
          buffer.append((char)1);
        }
      }
      try {
        byte[] bytes = buffer.toString().getBytes();
        store.setRecord(1, bytes, 0, bytes.length);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
  
  /**
   * Returns -1 when the query throws, including after close has set store to null.
   */
  public int getAvailableSize() {
    try {
      return store.getSizeAvailable();
    } catch(Exception e) {
      return -1;
    }
  }
  
  public void close() {
    synchronized(lock) {
      try {
        store.closeRecordStore();
        recordIndex.clear();
        valueCache.clear();
        // Once store is null, readRecord returns null for every read.
        store = null;
        recordIndex = null;
        valueCache = null;
      } catch(Exception e) {
        
      }
    }
  }
  
  /**
   * A missing store is treated as already deleted.
   */
  public static void deleteStore(String name) {
    try {
      RecordStore.deleteRecordStore(name);
    } catch (RecordStoreNotFoundException e) {
      //ignore
    } catch (Exception e) {
      
    } 
  }
  
  /**
   * The resource holds six blobs in a fixed order, each prefixed by its int length: the icon
   * sheet, the emoticon sheet, three sounds loaded into slots 0 to 2, and the splash image, which
   * also sets splashStale.
   */
  public static void loadGameImages() {
    try {
      DataInputStream in = new DataInputStream(Twogo.openResource("/go"));
      for(int i = 0; i <= 5; i++) {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        switch(i) {
          case 0: ImageCache.iconSource = Image.createImage(bytes, 0, bytes.length); break;
          case 1: ImageCache.emoticonSource = Image.createImage(bytes, 0, bytes.length); break;
          case 2: SoundPlayer.load(0, bytes); break;
          case 3: SoundPlayer.load(1, bytes); break;
          case 4: SoundPlayer.load(2, bytes); break;
          case 5: ImageCache.splashStale = true;ImageCache.splash = Image.createImage(bytes, 0, bytes.length); break;
        }
      }
      in.close();
      in = null;
    }
    catch (Exception e){
    }
  }
  
}
