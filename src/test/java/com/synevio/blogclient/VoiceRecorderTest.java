package com.synevio.blogclient;

import static com.synevio.blogclient.CameraTest.only;
import static com.synevio.blogclient.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.EntryEditor;
import unnamed.VoiceRecorderCanvas;

/** The voice recorder opened from the editor's Insert > Sound. */
public class VoiceRecorderTest
{
  /** Opens a new entry's Insert > Sound and waits for the idle recorder. */
  private static VoiceRecorderCanvas openRecorder()
  {
    await(List.class, text("myblogs.title"));
    press(text("newentry.label"));
    await(EntryEditor.class, null);
    press(text("insert.label"));
    await(List.class, text("insertmedia.title"));
    choose(text("sound.label"));
    VoiceRecorderCanvas recorder = await(VoiceRecorderCanvas.class, text("audio.title"));
    waitUntil(() -> command(text("record.label")) != null);
    return recorder;
  }

  /** Records for this long and waits for the recorded state. */
  private static void record(long ms) throws Exception
  {
    press(text("record.label"));
    waitUntil(() -> command(text("stop.label")) != null);
    Thread.sleep(ms);
    press(text("stop.label"));
    waitUntil(() -> command(text("play.label")) != null);
  }

  /**
   * Record and Stop save an .amr of the recorded length (20 ms a frame) in the ringtone
   * folder; Play shows the progress bar until the end and returns to the recorded state; the
   * centre key returns the file as the editor's attachment.
   */
  @Test
  public void recordsPlaysAndReturnsSound() throws Exception
  {
    start("MetaWeblog");
    VoiceRecorderCanvas recorder = openRecorder();
    record(1500);
    File sound = only("Sounds");
    assertTrue(sound.getName(), sound.getName().matches("\\d\\d-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.amr"));
    long frames = sound.length() - 6;
    assertTrue(frames + " frames", frames >= 70 && frames < 150);

    long played = System.currentTimeMillis();
    press(text("play.label"));
    waitUntil(() -> command(text("play.label")) == null);
    recorder.paint(Image.createImage(recorder.getWidth(), recorder.getHeight()).getGraphics());
    waitUntil(() -> command(text("play.label")) != null);
    assertTrue(System.currentTimeMillis() - played >= frames * 20 - 100);
    fire();
    assertEquals(sound.getName() + " " + sound.length() + " Bytes", attachment());
  }

  /**
   * A recording shorter than a second plays; Delete in the recorded state removes it and goes
   * back to idle; Sounds browses the ringtone folder and a chosen file becomes the attachment; BACK
   * while recording stops the recording.
   */
  @Test
  public void deletesAndBrowsesSounds() throws Exception
  {
    start("MetaWeblog");
    new File(dir, "phone/0:/Sounds/hello.amr").createNewFile();
    VoiceRecorderCanvas recorder = openRecorder();
    record(900);
    press(text("play.label"));
    waitUntil(() -> command(text("play.label")) == null);
    recorder.paint(Image.createImage(recorder.getWidth(), recorder.getHeight()).getGraphics());
    waitUntil(() -> command(text("play.label")) != null);
    press(text("delete.label"));
    waitUntil(() -> command(text("record.label")) != null);
    assertNull(command(text("play.label")));

    press(text("record.label"));
    waitUntil(() -> command(text("stop.label")) != null);
    Thread.sleep(1100);
    press(Command.BACK);
    waitUntil(() -> command(text("play.label")) != null);

    press(text("delete.label"));
    press(text("sounds.label"));
    await(List.class, "0:/Sounds");
    assertEquals("hello.amr", only("Sounds").getName());
    choose("hello.amr");
    assertEquals("hello.amr 0 Bytes", attachment());
  }
}
