package com.synevio.blogclient;

import static com.synevio.blogclient.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.CameraCanvas;
import unnamed.EntryEditor;

/** The camera opened from the editor's Insert > Picture/Video. */
public class CameraTest
{
  /** Opens a new entry's Insert > Picture/Video and waits for the camera preview. */
  static CameraCanvas openCamera()
  {
    await(List.class, text("myblogs.title"));
    press(text("newentry.label"));
    await(EntryEditor.class, null);
    press(text("insert.label"));
    await(List.class, text("insertmedia.title"));
    choose(text("picturevideo.label"));
    CameraCanvas camera = await(CameraCanvas.class, text("camera.title"));
    waitUntil(() -> command(text("video.label")) != null);
    return camera;
  }

  /** The only file in this phone folder (waits for it). */
  static File only(String folder)
  {
    File dir = new File(Phone.dir, "phone/0:/" + folder);
    waitUntil(() -> dir.list().length == 1);
    return dir.listFiles()[0];
  }

  /** The size label the editor gives a file: bytes below 1 KB, else KB cut to one decimal. */
  static String size(File file)
  {
    long n = file.length();
    return n < 1024 ? n + " Bytes" : n * 10 / 1024 / 10 + "." + n * 10 / 1024 % 10 + " KB";
  }

  /** A pixel of the canvas as it paints now, inside the preview below the camera's time text. */
  static int pixel(CameraCanvas camera)
  {
    Image screen = Image.createImage(camera.getWidth(), camera.getHeight());
    camera.paint(screen.getGraphics());
    int[] rgb = new int[1];
    screen.getRGB(rgb, 0, 1, camera.getWidth() / 2, camera.getHeight() / 2 + 40, 1, 1);
    return rgb[0] & 0xFFFFFF;
  }

  /**
   * Picture: the centre key takes a snapshot, shows it and saves it as a timestamped .jpg in
   * the pictures folder; Delete removes it and returns to the preview; a second snapshot accepted
   * with the centre key becomes the editor's attachment with its size.
   */
  @Test
  public void snapshotIsDeletedOrAccepted() throws Exception
  {
    start("MetaWeblog");
    CameraCanvas camera = openCamera();
    fire();
    waitUntil(() -> command(text("delete.label")) != null);
    File first = only("Pictures");
    assertTrue(first.getName(), first.getName().matches("\\d{6}_\\d{6}\\.jpg"));
    assertNotEquals(0xFFFFFF, pixel(camera));
    press(text("delete.label"));
    waitUntil(() -> command(text("video.label")) != null);
    assertFalse(first.exists());
    assertEquals(0xFFFFFF, pixel(camera));

    fire();
    waitUntil(() -> command(text("delete.label")) != null);
    File picture = only("Pictures");
    fire();
    await(EntryEditor.class, null);
    assertEquals(picture.getName() + " " + size(picture), attachment());
    waitUntil(() -> command(text("delete.label")) != null);
  }

  /**
   * Video: Video switches to the video preview, the centre key records and Stop ends it into a
   * .3gp in the videos folder; Play plays it to the end and returns to the recorded preview; the
   * centre key accepts it as the attachment.
   */
  @Test
  public void recordsPlaysAndAcceptsVideo() throws Exception
  {
    start("MetaWeblog");
    openCamera();
    press(text("video.label"));
    await(CameraCanvas.class, text("video.label"));
    waitUntil(() -> command(text("snapshot.label")) != null);
    fire();
    waitUntil(() -> command(text("stop.label")) != null);
    Thread.sleep(1500);
    press(text("stop.label"));
    waitUntil(() -> command(text("play.label")) != null);
    File video = only("Videos");
    assertTrue(video.getName(), video.getName().matches("\\d{6}_\\d{6}\\.3gp"));
    long played = System.currentTimeMillis();
    press(text("play.label"));
    waitUntil(() -> command(text("play.label")) == null && command(text("stop.label")) != null);
    waitUntil(() -> command(text("play.label")) != null);
    assertTrue(System.currentTimeMillis() - played >= 1900);
    fire();
    assertEquals(video.getName() + " " + size(video), attachment());
  }

  /**
   * Browsing: Pictures opens the file browser on the pictures folder, whose BACK returns to
   * the camera; Videos (in the video preview) opens it on the videos folder, and a chosen file
   * becomes the attachment. BACK on the recorded preview retakes: back to the video preview;
   * Delete there also removes the clip.
   */
  @Test
  public void browsesFoldersAndRetakes() throws Exception
  {
    start("MetaWeblog");
    new File(dir, "phone/0:/Videos/old.3gp").createNewFile();
    openCamera();
    press(text("pictures.label"));
    await(List.class, "0:/Pictures");
    press(Command.BACK);
    await(CameraCanvas.class, text("camera.title"));

    press(text("video.label"));
    await(CameraCanvas.class, text("video.label"));
    fire();
    waitUntil(() -> command(text("stop.label")) != null);
    Thread.sleep(1100);
    press(text("stop.label"));
    waitUntil(() -> command(text("play.label")) != null);
    press(Command.BACK);
    waitUntil(() -> command(text("videos.label")) != null);
    assertNull(command(text("play.label")));
    int kept = new File(dir, "phone/0:/Videos").list().length;
    fire();
    waitUntil(() -> command(text("stop.label")) != null);
    Thread.sleep(1100);
    press(text("stop.label"));
    waitUntil(() -> command(text("delete.label")) != null);
    press(text("delete.label"));
    waitUntil(() -> command(text("videos.label")) != null);
    assertEquals(kept, new File(dir, "phone/0:/Videos").list().length);

    press(text("videos.label"));
    choose("old.3gp");
    assertEquals("old.3gp 0 Bytes", attachment());
  }
}
