package unnamed;

import com.synevio.blogclient.BlogClientMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Lets the user put the media after the text (position 0) or before it (position 1). The caller
 * sets the command listener and reads position on the SCREEN command.
 */
public final class PositionChooser extends Form implements ItemStateListener
{
  public int position;
  private ChoiceGroup positionChoice;
  
  public PositionChooser(int position)
  {
    super(BlogClientMIDlet.getString("layout.label"));
    this.position = position;
    String text = BlogClientMIDlet.getString("text.label");
    String media = BlogClientMIDlet.getString("media.label");
    positionChoice = new ChoiceGroup(null, ChoiceGroup.EXCLUSIVE);
    positionChoice.append(text + " / " + media, null);
    positionChoice.append(media + " / " + text, null);
    // Like the editor, any position other than 0 means the media goes first.
    if(0 != position)
    {
      positionChoice.setSelectedIndex(1, true);
    }
    append(positionChoice);
    addCommand(new Command(BlogClientMIDlet.getString("ok.label"), Command.SCREEN, 1));
    addCommand(new Command("", Command.BACK, 1));
    setItemStateListener(this);
  }
  
  public final void itemStateChanged(Item item)
  {
    position = positionChoice.getSelectedIndex();
  }
}
