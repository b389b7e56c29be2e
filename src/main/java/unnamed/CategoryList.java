/*
 * Shows the names of the store's categories as an implicit list and hands every command to the
 * given listener, with this list as the source. The update command is swapped for a new
 * FetchCategoriesCommand before it is passed on.
 */
package unnamed;

import com.siemens.mp.lcdui.Command;
import com.siemens.mp.resource.Resource;
import com.synevio.blogclient.BlogClientMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class CategoryList extends List implements CommandListener
{
    private CommandListener listener;
    private CategoryStore store;

    private Command okCommand = null;
    private javax.microedition.lcdui.Command updateCommand = null;

    public CategoryList(CommandListener commandlistener, CategoryStore categorystore)
    {
        super(BlogClientMIDlet.getString("categories.title"), IMPLICIT);
        listener = commandlistener;
        store = categorystore;
        // The list is filled only here, from the store's contents at construction time.
        loadCategories();

        okCommand = new Command(BlogClientMIDlet.getString("ok.label"), Command.SCREEN, 1,
            Resource.getCenterKeyIcon(1));
        updateCommand = new javax.microedition.lcdui.Command(BlogClientMIDlet.getString("update.label"), Command.SCREEN, 1);
        addCommand(updateCommand);
        addCommand(okCommand);
        addCommand(new javax.microedition.lcdui.Command("", Command.BACK, 1));
        // With the implicit select command removed, choosing an item reaches the listener only
        // through the commands added above.
        removeCommand(SELECT_COMMAND);
        setCommandListener(this);
    }

    public final void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {

        // The update command is forwarded to the listener as a new, distinct command instance
        if (command == updateCommand)
            listener.commandAction(new FetchCategoriesCommand(), this);
        else
            listener.commandAction(command, this);
    }

    private final void loadCategories()
    {
        // Any exception ends the load silently, keeping whatever items were already appended.
        try {
            // Clearing first keeps a repeated load from duplicating entries.
            deleteAll();
            Vector vector = store.categories;
            for (int i = 0;i < vector.size(); i++) {
                Category category = (Category)vector.elementAt(i);
                // Items follow vector order, so list index i matches store.categories element i.
                append(category.name, null);
            }
        }
        catch (Exception exception)
        {
        }
    }
}
