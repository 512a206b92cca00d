/*
 * A keyed value: its key, plus a coded setter and getter.
 */
package app.ui;

public interface KeyHandler {

    String getKey();

    void setValue(byte code, String value);

    String getValue();
}
