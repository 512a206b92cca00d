// Stands in for JSR-135's javax.microedition.media.Manager, ahead of MicroEmulator 2.0.4's own on
// the class path: that one's createPlayer(String) returns null for the camera, and the emulator has
// no VideoControl. createPlayer("capture://...") gives the camera stand-in below; a player for a
// stream goes to the emulator's own players (SampledAudioPlayer, MidiAudioPlayer), as there. A
// snapshot is the file that the system property "camera.image" names, else a picture drawn at the
// viewfinder size in the encoding asked for ("encoding=png" or "encoding=jpeg"; PNG for null);
// another encoding is refused.
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Date;
import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;
import org.microemu.MIDletBridge;
import org.microemu.midp.media.BasicPlayer;

public final class Manager {
  public static Player createPlayer(String locator) throws IOException, MediaException {
    return locator.startsWith("capture://") ? new Camera() : null;
  }

  public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
    if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
      SampledAudioPlayer player = new SampledAudioPlayer();
      player.open(stream, type);
      MIDletBridge.addMediaPlayer(player);
      return player;
    }
    if (type.equals("audio/midi")) {
      MidiAudioPlayer player = new MidiAudioPlayer();
      player.open(stream, type);
      MIDletBridge.addMediaPlayer(player);
      return player;
    }
    return null;
  }
}

class Camera extends BasicPlayer implements VideoControl {
  private int width = 176;
  private int height = 144;

  public void realize() {
    setState(REALIZED);
  }

  public void close() {
    setState(CLOSED);
  }

  public String getContentType() {
    return "video/x-raw";
  }

  public Control[] getControls() {
    return new Control[] {this};
  }

  public Control getControl(String type) {
    return type.endsWith("VideoControl") ? this : null;
  }

  public Object initDisplayMode(int mode, Object arg) {
    return null;
  }

  public void setDisplayLocation(int x, int y) {
  }

  public void setDisplaySize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public void setDisplayFullScreen(boolean fullScreenMode) {
  }

  public int getDisplayHeight() {
    return height;
  }

  public void setVisible(boolean visible) {
  }

  public byte[] getSnapshot(String imageType) throws MediaException {
    String format = "png";
    if (imageType != null) {
      int at = imageType.indexOf("encoding=");
      format = at < 0 ? "" : imageType.substring(at + 9).split("&")[0];
    }
    try {
      String file = System.getProperty("camera.image");
      if (file != null) {
        return Files.readAllBytes(new File(file).toPath());
      }
      BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(Color.LIGHT_GRAY);
      g.fillRect(0, 0, width, height);
      g.setColor(Color.BLACK);
      g.drawString(new Date().toString(), 4, height / 2);
      g.dispose();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      if (ImageIO.write(image, format, out)) {
        return out.toByteArray();
      }
    } catch (IOException e) {
      throw new MediaException(e.toString());
    }
    throw new MediaException("Unsupported encoding: " + imageType);
  }
}
