/*
 * Callbacks an editor uses to report text changes, back requests and height changes.
 */
package app.ui;

public interface TextEditorListener extends TextListener {

    void onTextChanged(Object editor, String text);

    void onBackRequested(Object editor);

    void onHeightChanged(int w, int oldHeight, int newHeight);

}
