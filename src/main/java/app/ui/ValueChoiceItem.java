/*
 * Extends ChoiceItem with one value per option, kept in a Vector parallel to the tag labels, so
 * the index of the selected label picks its value.
 */
import java.util.Vector;

public class ValueChoiceItem extends ChoiceItem {
    private Vector values;

    public ValueChoiceItem(String label) {
        this(label, null);
    }

    public ValueChoiceItem(String label, ChoiceListener listener) {
        super(label, listener);
        this.values = new Vector();
    }

    public void addOption(String label, String value) {
        addTag(label);
        // Values share indexes with the tags: with addOption("Small", "s") as the first option,
        // getSelectedValue returns "s" while "Small" is shown.
        this.values.addElement(value);
    }

    public void reset() {
        this.values.removeAllElements();
        super.reset();
    }

    public String getSelectedValue() {
        int index = getSelectedIndex();
        if (index == -1) {
            return null;
        }
        return (String) this.values.elementAt(index);
    }
}
