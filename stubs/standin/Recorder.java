/*
 * Stand-in for the phone's JSR-135 recording: counts the time recorded while the player runs and,
 * on commit, has the device write a file of that length to the record location.
 */
package standin;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

abstract class Recorder implements RecordControl
{
  private final MediaPlayer player;
  private String location;
  private boolean recording;
  private long recordedMs;
  /** When the current stretch of recording began, or -1 while the player is not started. */
  private long since = -1;

  Recorder(MediaPlayer player)
  {
    this.player = player;
  }

  /** Writes a recording of the given length. */
  abstract void write(OutputStream out, long ms) throws IOException;

  public void setRecordLocation(String locator)
  {
    synchronized (player)
    {
      location = locator;
    }
  }

  /** Records from now, or from the player's start when it is not started yet. */
  public void startRecord()
  {
    synchronized (player)
    {
      if (recording)
      {
        return;
      }
      recording = true;
      since = player.getState() == Player.STARTED ? System.currentTimeMillis() : -1;
      player.post(PlayerListener.RECORD_STARTED, player.getMediaTime());
    }
  }

  void playerStarted()
  {
    if (recording)
    {
      since = System.currentTimeMillis();
    }
  }

  public void stopRecord()
  {
    synchronized (player)
    {
      if (!recording)
      {
        return;
      }
      if (since >= 0)
      {
        recordedMs += System.currentTimeMillis() - since;
      }
      since = -1;
      recording = false;
      player.post(PlayerListener.RECORD_STOPPED, player.getMediaTime());
    }
  }

  /** Writes the recording to the record location, which must be set again for the next one. */
  public void commit() throws IOException
  {
    long ms;
    String target;
    synchronized (player)
    {
      stopRecord();
      ms = recordedMs;
      target = location;
      recordedMs = 0;
      location = null;
    }
    try (OutputStream out = new FileOutputStream(PhoneFiles.toFile(target)))
    {
      write(out, ms);
    }
  }

  /** Discards the recording not yet committed. */
  public void reset()
  {
    synchronized (player)
    {
      stopRecord();
      recordedMs = 0;
    }
  }
}
