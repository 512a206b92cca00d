/*
 * Callback pair for text entry: append2 delivers text, and show asks the listener to redisplay
 * itself.
 */
package app.ui;

public interface TextListener
{
	public void append2(Object caller, String text);
	public void show(Object caller);
}
