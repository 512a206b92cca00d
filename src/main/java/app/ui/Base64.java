package app.ui;

/**
 * Base64 with the standard alphabet and '=' padding, the protocol's encoding for pictures and
 * uploads.
 */
public final class Base64
{
  private static final String ALPHABET =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

  public static byte[] decode(String text)
  {
    // Every four alphabet characters give three bytes, and the extra 3 slots cover a partial final
    // group. For example, 6 characters give room for 7 bytes and use 4.
    byte[] buffer = new byte[text.length() * 3 / 4 + 3];
    int length = 0;
    int bits = 0;
    int count = 0;
    for (int i = 0; i < text.length(); i++)
    {
      int value = ALPHABET.indexOf(text.charAt(i));
      // Anything outside the alphabet, including '=' and line breaks, is skipped, so padding is
      // optional on input.
      if (value < 0)
      {
        continue;
      }
      bits = (bits << 6) | value;
      count++;
      if (count == 4)
      {
        buffer[length++] = (byte) (bits >> 16);
        buffer[length++] = (byte) (bits >> 8);
        buffer[length++] = (byte) bits;
        bits = 0;
        count = 0;
      }
    }
    // Two leftover characters carry 12 bits and give one byte, with 4 bits dropped. Three carry 18
    // bits and give two bytes, with 2 bits dropped. A single leftover character is discarded.
    if (count == 2)
    {
      buffer[length++] = (byte) (bits >> 4);
    }
    else if (count == 3)
    {
      buffer[length++] = (byte) (bits >> 10);
      buffer[length++] = (byte) (bits >> 2);
    }
    byte[] result = new byte[length];
    System.arraycopy(buffer, 0, result, 0, length);
    return result;
  }

  public static char[] encode(byte[] data)
  {
    // Each started group of three bytes becomes four characters. For example, 4 bytes give 8
    // characters, and the last two are '='.
    char[] result = new char[(data.length + 2) / 3 * 4];
    int j = 0;
    for (int i = 0; i < data.length; i += 3)
    {
      int bits = (data[i] & 0xff) << 16;
      if (i + 1 < data.length)
      {
        bits |= (data[i + 1] & 0xff) << 8;
      }
      if (i + 2 < data.length)
      {
        bits |= data[i + 2] & 0xff;
      }
      result[j++] = ALPHABET.charAt(bits >> 18);
      result[j++] = ALPHABET.charAt((bits >> 12) & 0x3f);
      result[j++] = i + 1 < data.length ? ALPHABET.charAt((bits >> 6) & 0x3f) : '=';
      result[j++] = i + 2 < data.length ? ALPHABET.charAt(bits & 0x3f) : '=';
    }
    return result;
  }
}
