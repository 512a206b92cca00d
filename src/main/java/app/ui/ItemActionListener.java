/*
 * Receives the item acted on; ContinueButton passes itself.
 */
package app.ui;

public interface ItemActionListener {
    public void onAction( FormItem item );
}
