/*
 * Stand-in for the phone's file system: maps a phone path such as "0:/Pictures/a.jpg", or its
 * "file:///0:/Pictures/a.jpg" URL, to a file under the folder named by the system property
 * standin.phone (default "phone"). Each root of the phone ("0:/") is a subfolder of that folder.
 */
package standin;

import java.io.File;

public final class PhoneFiles
{
  private PhoneFiles()
  {
  }

  public static File root()
  {
    return new File(System.getProperty("standin.phone", "phone"));
  }

  public static File outbox()
  {
    return new File(System.getProperty("standin.outbox", "outbox"));
  }

  public static File toFile(String pathOrUrl)
  {
    String path = pathOrUrl.startsWith("file:///") ? pathOrUrl.substring(8) : pathOrUrl;
    return new File(root(), path);
  }
}
