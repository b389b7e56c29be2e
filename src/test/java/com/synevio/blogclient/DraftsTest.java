/*
 * Drives the phone's screens through the Phone helpers to check drafts: saving, reopening, editing
 * and deleting unpublished entries, listing an uploaded entry as published, and how draft titles
 * are shortened in the lists. One phone and one draft store are started in the class setup and
 * shared by both tests. Each test starts by pressing New Entry, so it expects My Blogs on display.
 * Each test ends with myBlogs() so the next one finds that screen again.
 */
package com.synevio.blogclient;

import static com.synevio.blogclient.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.BlogManager;
import unnamed.BlogConfig;
import unnamed.EntryEditor;
import unnamed.FileBrowser;
import unnamed.PreviewForm;

public class DraftsTest
{
  @BeforeClass
  public static void startPhone() throws Exception
  {
    // With video capture off, Insert > Picture/Video opens the file browser that attach() awaits,
    // and not the camera.
    System.setProperty("supports.video.capture", "false");
    start("MetaWeblog");
    // the categories are fetched on the first start; the editor shows them once stored
    waitUntil(() -> ((BlogConfig) blogs().elementAt(0)).categories.size() == 3);
  }

  /**
   * Wraps the checked exceptions of the blog store so this can be called inside a waitUntil
   * lambda.
   */
  private static java.util.Vector<?> blogs()
  {
    try
    {
      return BlogManager.getInstance().getBlogs();
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  /** Picks the file 0:/Pictures/NAME through Insert > Picture/Video and the file browser. */
  private static void attach(String name)
  {
    press(text("insert.label"));
    choose(text("picturevideo.label"));
    // The browser's top level has an empty title; the next choices walk down to the phone folder
    // 0:/Pictures/.
    await(FileBrowser.class, "");
    choose("0:/");
    choose("Pictures/");
    choose(name);
    await(EntryEditor.class, null);
  }

  private static void option(String key)
  {
    press(text("options.label"));
    await(List.class, text("options.label"));
    choose(text(key));
  }

  private static void myBlogs()
  {
    press(Command.BACK);
    await(List.class, text("myblogs.title"));
  }

  /**
   * Save stores an unpublished draft; Unpublished lists it, Edit reopens it with title, text,
   * category and attachment and saves it in place, Delete removes it; an uploaded entry is listed under Published and
   * View previews it.
   */
  @Test
  public void savesEditsDeletesAndViewsDrafts() throws Exception
  {
    // 700 zero bytes, below 1024, so the attachment label later reads "a.jpg 700 Bytes" and not a
    // KB figure.
    Files.write(new File(dir, "phone/0:/Pictures/a.jpg").toPath(), new byte[700]);
    newEntry("Walking in the hills", "Long walk");
    ChoiceGroup category = (ChoiceGroup) item(text("category.label"));
    // Index 1 is the category the reopened draft must show as "Travel". setSelectedIndex alone
    // does not reach the form's listener, so notifyStateChanged follows to make the editor
    // register the change.
    category.setSelectedIndex(1, true);
    category.notifyStateChanged();
    attach("a.jpg");
    option("save.label");
    await(EntryEditor.class, null);
    myBlogs();

    // The 20-character title is listed as its first 12 characters plus "...", so "Walking in the
    // hills" appears as "Walking in t...".
    select(unpublished(), "Walking in t...");
    press(text("edit.label"));
    await(EntryEditor.class, null);
    assertEquals("Walking in the hills", ((TextField) item(text("title.label"))).getString());
    assertEquals("Long walk", ((TextField) item(text("text.label"))).getString());
    ChoiceGroup reopened = (ChoiceGroup) item(text("category.label"));
    assertEquals("Travel", reopened.getString(reopened.getSelectedIndex()));
    assertEquals("a.jpg 700 Bytes", attachment());
    // The new 10-character title is short enough to be listed whole. The check after saving that
    // the old cut title is gone shows the draft was saved over, not added as a second one.
    type(text("title.label"), "Walking on");
    option("save.label");
    await(EntryEditor.class, null);
    myBlogs();
    List drafts = unpublished();
    assertFalse(titles(drafts).contains("Walking in t..."));
    int count = drafts.size();
    select(drafts, "Walking on");
    press(text("delete.label"));
    // Delete updates the same List object, so its size is polled until one entry is gone.
    waitUntil(() -> drafts.size() == count - 1);
    assertFalse(titles(drafts).contains("Walking on"));
    myBlogs();

    newEntry("Home again", "Back home");
    option("upload.label");
    awaitAlert(text("uploadsuccess.text"));
    press(Command.OK);
    // post(1) is the first post the server stored, which must be this entry's title.
    assertEquals("Home again", post(1).getProperty("title"));
    await(EntryEditor.class, null);
    myBlogs();
    press(text("published.label"));
    List published = await(List.class, text("published.label"));
    // The list's titles are joined by ArrayList.toString, so exactly one published entry must be
    // present. View then previews the selected first entry.
    assertEquals("[Home again]", titles(published).toString());
    press(text("view.label"));
    await(PreviewForm.class, text("preview.label"));
    assertEquals("Home again", ((StringItem) item(text("title.label"))).getText());
    assertEquals("Back home", ((StringItem) item(text("text.label"))).getText());
    myBlogs();
  }

  /**
   * Options lists Save only while the entry has unsaved edits; the draft lists show
   * titles of up to 15 characters whole, longer ones as 12 characters and "...", an untitled draft
   * by its text.
   */
  @Test
  public void saveOnlyWhileModifiedAndListTitlesCut()
  {
    press(text("newentry.label"));
    await(EntryEditor.class, null);
    // A fresh editor has no edits, so Save is missing. BACK closes the options list and returns to
    // the editor.
    assertFalse(options().contains(text("save.label")));
    press(Command.BACK);
    await(EntryEditor.class, null);
    // "Fifteen chars!!" is 15 characters, the longest title listed whole.
    type(text("title.label"), "Fifteen chars!!");
    assertTrue(options().contains(text("save.label")));
    choose(text("save.label"));
    await(EntryEditor.class, null);
    assertFalse(options().contains(text("save.label")));
    press(Command.BACK);
    await(EntryEditor.class, null);
    myBlogs();
    // With an empty title the 16-character text names the draft and is cut to "Sixteen char...".
    newEntry("", "Sixteen chars!!!");
    option("save.label");
    await(EntryEditor.class, null);
    myBlogs();
    java.util.List<String> titles = titles(unpublished());
    assertTrue(titles.toString(), titles.contains("Fifteen chars!!"));
    assertTrue(titles.toString(), titles.contains("Sixteen char..."));
    myBlogs();
  }

  private static void newEntry(String title, String body)
  {
    press(text("newentry.label"));
    await(EntryEditor.class, null);
    type(text("title.label"), title);
    type(text("text.label"), body);
  }

  /**
   * Leaves the options list open; the caller must choose an entry or press BACK.
   */
  private static java.util.List<String> options()
  {
    press(text("options.label"));
    return titles(await(List.class, text("options.label")));
  }

  private static List unpublished()
  {
    press(text("unpublished.label"));
    return await(List.class, text("unpublished.label"));
  }

  private static void select(List list, String entry)
  {
    // An absent title gives index -1 from indexOf, which List.setSelectedIndex rejects.
    list.setSelectedIndex(titles(list).indexOf(entry), true);
  }

  private static java.util.List<String> titles(List list)
  {
    java.util.List<String> names = new java.util.ArrayList<>();
    for (int i = 0; i < list.size(); i++)
      names.add(list.getString(i));
    return names;
  }
}
