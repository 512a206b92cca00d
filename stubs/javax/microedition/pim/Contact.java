// Stands in for JSR-75's javax.microedition.pim.Contact, which no registry serves: only the
// fields the program reads. See PIM.
package javax.microedition.pim;

public interface Contact extends PIMItem {
  int FORMATTED_NAME = 105;
  int NAME = 106;
  int TEL = 115;
}
