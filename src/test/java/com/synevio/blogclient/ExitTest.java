package com.synevio.blogclient;

import static com.synevio.blogclient.Phone.*;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.EntryEditor;

public class ExitTest
{
  private static void awaitExit()
  {
    waitUntil(() -> !(MIDletBridge.getMIDletAccess().midlet instanceof BlogClientMIDlet));
  }

  /** Opens an editor, types a title and chooses Options > Exit, answering Yes to exitapp.label. */
  private static void exitWithUnsavedEntry(String title)
  {
    press(text("newentry.label"));
    await(EntryEditor.class, null);
    type(text("title.label"), title);
    press(text("options.label"));
    choose(text("exit.label"));
    awaitAlert(text("exitapp.label"));
    press(text("yes.label"));
    awaitAlert(text("discardchanges.label"));
  }

  private static int unpublishedAfterRestart()
  {
    launch();
    press(text("unpublished.label"));
    int count = await(List.class, text("unpublished.label")).size();
    MIDletBridge.getMIDletAccess().midlet.notifyDestroyed();
    awaitExit();
    return count;
  }

  /** Exit on My Blogs asks exitapp.label and Yes leaves the MIDlet. */
  @Test
  public void exitAsksAndLeaves() throws Exception
  {
    start("MetaWeblog");
    press(text("exit.label"));
    awaitAlert(text("exitapp.label"));
    press(text("yes.label"));
    awaitExit();
  }

  /**
   * With unsaved edits it also asks discardchanges.label: Yes leaves without saving, No saves
   * the draft as unpublished and leaves.
   */
  @Test
  public void unsavedEditsAreDiscardedOrSaved() throws Exception
  {
    start("MetaWeblog");
    exitWithUnsavedEntry("Dropped");
    press(text("yes.label"));
    awaitExit();
    assertEquals(0, unpublishedAfterRestart());

    launch();
    exitWithUnsavedEntry("Saved");
    press(text("no.label"));
    awaitExit();
    assertEquals(1, unpublishedAfterRestart());
  }
}
