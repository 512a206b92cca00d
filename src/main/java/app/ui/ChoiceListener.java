/**
 * Receives the value chosen through ChoiceItem.selectValue.
 */
public interface ChoiceListener {
    void onValueChanged(String str);
}
