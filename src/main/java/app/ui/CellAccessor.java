/*
 * Empty type; Cell's package-private constructor takes one and ignores it.
 */
package app.ui;

public class CellAccessor {}
