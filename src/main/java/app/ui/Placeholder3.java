/*
 * An empty class. SearchItems takes it only as an extra constructor argument, and SearchScreen
 * passes null.
 */
package app.ui;

public class Placeholder3
{
}
