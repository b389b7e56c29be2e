/*
 * Runs the shared EntryUpload checks on the Atom service, with Photos as the category and atom as
 * the family, plus a wrong password case.
 */
package com.synevio.blogclient;

import static com.synevio.blogclient.Phone.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class AtomUploadTest extends EntryUpload
{
  @BeforeClass
  public static void startPhone() throws Exception
  {
    startPhone("Atom", true);
  }

  protected String category()
  {
    return "Photos";
  }

  protected String family()
  {
    return "atom";
  }

  /** The picture goes before the text when Layout says so. */
  @Test
  public void uploadsPicture() throws Exception
  {
    uploadsPicture(true);
  }

  /** A wrong password shows the server's 401. */
  @Test
  public void wrongPassword() throws Exception
  {
    // Serving another password makes the phone's login fail; the final restart brings back the
    // secret server for later tests.
    server.stop();
    serve("other", "News", "Travel", "Photos");
    openEditor();
    write("Lost", "Nowhere", null);
    upload();
    expectError(text("servererror.401"));
    server.stop();
    serve("secret", "News", "Travel", "Photos");
  }
}
