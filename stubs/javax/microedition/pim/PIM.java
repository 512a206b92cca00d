// Stands in for JSR-75's javax.microedition.pim.PIM (the phone book), which no registry serves:
// only the members the program calls. The phone book is the plain text file that the system
// property "pim.contacts" names, one contact a line: the name, a tab, the phone number. The
// file is the one contact list; without the property there is none.
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class PIM {
  public static final int CONTACT_LIST = 1;
  public static final int READ_ONLY = 1;
  private static final PIM instance = new PIM();

  public static PIM getInstance() {
    return instance;
  }

  public String[] listPIMLists(int pimListType) {
    String file = System.getProperty("pim.contacts");
    return file == null || pimListType != CONTACT_LIST ? new String[0] : new String[] {file};
  }

  /**
   * Ignores the list type and mode. An unreadable file throws IllegalArgumentException, unlike
   * JSR-75, which throws PIMException.
   */
  public PIMList openPIMList(int pimListType, int mode, String name) {
    final Vector contacts = new Vector();
    try {
      BufferedReader in = new BufferedReader(new FileReader(name));
      for (String line; (line = in.readLine()) != null; ) {
        if (line.length() > 0) {
          contacts.addElement(new Entry(line.split("\t")));
        }
      }
      in.close();
    } catch (IOException e) {
      throw new IllegalArgumentException(e.toString());
    }
    return new PIMList() {
      public Enumeration items() {
        return contacts.elements();
      }
    };
  }
}

class Entry implements Contact {
  private final String[] fields;

  Entry(String[] fields) {
    this.fields = fields;
  }

  public String getString(int field, int index) {
    if (field == FORMATTED_NAME || field == TEL) {
      return fields[field == TEL ? 1 : 0];
    }
    throw new IllegalArgumentException("not a string field: " + field);
  }

  public String[] getStringArray(int field, int index) {
    if (field == NAME) {
      return new String[] {fields[0]};
    }
    throw new IllegalArgumentException("not a string array field: " + field);
  }
}
