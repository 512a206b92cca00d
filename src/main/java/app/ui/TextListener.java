/*
 * Callback pair: insertText delivers text from a source, and reopen signals a return with no text.
 */
package app.ui;

public interface TextListener {

    void insertText(final Object owner, final String text);

    void reopen(final Object owner);
}
