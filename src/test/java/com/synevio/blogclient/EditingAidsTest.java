/*
 * Checks the editor's editing aids on one shared phone: links, lists, style tags, preview, layout
 * and delete, plus edge cases where a list does not fit, a delete is cancelled or a link has no
 * description. Unlike the drafts tests, option() here takes a label that is already translated.
 * This lets a test choose the "* "-marked style entries. body() first waits for the editor, so
 * each call also confirms the return from a sub-screen. Both tests end on My Blogs.
 */
package com.synevio.blogclient;

import static com.synevio.blogclient.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.EntryEditor;
import unnamed.FileBrowser;
import unnamed.LinkEditor;
import unnamed.ListEditor;
import unnamed.PositionChooser;
import unnamed.PreviewForm;

public class EditingAidsTest
{
  @BeforeClass
  public static void startPhone() throws Exception
  {
    System.setProperty("supports.video.capture", "false");
    start("MetaWeblog");
  }

  private static void option(String label)
  {
    press(text("options.label"));
    await(List.class, text("options.label"));
    choose(label);
  }

  private static String body()
  {
    await(EntryEditor.class, null);
    return ((TextField) item(text("text.label"))).getString();
  }

  private static void newEntry(String title, String body)
  {
    press(text("newentry.label"));
    await(EntryEditor.class, null);
    type(text("title.label"), title);
    type(text("text.label"), body);
  }

  private static void myBlogs()
  {
    press(Command.BACK);
    await(List.class, text("myblogs.title"));
  }

  /**
   * Insert Link, Insert List and the style tags go in at the caret, the menu marks the open
   * style; Preview shows title, text and attachment; Layout keeps the chosen place; Delete, on OK,
   * empties the form.
   */
  @Test
  public void editingAidsWorkOnTheEntry() throws Exception
  {
    // A 4×3 JPEG, so the preview's image item can be checked by its width of 4.
    BufferedImage picture = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
    ImageIO.write(picture, "jpg", new File(dir, "phone/0:/Pictures/a.jpg"));
    newEntry("Tips", "Hi ");

    option(text("insertlink.label"));
    await(LinkEditor.class, text("insertlink.label"));
    type(text("url.label"), "http://x.org");
    type(text("description.label"), "X");
    press(text("ok.label"));
    // The anchor is appended after the typed "Hi ", where the caret stands.
    assertEquals("Hi <a href=\"http://x.org\">X</a>", body());

    option(text("insertlist.title"));
    Form list = await(ListEditor.class, text("insertlist.title"));
    ((ChoiceGroup) item(text("type.label"))).setSelectedIndex(1, true);
    type(text("listitem.label"), "one");
    press(text("insert.label"));
    // Insert adds a new item field, making the form three items: the type choice, the first item
    // and the new field at index 2.
    waitUntil(() -> list.size() == 3);
    ((TextField) list.get(2)).setString("two");
    press(text("ok.label"));
    assertTrue(body().endsWith("X</a><ul><li>one</li><li>two</li></ul>"));

    for (String style : new String[] {"bold", "italic", "underline"})
    {
      // Choosing a style opens its tag. The menu then lists the style with a "* " prefix, and
      // choosing that entry closes the tag. The result is an empty <b></b>, then <i></i> and
      // <u></u>.
      option(text(style + ".label"));
      body();
      option("* " + text(style + ".label"));
    }
    String text = body();
    assertTrue(text.endsWith("</ul><b></b><i></i><u></u>"));

    press(text("insert.label"));
    choose(text("picturevideo.label"));
    await(FileBrowser.class, "");
    choose("0:/");
    choose("Pictures/");
    choose("a.jpg");
    option(text("preview.label"));
    Form preview = await(PreviewForm.class, text("preview.label"));
    // Four items: title, text, media name and image. The image item is polled for because it may
    // arrive after the form is shown.
    waitUntil(() -> preview.size() == 4);
    assertEquals("Tips", ((StringItem) item(text("title.label"))).getText());
    assertEquals(text, ((StringItem) item(text("text.label"))).getText());
    assertEquals("a.jpg", ((StringItem) item(text("media.label"))).getText());
    assertEquals(4, ((ImageItem) preview.get(3)).getImage().getWidth());
    press(Command.BACK);

    await(EntryEditor.class, null);
    option(text("layout.label"));
    ChoiceGroup place = (ChoiceGroup) await(PositionChooser.class, text("layout.label")).get(0);
    // Index 1 is the place the reopened Layout must still show. notifyStateChanged makes the
    // chooser take the selection.
    place.setSelectedIndex(1, true);
    place.notifyStateChanged();
    press(text("ok.label"));
    await(EntryEditor.class, null);
    option(text("layout.label"));
    assertEquals(1, ((ChoiceGroup) await(PositionChooser.class, text("layout.label")).get(0)).getSelectedIndex());
    press(Command.BACK);

    await(EntryEditor.class, null);
    option(text("delete.label"));
    awaitAlert(text("deleteentry.label"));
    // Yes on the confirmation clears both title and text.
    press(text("yes.label"));
    assertEquals("", body());
    assertEquals("", ((TextField) item(text("title.label"))).getString());
    waitUntil(() -> command(text("insert.label")) != null);
    myBlogs();
  }

  /**
   * A list that does not fit into the text shows notenoughchars.error and leaves the
   * text; No on Delete keeps the entry; a link without description shows its URL.
   */
  @Test
  public void listThatDoesNotFitDeleteCancelledAndLinkWithoutDescription()
  {
    // 9985 characters leave too little room for the list markup, so OK on the list editor shows
    // notenoughchars.error.
    char[] text = new char[9985];
    java.util.Arrays.fill(text, 'x');
    newEntry("Edge", new String(text));
    option(text("insertlist.title"));
    await(ListEditor.class, text("insertlist.title"));
    type(text("listitem.label"), "abc");
    press(text("ok.label"));
    awaitAlert(text("notenoughchars.error"));
    // OK on the alert returns to the list editor, and BACK leaves it without inserting, so the
    // text length stays 9985.
    press(Command.OK);
    await(ListEditor.class, text("insertlist.title"));
    press(Command.BACK);
    assertEquals(9985, body().length());

    option(text("delete.label"));
    awaitAlert(text("deleteentry.label"));
    // No keeps both the text and the title.
    press(text("no.label"));
    assertEquals(9985, body().length());
    assertEquals("Edge", ((TextField) item(text("title.label"))).getString());

    option(text("delete.label"));
    awaitAlert(text("deleteentry.label"));
    press(text("yes.label"));
    assertEquals("", body());
    option(text("insertlink.label"));
    await(LinkEditor.class, text("insertlink.label"));
    type(text("url.label"), "http://y.org");
    press(text("ok.label"));
    // With no description typed, the URL is used as the link text.
    assertEquals("<a href=\"http://y.org\">http://y.org</a>", body());
    myBlogs();
  }
}
