package com.synevio.blogclient;

import org.junit.BeforeClass;

/** Uploading through the Movable Type API: categories by id from mt.getCategoryList, set after the post. */
public class MovableTypeUploadTest extends EntryUpload
{
  @BeforeClass
  public static void startPhone() throws Exception
  {
    startPhone("Movable Type", true);
  }

  protected String category()
  {
    return "Photos";
  }

  protected String family()
  {
    return "metaWeblog";
  }
}
