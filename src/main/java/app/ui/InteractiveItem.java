/*
 * Callback contract with a single method that receives two int values from an item.
 */
package app.ui;

public interface InteractiveItem
{
    void onIndexPair(final int p0, final int p1);
}
