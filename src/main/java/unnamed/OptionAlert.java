package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * A yes/no question that stays up until answered. Yes calls onOk and No calls onCancel; the
 * subclass decides what is shown next.
 */
public abstract class OptionAlert extends Alert implements CommandListener
{
  public OptionAlert(String title, String text, Image icon, AlertType type)
  {
    super(title, text, icon, type);
    setTimeout(Alert.FOREVER);
    addCommand(new Command(BaseMidlet.getString("yes.label"), Command.OK, 1));
    addCommand(new Command(BaseMidlet.getString("no.label"), Command.CANCEL, 1));
    setCommandListener(this);
  }
  
  public final void commandAction(Command c, Displayable d)
  {
    if(c.getCommandType() == Command.OK)
    {
      onOk();
    }
    else if(c.getCommandType() == Command.CANCEL)
    {
      onCancel();
    }
  }
  
  public abstract void onOk();
  
  public abstract void onCancel();
}
