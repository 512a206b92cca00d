/*
 * Callbacks fired when a KeyHandler attribute is set or added.
 */
package app.ui;

public interface FormListener2 {

    void onAttributeSet(KeyHandler attribute, boolean automatic);

    void onAttributeAdded(KeyHandler attribute);
}
