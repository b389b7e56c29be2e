/*
 * Stand-in for the phone playing a media file (file:///...). The clip plays silently for its length:
 * an AMR-NB file 20 ms a frame, a video of concatenated JPEG frames (as the stand-in camera records)
 * one second a frame, with its frame size for the video window; any other file one second.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.microedition.media.Player;

public final class MediaFile
{
  static final byte[] AMR_MAGIC = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
  /** Header byte of an AMR-NB NO_DATA frame: frame type 15, quality bit set. */
  static final int AMR_NO_DATA = 0x7C;
  /** Bytes of an AMR-NB frame, header included, by frame type. */
  private static final int[] AMR_FRAME_BYTES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

  private MediaFile()
  {
  }

  public static Player open(String locator) throws IOException
  {
    byte[] data = Files.readAllBytes(PhoneFiles.toFile(locator).toPath());
    if (data.length >= AMR_MAGIC.length
        && Arrays.equals(Arrays.copyOf(data, AMR_MAGIC.length), AMR_MAGIC))
    {
      int frames = 0;
      for (int i = AMR_MAGIC.length; i < data.length; i += AMR_FRAME_BYTES[(data[i] >> 3) & 0x0F])
      {
        frames++;
      }
      return new MediaPlayer("audio/amr", frames * 20L);
    }
    if (data.length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8)
    {
      ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
      reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(data)));
      MediaPlayer player = new MediaPlayer("video/x-motion-jpeg", reader.getNumImages(true) * 1000L);
      player.setControls(new VideoView(reader.getWidth(0), reader.getHeight(0)));
      reader.dispose();
      return player;
    }
    return new MediaPlayer("application/octet-stream", 1000);
  }
}
