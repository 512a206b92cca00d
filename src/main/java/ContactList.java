/*
 * Reads the device's contact lists once into two parallel static vectors, where index i of names
 * and phones belongs to the same contact. loadContacts fills them and later calls return at once.
 * size, getName and getPhoneByName read them, giving 0 or null before any load, and clears drops
 * both so the next load reads the device again.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;

public class ContactList {

   private static Vector names;

   private static Vector phones;

   static {
      Static.regClass(20);
      initStatics();
   }

   public static boolean loadContacts() {
      final int listType = 1; // PIM.CONTACT_LIST

      // Non-null names means a load already ran, even one that found nothing.
      if (names != null) { return true; }
      
      names = new Vector();
      phones = new Vector();

      // A failure while opening or iterating a list ends the load silently; contacts read so far
      // are kept and true is still returned.
      try {
         String[] lists;
         try {
            lists = PIM.getInstance().listPIMLists(listType);
         } catch (SecurityException e) {
            // When listing throws SecurityException the vectors stay allocated and empty, so a
            // later call returns true without asking again.
            return false;
         }
         for (int i = 0; i < lists.length; i++) {
            final PIMList list = PIM.getInstance().openPIMList(listType,
                  PIM.READ_ONLY, lists[i]);

            for (final Enumeration e = list.items(); e.hasMoreElements();) {
               try {
                  final PIMItem item = (PIMItem) e.nextElement();

                  String[] allNames = null;
                  String name = "";
                  // Four attempts, each tried only if the previous one throws: string array of
                  // field 106, single string of 106, array of 105, single string of 105.
                  try {
                     allNames = item.getStringArray(106, 0);
                  } catch (Throwable x) {
                     try {
                        allNames = new String[1];
                        allNames[0] = item.getString(106, 0);
                     } catch (Throwable y) {
                        try {
                           allNames = item.getStringArray(105, 0);
                        } catch (Throwable w) {
                           allNames = new String[1];
                           allNames[0] = item.getString(105, 0);
                        }
                     }
                  }

                  // Skips null, "null" and empty parts and adds a trailing space, so {"Ann", null,
                  // "Lee"} becomes "Ann Lee ".
                  for (int x = 0; x < allNames.length; x++) {
                     if (allNames[x] != null && !allNames[x].equals("null")
                           && !allNames[x].equals("")) {
                        name += allNames[x] + " ";
                     }
                  }
                  String phone = item.getString(115, 0);

                  // Both vectors are appended only after every read succeeds, so a failing item
                  // adds to neither and the indices stay aligned.
                  names.addElement(name);
                  phones.addElement(phone);

               } catch (Throwable D) {
               }
            }
         }
      } catch (Throwable f) {
      }
      return true;
   }

   public static int size() {
      if (names == null) { return 0; }
      return names.size();
   }

   public static String getName(int i) {
      if (names == null) { return null; }
      return (String) names.elementAt(i);
   }

   /**
    * Returns the phone of the first exact match, so callers must pass the name with its trailing
    * space.
    */
   public static String getPhoneByName(String name) {
      if (names == null) { return null; }
      for (int i = 0; i < names.size(); i++) {
         if (getName(i).equals(name)) { return (String) phones.elementAt(i); }
      }
      return null;
   }

   public static void initStatics() {
   }

   public static void clears() {
      names = phones = null;
   }

}
