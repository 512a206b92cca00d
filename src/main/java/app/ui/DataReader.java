package app.ui;

/**
 * Reads big-endian numbers and bytes from one binary command block (the server's image chunks).
 */
public class DataReader
{
  private final byte[] data;
  private int position;

  public DataReader(byte[] data)
  {
    this.data = data;
  }

  public byte readByte()
  {
    // No bounds check: reading past the end throws ArrayIndexOutOfBoundsException.
    return data[position++];
  }

  public short readShort()
  {
    return (short) ((readByte() & 0xff) << 8 | (readByte() & 0xff));
  }

  public int readInt()
  {
    // Masking with 0xffff keeps a negative low short from filling the high bits.
    return (readShort() & 0xffff) << 16 | (readShort() & 0xffff);
  }

  public long readLong()
  {
    // The low int is masked to unsigned. For example, high 1 and low -1 give 0x1FFFFFFFF.
    return (long) readInt() << 32 | (readInt() & 0xffffffffL);
  }

  /** The rest of the block: the chunk's data. */
  public byte[] readData()
  {
    byte[] rest = new byte[data.length - position];
    System.arraycopy(data, position, rest, 0, rest.length);
    position = data.length;
    return rest;
  }
}
