/*
 * Callback that receives the new text after a ChoiceField's value changes.
 */
package app.ui;

public interface ValueListener {
    public void onValueChanged(String value);
}
