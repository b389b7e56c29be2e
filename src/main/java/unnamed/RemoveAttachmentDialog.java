package unnamed;

import com.siemens.mp.io.file.FileConnection;
import com.synevio.blogclient.BlogClientMIDlet;

import java.io.IOException;

import javax.microedition.lcdui.AlertType;

/**
 * Asks whether the attachment's file should be deleted from the phone. Yes deletes it and then
 * calls onConfirm; No calls onCancel and leaves the file.
 */
public abstract class RemoveAttachmentDialog extends OptionAlert
{
  private Attachment attachment;
  
  public RemoveAttachmentDialog(Attachment attachment)
  {
    super(BlogClientMIDlet.getString("delete.title"), BlogClientMIDlet.getText("deletefile.label", attachment.fileName()), null, AlertType.CONFIRMATION);
    this.attachment = attachment;
  }
  
  /**
   * A file that cannot be deleted is left in place; onConfirm is called either way.
   */
  public final void onOk()
  {
    try
    {
      FileConnection connection = attachment.open();
      try
      {
        connection.delete();
      }
      finally
      {
        connection.close();
      }
    }
    catch(IOException exception)
    {
    }
    onConfirm();
  }
  
  public abstract void onConfirm();
}
