package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Carries the address and the text of a link from the link editor.
 */
public final class LinkCommand extends Command
{
  public String url;
  public String label;
  
  public LinkCommand(String url, String label)
  {
    super("", Command.SCREEN, 1);
    this.url = url;
    this.label = label;
  }
}
