/*
 * Stand-in for the phone's file connection: a file:/// URL opened on the file that
 * PhoneFiles.toFile maps it to.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import com.siemens.mp.io.file.FileConnection;

public final class PhoneFileConnection implements FileConnection
{
  private final File file;

  public PhoneFileConnection(String url)
  {
    file = PhoneFiles.toFile(url);
  }

  public boolean exists()
  {
    return file.exists();
  }

  public boolean isDirectory()
  {
    return file.isDirectory();
  }

  public Enumeration list() throws IOException
  {
    File[] files = file.listFiles();
    if (files == null)
      throw new IOException("Not a folder: " + file);
    Arrays.sort(files);
    Vector names = new Vector();
    for (int i = 0; i < files.length; i++)
      names.addElement(files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName());
    return names.elements();
  }

  public long fileSize() throws IOException
  {
    return file.exists() ? file.length() : -1;
  }

  public void create() throws IOException
  {
    if (!file.createNewFile())
      throw new IOException("Already exists: " + file);
  }

  public void delete() throws IOException
  {
    if (!file.delete())
      throw new IOException("Cannot delete: " + file);
  }

  public InputStream openInputStream() throws IOException
  {
    return new FileInputStream(file);
  }

  public DataInputStream openDataInputStream() throws IOException
  {
    return new DataInputStream(openInputStream());
  }

  public OutputStream openOutputStream() throws IOException
  {
    return new FileOutputStream(file);
  }

  public DataOutputStream openDataOutputStream() throws IOException
  {
    return new DataOutputStream(openOutputStream());
  }

  /**
   * Closing does nothing here, so the connection stays usable afterwards, whereas a closed GCF
   * Connection throws IOException from any method that does I/O.
   */
  public void close()
  {
  }
}
