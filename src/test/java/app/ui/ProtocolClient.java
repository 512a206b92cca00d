package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;

/**
 * A second user beside the program under test: speaks the wire protocol to the server stand-in
 * directly (fields split by U+0001, frames ended by ";\n").
 */
public final class ProtocolClient
{
  private final Socket socket;
  private final OutputStream out;
  private final List<String[]> received = new ArrayList<String[]>();

  public ProtocolClient() throws Exception
  {
    socket = new Socket("127.0.0.1", 6595);
    out = socket.getOutputStream();
    final InputStream in = socket.getInputStream();
    Thread reader = new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          ByteArrayOutputStream line = new ByteArrayOutputStream();
          int prev = -1;
          for (int c; (c = in.read()) >= 0; prev = c)
          {
            if (prev == ';' && c == '\n')
            {
              String frame = new String(line.toByteArray(), "UTF-8");
              synchronized (received)
              {
                received.add(frame.substring(0, frame.length() - 1).split("\u0001", -1));
                received.notifyAll();
              }
              line.reset();
            }
            else
            {
              line.write(c);
            }
          }
        }
        catch (Exception e)
        {
        }
      }
    });
    reader.setDaemon(true);
    reader.start();
    send("delta");
    send("CTID", "null");
    expect("CTID");
  }

  public void send(String... fields) throws Exception
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < fields.length; i++)
    {
      b.append(i == 0 ? "" : "\u0001").append(fields[i]);
    }
    out.write(b.append(";\n").toString().getBytes("UTF-8"));
    out.flush();
  }

  /** Waits for the next frame with this code (frames before it are dropped) and returns its fields. */
  public String[] expect(String code) throws Exception
  {
    long end = System.currentTimeMillis() + 15000;
    synchronized (received)
    {
      while (true)
      {
        while (!received.isEmpty())
        {
          String[] frame = received.remove(0);
          if (frame[0].equals(code))
          {
            return frame;
          }
        }
        if (System.currentTimeMillis() > end)
        {
          fail("no " + code + " frame from the server");
        }
        received.wait(100);
      }
    }
  }

  /** Registers a new account and logs it in, as the registration and login screens do. */
  public void registerAndLogin(String mobile, String username, String first, String pin) throws Exception
  {
    send("REGCS", "", "ZA");
    send("REGLS", "", "en");
    send("REGRC", "", mobile);
    String[] rc = expect("REGRC");
    send("REGS", "", rc[rc.length - 1], username, first, "Tester", "M", "1990-1-1", "gp", "School", pin);
    expect("REGS");
    send("0L", username, pin, "ZA", "en", username, "1", "null", "0");
    expect("0L");
  }

  public void close() throws Exception
  {
    socket.close();
  }
}
