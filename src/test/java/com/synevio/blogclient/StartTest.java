package com.synevio.blogclient;

import static com.synevio.blogclient.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.EntryEditor;

public class StartTest
{
  /**
   * The first start builds the blog from the descriptor and shows it on My Blogs; blog,
   * fetched categories and drafts are there again when the MIDlet is started a second time.
   */
  @Test
  public void startsOnMyBlogsAndKeepsItsDataOverARestart() throws Exception
  {
    start("MetaWeblog");
    List blogs = await(List.class, text("myblogs.title"));
    assertEquals(1, blogs.size());
    assertEquals("Test Blog", blogs.getString(0));
    for (String key : new String[] {"newentry.label", "published.label", "unpublished.label", "invite.label", "exit.label"})
      assertNotNull(key, command(text(key)));

    press(text("newentry.label"));
    await(EntryEditor.class, text("createnewentry.title"));
    type(text("title.label"), "Kept");
    type(text("text.label"), "body");
    press(text("options.label"));
    choose(text("save.label"));
    await(EntryEditor.class, null);
    press(Command.BACK);
    await(List.class, text("myblogs.title"));

    MIDletBridge.getMIDletAccess().destroyApp(true);
    launch();
    assertEquals("Test Blog", ((List) current()).getString(0));
    press(text("newentry.label"));
    await(EntryEditor.class, null);
    ChoiceGroup categories = (ChoiceGroup) item(text("category.label"));
    assertEquals(3, categories.size());
    assertEquals("Travel", categories.getString(1));
    press(Command.BACK);
    await(List.class, text("myblogs.title"));
    press(text("unpublished.label"));
    List drafts = await(List.class, text("unpublished.label"));
    assertEquals(1, drafts.size());
    assertEquals("Kept", drafts.getString(0));

    // A first start while the server is down stores no categories; the next start fetches them.
    server.stop();
    MIDletBridge.getMIDletAccess().destroyApp(true);
    for (File store : new File(dir, "home/.microemulator/suite-null").listFiles())
      store.delete();
    launch();
    assertEquals(0, EntryUpload.blog().categories.size());
    MIDletBridge.getMIDletAccess().destroyApp(true);
    EntryUpload.serve("secret", "News", "Travel");
    launch();
    waitUntil(() -> EntryUpload.blog().categories.size() == 2);
  }
}
