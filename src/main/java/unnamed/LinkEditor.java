package unnamed;

import com.synevio.blogclient.BlogClientMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the address and text of a link. OK sends a LinkCommand to the listener; BACK only shows
 * the listener's screen again, because the listener takes every command from here for a link.
 */
public final class LinkEditor extends Form implements CommandListener
{
  private CommandListener listener;
  private TextField urlField;
  private TextField descriptionField;
  
  public LinkEditor(CommandListener listener)
  {
    super(BlogClientMIDlet.getString("insertlink.label"));
    this.listener = listener;
    urlField = new TextField(BlogClientMIDlet.getString("url.label"), "", 256, TextField.URL);
    descriptionField = new TextField(BlogClientMIDlet.getString("description.label"), "", 100, TextField.ANY);
    append(urlField);
    append(descriptionField);
    addCommand(new Command(BlogClientMIDlet.getString("ok.label"), Command.SCREEN, 1));
    addCommand(new Command("", Command.BACK, 1));
    setCommandListener(this);
  }
  
  public final void commandAction(Command c, Displayable d)
  {
    if(c.getCommandType() == Command.BACK)
    {
      BaseMidlet.show((Displayable)listener);
    }
    else
    {
      listener.commandAction(new LinkCommand(urlField.getString(), descriptionField.getString()), this);
    }
  }
}
