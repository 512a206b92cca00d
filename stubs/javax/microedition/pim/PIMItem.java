// Stands in for JSR-75's javax.microedition.pim.PIMItem, which no registry serves: only the
// members the program calls. See PIM.
package javax.microedition.pim;

public interface PIMItem {
  String getString(int field, int index);

  String[] getStringArray(int field, int index);
}
