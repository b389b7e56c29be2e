/*
 * Stand-in for the phone's JSR-135 Manager, replacing MicroEmulator's, which has no player for any
 * locator: the camera (capture://video), the microphone (capture://audio) and phone files
 * (file:///...) are served by the devices in standin. playTone stays as MicroEmulator had it.
 */
package javax.microedition.media;

import java.io.IOException;
import org.microemu.midp.media.audio.PCTone;
import standin.Camera;
import standin.MediaFile;
import standin.Microphone;

public final class Manager
{
  private static final PCTone TONE = new PCTone();

  private Manager()
  {
  }

  public static Player createPlayer(String locator) throws IOException, MediaException
  {
    if (locator.equals("capture://video"))
    {
      return Camera.open();
    }
    if (locator.equals("capture://audio"))
    {
      return Microphone.open();
    }
    if (locator.startsWith("file:///"))
    {
      return MediaFile.open(locator);
    }
    throw new MediaException("no player for " + locator);
  }

  public static synchronized void playTone(int frequency, int time, int volume) throws MediaException
  {
    TONE.play(frequency, time, volume);
  }
}
