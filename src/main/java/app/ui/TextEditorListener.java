package app.ui;

/**
 * Receives editing events. The first argument is the editor that raised the event.
 */
public interface TextEditorListener extends TextListener {

    void onTextChanged(Object s, String text);

    void onBackRequested(Object s);

    void onHeightChanged(int w, int oldHeight, int newHeight);

}
