package com.synevio.blogclient;

import static com.synevio.blogclient.Phone.*;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.CategoryList;
import unnamed.EntryEditor;

public class MetaWeblogUploadTest extends EntryUpload
{
  @BeforeClass
  public static void startPhone() throws Exception
  {
    startPhone("MetaWeblog", true);
  }

  protected String category()
  {
    return "Travel";
  }

  protected String family()
  {
    return "metaWeblog";
  }

  /** The picture goes after the text by default. */
  @Test
  public void uploadsPicture() throws Exception
  {
    uploadsPicture(false);
  }

  /**
   * Options > Category lists the stored categories; Update fetches the server's, stores them
   * and rebuilds list and choice; picking one (after a Save) sets it on the uploaded entry.
   */
  @Test
  public void updatesAndPicksCategories() throws Exception
  {
    server.stop();
    serve("secret", "News", "Travel", "Photos", "Food");
    openEditor();
    write("Dinner", "Pasta", null);
    option("save.label");
    option("category.label");
    assertEquals(3, await(CategoryList.class, text("categories.title")).size());
    press(text("update.label"));
    awaitAlert(text("updatecategoriessuccess.text"));
    press(Command.OK);
    CategoryList list = await(CategoryList.class, text("categories.title"));
    assertEquals("Food", list.getString(3));
    assertEquals(4, blog().categories.size());
    choose("Food");
    await(EntryEditor.class, null);
    ChoiceGroup choice = (ChoiceGroup) item(text("category.label"));
    assertEquals(4, choice.size());
    uploadSucceeds();
    assertEquals("Food", lastPost().getProperty("categories"));
  }

  /**
   * A list and a style tag inserted after a Save reach the server as the text shows them,
   * and a ´ in the title is posted as it is.
   */
  @Test
  public void uploadsInsertsMadeAfterASave() throws Exception
  {
    openEditor();
    write("Pets", "My pets:", null);
    option("save.label");
    option("insertlist.title");
    await(unnamed.ListEditor.class, text("insertlist.title"));
    type(text("listitem.label"), "cat");
    press(text("ok.label"));
    uploadSucceeds();
    assertEquals("My pets:<ol><li>cat</li></ol>", lastPost().getProperty("content"));
    write("it\u00b4s fine", "Tea", null);
    option("save.label");
    option("italic.label");
    uploadSucceeds();
    assertEquals("it\u00b4s fine", lastPost().getProperty("title"));
    assertEquals("Tea<i>", lastPost().getProperty("content"));
  }

  /** A wrong password shows the server's fault text; a stopped server shows connect.error. */
  @Test
  public void uploadErrors() throws Exception
  {
    openEditor();
    write("Lost", "Nowhere", null);
    server.stop();
    upload();
    expectError(text("connect.error"));
    serve("other", "News", "Travel", "Photos");
    upload();
    expectError(text("servererror.error") + "Invalid username or password");
    server.stop();
    serve("secret", "News", "Travel", "Photos");
  }
}
