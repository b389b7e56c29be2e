package com.synevio.blogclient;

import org.junit.BeforeClass;

/** Uploading through the Blogger API: the title travels in the content, no categories. */
public class BloggerUploadTest extends EntryUpload
{
  @BeforeClass
  public static void startPhone() throws Exception
  {
    startPhone("Blogger", false);
  }

  protected String category()
  {
    return null;
  }

  protected String family()
  {
    return "blogger";
  }
}
