/*
 * Stand-in for the Siemens image file functions: writes a MIDP image to a phone file (format 2
 * JPEG, otherwise PNG) and reads a picture file back as a MIDP image of a given size, through
 * javax.imageio on the folder that standin.PhoneFiles maps the phone path to.
 */
package com.siemens.mp.lcdui;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import javax.imageio.ImageIO;
import standin.PhoneFiles;

public final class Image
{
  private Image()
  {
  }

  public static void writeImageToFile(javax.microedition.lcdui.Image img, String phonePath, int format)
      throws IOException
  {
    int width = img.getWidth();
    int height = img.getHeight();
    int[] rgb = new int[width * height];
    img.getRGB(rgb, 0, width, 0, 0, width, height);
    boolean jpeg = format == 2;
    // The JPEG writer takes no alpha channel.
    BufferedImage picture = new BufferedImage(width, height,
        jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
    picture.setRGB(0, 0, width, height, rgb, 0, width);
    if (!ImageIO.write(picture, jpeg ? "jpg" : "png", PhoneFiles.toFile(phonePath)))
    {
      throw new IOException("no image writer");
    }
  }

  public static javax.microedition.lcdui.Image createImageFromFile(String phonePath, int width, int height)
      throws IOException
  {
    BufferedImage picture = ImageIO.read(PhoneFiles.toFile(phonePath));
    if (picture == null)
    {
      throw new IOException("not a picture: " + phonePath);
    }
    BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = scaled.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(picture, 0, 0, width, height, null);
    g.dispose();
    int[] rgb = scaled.getRGB(0, 0, width, height, null, 0, width);
    return javax.microedition.lcdui.Image.createRGBImage(rgb, width, height, true);
  }
}
