package com.synevio.blogclient;

import static com.synevio.blogclient.Phone.*;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class RestartTest
{
  @Test
  public void restart() throws Exception
  {
    start("MetaWeblog");
    press("New");
    await(unnamed.EntryEditor.class, null);
    type("Title", "Kept");
    type("Text", "body");
    press(text("options.label"));
    choose(text("save.label"));
    await(unnamed.EntryEditor.class, null);
    press(javax.microedition.lcdui.Command.BACK);
    await(List.class, "My Blogs");
    org.microemu.MIDletBridge.getMIDletAccess().destroyApp(true);
    launch();
    press("Unpublished");
    List posts = await(List.class, "Unpublished");
    assertEquals("Kept", posts.getString(0));
  }
}
