package com.synevio.blogclient;

import static com.synevio.blogclient.Phone.*;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest
{
  @BeforeClass
  public static void startPhone() throws Exception
  {
    start("MetaWeblog");
  }

  /** J1: My Blogs lists the descriptor's blog, with its commands. */
  @Test
  public void showsMyBlogsWithTheDescriptorsBlog()
  {
    List blogs = await(List.class, "My Blogs");
    assertEquals(1, blogs.size());
    assertEquals("Test Blog", blogs.getString(0));
    for (String label : new String[] {"New", "Published", "Unpublished", "Invite A Friend", "Exit"})
      org.junit.Assert.assertNotNull(label, command(label));
  }
}
