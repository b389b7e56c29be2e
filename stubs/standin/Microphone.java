/*
 * Stand-in for the phone's microphone (capture://audio). It hears nothing: a recording is an AMR-NB
 * file of one-byte NO_DATA frames, one per 20 ms recorded.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import javax.microedition.media.Player;

public final class Microphone
{
  private Microphone()
  {
  }

  public static Player open()
  {
    MediaPlayer player = new MediaPlayer("audio/amr", -1);
    player.setControls(new Recorder(player)
    {
      void write(OutputStream out, long ms) throws IOException
      {
        out.write(MediaFile.AMR_MAGIC);
        for (long frame = 0; frame < ms / 20; frame++)
        {
          out.write(MediaFile.AMR_NO_DATA);
        }
      }
    });
    return player;
  }
}
