/*
 * Stand-in for the phone's camera (capture://video). Its picture is a colour gradient with the
 * time written on it, 160x120 at source. A snapshot is a JPEG of the asked size; a recording is
 * one JPEG frame per second (begun) concatenated.
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.imageio.ImageIO;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class Camera
{
  static final int WIDTH = 160;
  static final int HEIGHT = 120;

  private Camera()
  {
  }

  public static Player open()
  {
    MediaPlayer player = new MediaPlayer("video/x-motion-jpeg", -1);
    player.setControls(new VideoView(WIDTH, HEIGHT)
    {
      public byte[] getSnapshot(String imageType) throws MediaException
      {
        return snapshot(imageType);
      }
    }, new Recorder(player)
    {
      void write(OutputStream out, long ms) throws IOException
      {
        long first = System.currentTimeMillis() - ms;
        for (long at = 0; at < Math.max(ms, 1); at += 1000)
        {
          ImageIO.write(picture(first + at, WIDTH, HEIGHT), "jpg", out);
        }
      }
    });
    return player;
  }

  /** Takes a snapshot for a type such as "encoding=image/jpeg&width=320&height=240". */
  static byte[] snapshot(String imageType) throws MediaException
  {
    String encoding = "image/jpeg";
    int width = WIDTH;
    int height = HEIGHT;
    if (imageType != null)
    {
      for (String parameter : imageType.split("&"))
      {
        String[] pair = parameter.split("=", 2);
        if (pair[0].equals("encoding"))
        {
          encoding = pair[1];
        }
        else if (pair[0].equals("width"))
        {
          width = Integer.parseInt(pair[1]);
        }
        else if (pair[0].equals("height"))
        {
          height = Integer.parseInt(pair[1]);
        }
      }
    }
    if (!encoding.equals("image/jpeg"))
    {
      throw new MediaException("unsupported encoding " + encoding);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      ImageIO.write(picture(System.currentTimeMillis(), width, height), "jpg", out);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }

  /** The camera's picture at the given time: a gradient whose hue turns with the seconds. */
  private static BufferedImage picture(long time, int width, int height)
  {
    BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = picture.createGraphics();
    float hue = (time % 60000) / 60000f;
    g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(hue, 0.7f, 1f), width, height,
        Color.getHSBColor(hue + 0.5f, 0.7f, 0.4f)));
    g.fillRect(0, 0, width, height);
    g.setColor(Color.WHITE);
    g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(height / 8, 8)));
    g.drawString(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(time)), width / 10, height / 2);
    g.dispose();
    return picture;
  }
}
