/*
 * Stand-in for the JSR-135 VideoControl (MicroEmulator has none), with the members the camera
 * screen uses.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control
{
  int USE_DIRECT_VIDEO = 1;

  Object initDisplayMode(int mode, Object arg);

  void setDisplayLocation(int x, int y);

  void setVisible(boolean visible);

  int getSourceWidth();

  int getSourceHeight();

  byte[] getSnapshot(String imageType) throws MediaException;
}
