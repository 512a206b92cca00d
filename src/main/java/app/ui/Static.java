package app.ui;

/**
 * Class registration. Every class's static block calls regClass with its own id; nothing reads the
 * ids back.
 */
public final class Static
{
  /**
   * The body is empty: a call does nothing with the id.
   */
  public static void regClass(int id)
  {
  }
}
