package unnamed;

import com.siemens.mp.io.file.FileConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

/**
 * A file on the phone attached to an entry. Whether it exists and its size are read once, when it
 * is created; a failure to read them counts as a missing file.
 */
public final class Attachment
{
  public String path;
  public boolean exists = false;
  public String caption = "";
  public int type = 0;
  private int size = 0;
  
  public Attachment(String path)
  {
    this.path = path;
    // The type follows the first part of the MIME type, e.g. "image/png" gives 1.
    String mime = mimeType();
    if(mime.startsWith("image/"))
    {
      type = 1;
    }
    else if(mime.startsWith("audio/"))
    {
      type = 2;
    }
    else if(mime.startsWith("video/"))
    {
      type = 3;
    }
    try
    {
      FileConnection connection = open();
      try
      {
        exists = connection.exists();
        if(exists)
        {
          size = (int)connection.fileSize();
        }
      }
      finally
      {
        connection.close();
      }
    }
    catch(Exception exception)
    {
      exists = false;
    }
  }
  
  /**
   * The part after the last '/', e.g. "0:/Pictures/a.jpg" gives "a.jpg".
   */
  public final String fileName()
  {
    return path.substring(path.lastIndexOf('/') + 1);
  }
  
  /**
   * The size in bytes, 0 for a missing file.
   */
  public final int size()
  {
    return size;
  }
  
  public final byte[] read() throws IOException
  {
    FileConnection connection = open();
    try
    {
      InputStream in = connection.openInputStream();
      try
      {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while((count = in.read(buffer)) != -1)
        {
          out.write(buffer, 0, count);
        }
        return out.toByteArray();
      }
      finally
      {
        in.close();
      }
    }
    finally
    {
      connection.close();
    }
  }
  
  public final String mimeType()
  {
    String extension = extension(path);
    if(extension.equals("jpg") || extension.equals("jpeg"))
      return "image/jpeg";
    if(extension.equals("png"))
      return "image/png";
    if(extension.equals("gif"))
      return "image/gif";
    if(extension.equals("bmp"))
      return "image/bmp";
    if(extension.equals("amr"))
      return "audio/amr";
    if(extension.equals("wav"))
      return "audio/x-wav";
    if(extension.equals("mid") || extension.equals("midi"))
      return "audio/midi";
    if(extension.equals("mp3"))
      return "audio/mpeg";
    if(extension.equals("3gp"))
      return "video/3gpp";
    return "application/octet-stream";
  }
  
  /**
   * Opens the file itself; the caller closes the connection.
   */
  final FileConnection open() throws IOException
  {
    return (FileConnection)Connector.open("file:///" + path);
  }
  
  /**
   * The text after the last '.' of the name, as written; "" when the name has none.
   */
  static final String extension(String name)
  {
    int dot = name.lastIndexOf('.');
    if(-1 == dot)
    {
      return "";
    }
    return name.substring(dot + 1);
  }
}
