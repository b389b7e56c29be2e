/*
 * Stand-in for the phone's video window on a canvas. The emulator shows no video, so it only
 * reports the source size; a played file gives no snapshots.
 */
package standin;

import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

class VideoView implements VideoControl
{
  private final int width;
  private final int height;

  VideoView(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public Object initDisplayMode(int mode, Object arg)
  {
    return null;
  }

  public void setDisplayLocation(int x, int y)
  {
  }

  public void setVisible(boolean visible)
  {
  }

  public int getSourceWidth()
  {
    return width;
  }

  public int getSourceHeight()
  {
    return height;
  }

  public byte[] getSnapshot(String imageType) throws MediaException
  {
    throw new MediaException("no snapshot");
  }
}
