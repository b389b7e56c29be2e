package unnamed;

import com.synevio.blogclient.BlogClientMIDlet;

import javax.microedition.lcdui.Image;

/**
 * Picks the icon of a file by its extension from the fileicon.* texts.
 */
public final class IconLoader
{
  /**
   * An extension with no fileicon key gets the fileicon.unknown icon; null when the image cannot
   * be loaded.
   */
  public static final Image getIcon(String fileName)
  {
    String path = BlogClientMIDlet.getString("fileicon." + Attachment.extension(fileName));
    if(null == path)
    {
      path = BlogClientMIDlet.getString("fileicon.unknown");
    }
    try
    {
      return Image.createImage(path);
    }
    catch(Exception exception)
    {
      return null;
    }
  }
}
