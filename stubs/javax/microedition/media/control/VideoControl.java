// Stands in for JSR-135's javax.microedition.media.control.VideoControl, which MicroEmulator
// 2.0.4 lacks: only the members the program calls. The camera stand-in
// (in javax.microedition.media.Manager) implements it.
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * Defines no mode constants, unlike JSR-135's USE_DIRECT_VIDEO.
 */
public interface VideoControl extends Control {
  Object initDisplayMode(int mode, Object arg);

  void setDisplayLocation(int x, int y);

  void setDisplaySize(int width, int height) throws MediaException;

  void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

  int getDisplayHeight();

  void setVisible(boolean visible);

  byte[] getSnapshot(String imageType) throws MediaException;
}
