package com.synevio.blogclient;

import static com.synevio.blogclient.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.EntryEditor;
import unnamed.FileBrowser;

public class AttachFileTest
{
  @BeforeClass
  public static void startPhone() throws Exception
  {
    System.setProperty("supports.video.capture", "false");
    System.setProperty("supports.audio.capture", "false");
    start("MetaWeblog");
  }

  private static File phone(String path)
  {
    return new File(dir, "phone/" + path);
  }

  /** Opens Insert > media on the editor and waits for the file browser with this title. */
  private static List browse(String media, String title)
  {
    press(text("insert.label"));
    choose(text(media));
    return await(FileBrowser.class, title);
  }

  /** Chooses the entry and waits for the browser showing that folder. */
  private static List enter(String entry, String title)
  {
    choose(entry);
    return await(FileBrowser.class, title);
  }

  /** Waits until the browser has listed as many entries as expected, then compares them. */
  private static void assertListed(String expected, List list)
  {
    waitUntil(() -> list.size() >= expected.split(", ").length);
    java.util.List<String> names = new ArrayList<>();
    for (int i = 0; i < list.size(); i++)
      names.add(list.getString(i));
    assertEquals(expected, names.toString());
  }

  /** Delete on the attachment, answered with Yes or No. */
  private static void removeAttachment(String name, String answer)
  {
    press(text("delete.label"));
    awaitAlert(BlogClientMIDlet.getText("deletefile.label", name));
    press(text(answer));
    await(EntryEditor.class, null);
  }

  private static void newEntry()
  {
    press(text("newentry.label"));
    await(EntryEditor.class, null);
  }

  private static void myBlogs()
  {
    press(Command.BACK);
    await(List.class, text("myblogs.title"));
  }

  /**
   * Insert > Picture/Video browses roots and folders and goes up with "..", the picked picture
   * shows with its size; Delete asks and Yes deletes the file; a draft whose file is gone shows
   * missingattachment.error when reopened.
   */
  @Test
  public void attachesRemovesAndMissesAFile() throws Exception
  {
    ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", phone("0:/Pictures/a.jpg"));
    long size = phone("0:/Pictures/a.jpg").length();
    newEntry();
    assertListed("[0:/]", browse("picturevideo.label", ""));
    assertListed("[.., Pictures/, Sounds/, Videos/]", enter("0:/", "0:/"));
    assertListed("[.., a.jpg]", enter("Pictures/", "0:/Pictures/"));
    enter("..", "0:/");
    enter("Pictures/", "0:/Pictures/");
    choose("a.jpg");
    assertEquals("a.jpg " + size + " Bytes", attachment());

    removeAttachment("a.jpg", "yes.label");
    assertEquals("", attachment());
    assertFalse(phone("0:/Pictures/a.jpg").exists());
    waitUntil(() -> command(text("insert.label")) != null);

    Files.write(phone("0:/Pictures/b.jpg").toPath(), new byte[10]);
    browse("picturevideo.label", "");
    enter("0:/", "0:/");
    enter("Pictures/", "0:/Pictures/");
    choose("b.jpg");
    assertEquals("b.jpg 10 Bytes", attachment());
    type(text("text.label"), "With b");
    press(text("options.label"));
    choose(text("save.label"));
    await(EntryEditor.class, null);
    myBlogs();
    assertTrue(phone("0:/Pictures/b.jpg").delete());
    press(text("unpublished.label"));
    await(List.class, text("unpublished.label"));
    press(text("edit.label"));
    awaitAlert(BlogClientMIDlet.getText("missingattachment.error", "b.jpg"));
    press(Command.OK);
    assertEquals("", attachment());
    myBlogs();
  }

  /**
   * Sizes below 1024 show as Bytes, from 1024 as KB cut (not rounded) to one decimal; No
   * keeps the attachment and its file; the browser shows folders (but Java/) and the media
   * extensions only, case-sensitive; ".." goes up one folder and from a root to the roots; Sound
   * opens the ringtone folder.
   */
  @Test
  public void sizesFilterParentsAndSoundFolder() throws Exception
  {
    for (String folder : new String[] {"0:/Videos/sub", "0:/Videos/Java"})
      phone(folder).mkdirs();
    for (String name : new String[] {"c.txt", "D.JPG", "e.mp3", "f.3gp", "g.png"})
      Files.write(phone("0:/Videos/" + name).toPath(), new byte[1]);
    int[] sizes = {1023, 1024, 1945};
    String[] shown = {"1023 Bytes", "1.0 KB", "1.8 KB"};
    newEntry();
    for (int i = 0; i < sizes.length; i++)
    {
      Files.write(phone("0:/Videos/sub/s" + i + ".jpg").toPath(), new byte[sizes[i]]);
      browse("picturevideo.label", "");
      enter("0:/", "0:/");
      List pictures = enter("Videos/", "0:/Videos/");
      if (i == 0)
        assertListed("[.., e.mp3, f.3gp, g.png, sub/]", pictures);
      enter("sub/", "0:/Videos/sub/");
      choose("s" + i + ".jpg");
      assertEquals("s" + i + ".jpg " + shown[i], attachment());
      removeAttachment("s" + i + ".jpg", "no.label");
      assertEquals("s" + i + ".jpg " + shown[i], attachment());
      assertTrue(phone("0:/Videos/sub/s" + i + ".jpg").exists());
      removeAttachment("s" + i + ".jpg", "yes.label");
    }

    browse("picturevideo.label", "");
    enter("0:/", "0:/");
    enter("Videos/", "0:/Videos/");
    enter("sub/", "0:/Videos/sub/");
    enter("..", "0:/Videos/");
    enter("..", "0:/");
    enter("..", "");
    press(Command.BACK);
    await(EntryEditor.class, null);

    Files.write(phone("0:/Sounds/t.wav").toPath(), new byte[5]);
    browse("sound.label", "0:/Sounds");
    choose("t.wav");
    assertEquals("t.wav 5 Bytes", attachment());
    myBlogs();
  }
}
