package unnamed;

import com.synevio.blogclient.BlogClientMIDlet;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Builds an ordered or unordered HTML list and inserts it at the caret of the given field. Item 0
 * of the form is the type choice; every later item is a list item field.
 */
public final class ListEditor extends Form implements CommandListener
{
  private CommandListener listener;
  private TextField field;
  private ChoiceGroup typeChoice;
  private Command okCommand;
  private Command insertCommand;
  
  public ListEditor(CommandListener listener, TextField field)
  {
    super(BlogClientMIDlet.getString("insertlist.title"));
    this.listener = listener;
    this.field = field;
    typeChoice = new ChoiceGroup(BlogClientMIDlet.getString("type.label"), ChoiceGroup.POPUP);
    typeChoice.append(BlogClientMIDlet.getString("orderedlist.label"), null);
    typeChoice.append(BlogClientMIDlet.getString("unorderedlist.label"), null);
    append(typeChoice);
    appendItemField();
    okCommand = new Command(BlogClientMIDlet.getString("ok.label"), Command.SCREEN, 1);
    insertCommand = new Command(BlogClientMIDlet.getString("insert.label"), Command.SCREEN, 2);
    addCommand(okCommand);
    addCommand(insertCommand);
    addCommand(new Command("", Command.BACK, 1));
    setCommandListener(this);
  }
  
  /**
   * OK forwards the command only after the list was inserted; when the field has no room an error
   * is shown and the form stays.
   */
  public final void commandAction(Command c, Displayable d)
  {
    if(c == insertCommand)
    {
      appendItemField();
    }
    else if(c == okCommand)
    {
      String html = buildList();
      if(field.size() + html.length() > field.getMaxSize())
      {
        BlogClientMIDlet.createAlert(this, getTitle(), BlogClientMIDlet.getString("notenoughchars.error"), AlertType.ERROR);
      }
      else
      {
        field.insert(html, field.getCaretPosition());
        listener.commandAction(c, this);
      }
    }
    else
    {
      listener.commandAction(c, this);
    }
  }
  
  private final void appendItemField()
  {
    append(new TextField(BlogClientMIDlet.getString("listitem.label"), "", 100, TextField.ANY));
  }
  
  /**
   * Empty items are left out, e.g. items "a", "" and "b" as ordered give
   * "<ol><li>a</li><li>b</li></ol>".
   */
  private final String buildList()
  {
    String tag = "ul";
    if(typeChoice.getSelectedIndex() == 0)
    {
      tag = "ol";
    }
    StringBuffer html = new StringBuffer();
    html.append('<').append(tag).append('>');
    int count = size();
    for(int i=1; i<count; ++i)
    {
      String item = ((TextField)get(i)).getString();
      if(item.length() > 0)
      {
        html.append("<li>").append(item).append("</li>");
      }
    }
    html.append("</").append(tag).append('>');
    return html.toString();
  }
}
