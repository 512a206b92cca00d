/*
 * Extends TextListener with the callbacks TextBox2 makes for text edits, clear requests and height
 * changes.
 */
package app.ui;

public interface TextBoxListener extends TextListener {
    
    public void onTextChanged(Object sender, String string);
    public void onClearRequested(Object sender);
    public void onLinesChanged(int id, int oldHeight, int newHeight);
}
