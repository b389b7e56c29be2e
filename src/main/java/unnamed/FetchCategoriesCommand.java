package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Sent by the category list when the user asks for the categories to be fetched again.
 */
public final class FetchCategoriesCommand extends Command
{
  public FetchCategoriesCommand()
  {
    super("", Command.SCREEN, 1);
  }
}
