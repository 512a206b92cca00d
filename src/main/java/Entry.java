/**
 * A record with a name, fields set by byte id, and a single value.
 */
public interface Entry {
    public String getName();

    public void setField(byte id, String data);

    public String getValue();
}
