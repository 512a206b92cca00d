/*
 * Callback that receives an x and y position through onPosition.
 */
package app.ui;

public interface PositionListener {
    void onPosition(int x, int y);
}
