/*
 * Declares two boolean key-processing methods and the left and right soft-key label getters.
 */
package app.ui;

public interface InputHandler {
    public boolean processKey(int key, int drk);
    public boolean handleKey(int key, int drk);
    public String getLeftLabel();
    public String getRightLabel();
}
