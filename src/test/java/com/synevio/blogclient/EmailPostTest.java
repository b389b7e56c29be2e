/*
 * Checks uploads to an Email-type blog: the entry is written as a message into the phone's outbox
 * folder, one numbered folder per message. The message properties are read with message() and its
 * part files with part(). The first test builds a JPEG, attaches it from 0:/Pictures and compares
 * the sent parts with what was typed and attached. The second test points the outbox property at a
 * plain file so that sending fails. It restores the folder afterwards so later tests find it.
 */
package com.synevio.blogclient;

import static com.synevio.blogclient.Phone.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.EntryEditor;

public class EmailPostTest
{
  @BeforeClass
  public static void startPhone() throws Exception
  {
    System.setProperty("supports.video.capture", "false");
    start("Email");
  }

  /** An Email blog sends title, text and picture to its posting address; the entry is published. */
  @Test
  public void postsEntryWithPictureByEmail() throws Exception
  {
    BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
    // The same JPEG bytes are written to the phone folder and later compared byte for byte with
    // the sent part 2.
    image.setRGB(3, 3, 0xff8000);
    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
    ImageIO.write(image, "jpg", jpeg);
    Files.write(new File(dir, "phone/0:/Pictures/beach.jpg").toPath(), jpeg.toByteArray());

    await(List.class, text("myblogs.title"));
    press(text("newentry.label"));
    await(EntryEditor.class, text("createnewentry.title"));
    type(text("title.label"), "Beach day");
    type(text("text.label"), "Sun and sand");
    press(text("insert.label"));
    choose(text("picturevideo.label"));
    choose("0:/");
    choose("Pictures/");
    choose("beach.jpg");
    await(EntryEditor.class, text("createnewentry.title"));
    press(text("options.label"));
    choose(text("upload.label"));
    awaitAlert(text("uploadsuccess.text"));

    // Exactly one message in the outbox, so it is message 1 and its parts sit in outbox/1.
    assertEquals(1, new File(dir, "outbox").list().length);
    Properties m = message(1);
    assertEquals("mms", m.getProperty("scheme"));
    assertEquals("post@blog.example.org", m.getProperty("address"));
    assertEquals("Beach day", m.getProperty("subject"));
    // Part 1 holds the entry text as UTF-8. Part 2 holds the picture unchanged, with its MIME type
    // in the message properties.
    assertEquals("Sun and sand", new String(part(1), "UTF-8"));
    assertEquals("image/jpeg", m.getProperty("part2.mimeType"));
    assertArrayEquals(jpeg.toByteArray(), part(2));

    // OK on the success alert returns to the editor. The sent entry is then the first one listed
    // under Published.
    press(Command.OK);
    await(EntryEditor.class, text("createnewentry.title"));
    press(Command.BACK);
    await(List.class, text("myblogs.title"));
    press(text("published.label"));
    List published = await(List.class, text("published.label"));
    assertEquals("Beach day", published.getString(0));
    press(Command.BACK);
  }

  /** A message the phone cannot send shows emailsend.error on the editor. */
  @Test
  public void showsSendFailure() throws Exception
  {
    // An empty regular file in place of the outbox folder, so a message folder cannot be created
    // under it and the send fails.
    File blocked = new File(dir, "blocked");
    Files.write(blocked.toPath(), new byte[0]);
    System.setProperty("standin.outbox", blocked.getPath());
    try
    {
      await(List.class, text("myblogs.title"));
      press(text("newentry.label"));
      await(EntryEditor.class, text("createnewentry.title"));
      type(text("title.label"), "Lost");
      press(text("options.label"));
      choose(text("upload.label"));
      awaitAlert(text("emailsend.error"));
      press(Command.OK);
      await(EntryEditor.class, text("createnewentry.title"));
      press(Command.BACK);
    }
    finally
    {
      // Runs even when an assertion fails, so later tests send into the outbox folder again.
      System.setProperty("standin.outbox", new File(dir, "outbox").getPath());
    }
  }

  private static byte[] part(int n) throws Exception
  {
    // Reads only message 1's parts, as partN files in outbox/1.
    return Files.readAllBytes(new File(dir, "outbox/1/part" + n).toPath());
  }
}
