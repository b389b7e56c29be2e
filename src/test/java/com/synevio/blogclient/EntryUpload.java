package com.synevio.blogclient;

import static com.synevio.blogclient.Phone.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import standin.BlogServer;
import unnamed.BlogConfig;
import unnamed.BlogManager;
import unnamed.EntryEditor;

/**
 * Uploading an entry through one HTTP API (the subclass starts the phone with it), and the steps
 * the upload tests of every API share: write, upload, attach, serve.
 */
public abstract class EntryUpload
{
  /** The category to pick on the form, null for an API without categories. */
  protected abstract String category();

  /** The server's name of the method family that stores the post. */
  protected abstract String family();

  /** Starts a phone without camera; waits for the categories the first start fetches. */
  static void startPhone(String api, boolean categories) throws Exception
  {
    System.setProperty("supports.video.capture", "false");
    start(api);
    if (categories)
      waitUntil(() -> blog().categories.size() > 0);
  }

  static BlogConfig blog()
  {
    try
    {
      return (BlogConfig) BlogManager.getInstance().getBlogs().elementAt(0);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /** Dismisses alerts and goes back until My Blogs is on display. */
  @After
  public void backToMyBlogs()
  {
    for (int i = 0; i < 5 && !(current() instanceof List && text("myblogs.title").equals(current().getTitle())); i++)
    {
      Displayable shown = current();
      press(shown instanceof Alert ? Command.OK : Command.BACK);
      waitUntil(() -> current() != shown);
    }
  }

  /** Title, text and category reach the server; the draft is published and the form empty. */
  @Test
  public void uploadsEntry() throws Exception
  {
    openEditor();
    write("Trip <1> über", "Went to <b>Rome</b> & back", category());
    uploadSucceeds();
    Properties post = lastPost();
    assertEquals(family(), post.getProperty("api"));
    assertEquals("Trip <1> über", post.getProperty("title"));
    assertEquals("Went to <b>Rome</b> & back", post.getProperty("content"));
    assertEquals(category() == null ? "" : category(), post.getProperty("categories"));
    assertEquals("", ((TextField) item(text("title.label"))).getString());
    assertEquals("", ((TextField) item(text("text.label"))).getString());
    press(Command.BACK);
    await(List.class, text("myblogs.title"));
    press(text("published.label"));
    List published = await(List.class, text("published.label"));
    assertEquals("Trip <1> über", published.getString(published.size() - 1));
  }

  static EntryEditor openEditor()
  {
    await(List.class, text("myblogs.title"));
    press(text("newentry.label"));
    return await(EntryEditor.class, null);
  }

  /** Types title and text and, when given, picks the category on the form's choice. */
  static void write(String title, String body, String category)
  {
    type(text("title.label"), title);
    type(text("text.label"), body);
    if (category != null)
    {
      ChoiceGroup choice = (ChoiceGroup) item(text("category.label"));
      for (int i = 0; i < choice.size(); i++)
        if (choice.getString(i).equals(category))
          choice.setSelectedIndex(i, true);
      choice.notifyStateChanged();
    }
  }

  /** Options > Upload on the editor. */
  static void upload()
  {
    option("upload.label");
  }

  /** Upload shows uploadsuccess.text, and OK returns to the editor. */
  static void uploadSucceeds()
  {
    upload();
    awaitAlert(text("uploadsuccess.text"));
    press(Command.OK);
    await(EntryEditor.class, null);
  }

  /** Options > the given entry on the editor. */
  static void option(String key)
  {
    await(EntryEditor.class, null);
    press(text("options.label"));
    await(List.class, text("options.label"));
    choose(text(key));
  }

  /** Shows the error alert with this text and returns to the editor. */
  static void expectError(String message)
  {
    awaitAlert(text("error.label") + message);
    press(Command.OK);
    await(EntryEditor.class, null);
  }

  /** The newest post on the server. */
  static Properties lastPost() throws Exception
  {
    return post(new File(dir, "server/posts").list().length);
  }

  /** Starts the stand-in server again (after server.stop()) with this password and these categories. */
  static void serve(String password, String... categories) throws Exception
  {
    server = BlogServer.start(port, new File(dir, "server"), "alice", password, categories);
  }

  /**
   * A real JPEG picked from 0:/Pictures is stored by the server, and the post holds its img tag
   * after the text, or before it when Layout says so.
   */
  static void uploadsPicture(boolean before) throws Exception
  {
    File picture = new File(dir, "phone/0:/Pictures/sea.jpg");
    ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", picture);
    openEditor();
    write("Sea", "Blue", null);
    press(text("insert.label"));
    await(List.class, text("insertmedia.title"));
    choose(text("picturevideo.label"));
    choose("0:/");
    choose("Pictures/");
    choose("sea.jpg");
    await(EntryEditor.class, null);
    waitUntil(() -> command(text("delete.label")) != null);
    if (before)
    {
      option("layout.label");
      await(unnamed.PositionChooser.class, text("layout.label"));
      ChoiceGroup position = (ChoiceGroup) ((unnamed.PositionChooser) current()).get(0);
      position.setSelectedIndex(1, true);
      position.notifyStateChanged();
      press(text("ok.label"));
    }
    uploadSucceeds();
    File stored = new File(dir, "server/media/sea.jpg");
    assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(stored.toPath()));
    String tag = "<img src=\"http://127.0.0.1:" + port + "/media/sea.jpg\"/>";
    Properties post = lastPost();
    assertEquals(before ? tag + "<br />Blue" : "Blue<br />" + tag, post.getProperty("content"));
  }
}
