package unnamed;

import com.synevio.blogclient.BlogClientMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

/**
 * Shows an entry as it stands in its draft. The caller sets the command listener.
 */
public final class PreviewForm extends Form
{
  private EntryDraft draft;
  
  public PreviewForm(EntryDraft draft)
  {
    super(BlogClientMIDlet.getString("preview.label"));
    this.draft = draft;
    addCommand(new Command("", Command.BACK, 1));
  }
  
  /**
   * Fills the form from the draft. A picture that cannot be read or decoded is left out; its file
   * name is still shown.
   */
  public final void render()
  {
    deleteAll();
    append(new StringItem(BlogClientMIDlet.getString("title.label"), draft.title));
    append(new StringItem(BlogClientMIDlet.getString("text.label"), draft.body));
    Attachment attachment = draft.attachment;
    if(null != attachment)
    {
      append(new StringItem(BlogClientMIDlet.getString("media.label"), attachment.fileName()));
      if(attachment.exists && 1 == attachment.type)
      {
        try
        {
          byte[] data = attachment.read();
          append(Image.createImage(data, 0, data.length));
        }
        catch(Exception exception)
        {
        }
      }
    }
  }
}
