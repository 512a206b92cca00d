/*
 * Empty type; SendLoopThread takes it as a parameter to select its package-level constructor.
 */
package app.ui;

public class MarkerType {
}
