/*
 * Declares key handling, title and soft-key label for an input screen.
 */
package app.ui;

public interface InputHandler {
    public boolean handleKey(int keyCode, int keyMode);
    public boolean handleSpecialKey(int keyCode, int keyMode);
    public String getTitle();
    public String getSoftKeyLabel();
}
