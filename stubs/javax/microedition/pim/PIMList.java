// Stands in for JSR-75's javax.microedition.pim.PIMList, which no registry serves: only the
// member the program calls. See PIM.
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
  Enumeration items();
}
