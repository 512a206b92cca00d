/*
 * Pairs each shown option text with a hidden value string at the same index, so the selected
 * option's position picks its value. clearItems empties both lists, and duplicate texts yield the
 * first one's value.
 */
package app.ui;

import java.util.Vector;

public class ValueChoiceField extends ChoiceField {
    private Vector values = new Vector();

    public ValueChoiceField(String text) {
        this(text, null);
    }

    public ValueChoiceField(String text, ValueListener listener) {
        super(text, listener);
    }

    public void addOption(String shownText, String value) {
        addTag(shownText);
        values.addElement(value);
    }

    public void clearItems() {
        values.removeAllElements();
        super.clearItems();
    }

    public String getSelectedValue() {
        int selectedIndex = getSelectedIndex();
        if (selectedIndex == -1)
            return null;
        return (String) values.elementAt(selectedIndex);
    }
}
