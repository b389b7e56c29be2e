/*
 * Lets the user browse the device file system in an implicit list and pick a file. An empty path
 * shows the file system roots. Otherwise loadDirectory opens the current path and lists its
 * subfolders, leaving out "Java/", and the files whose extension is in a fixed media list, with a
 * ".." row when the path holds a slash. Selecting a row goes through commandAction to
 * openSelected. That either moves into the folder and reloads, or hands the listener a FileCommand
 * holding the folder and the name. The listener also gets Back, and on failures a FileCommand
 * message built from the "io.error" string plus a code.
 */
package unnamed;

import com.siemens.mp.io.file.FileConnection;
import com.siemens.mp.io.file.FileSystemRegistry;
import com.synevio.blogclient.BlogClientMIDlet;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class FileBrowser extends List implements CommandListener
{
  private String path;
  
  /**
   * Loaded on the first loadDirectory and reused for every folder row after that.
   */
  private Image folderIcon;
  
  /**
   * Receives Back, the chosen file and error messages, always with this list as the displayable.
   */
  private CommandListener listener;
  
  public FileBrowser(CommandListener l, String path) 
  {
    super("", List.IMPLICIT);
    
    // Initialize
    this.listener = l;
    this.path = path;
    
    // Setup failures are swallowed, so the list keeps whatever rows it had at that point.
    try 
    {
      this.init();
    } 
    catch (Exception err) { }
  }
  
  private final void init() 
    throws Exception
  {
    try 
    {
      BlogClientMIDlet.applyDefaultTheme(this);
            
      // Load the directory
      this.loadDirectory();
      
      // Create the "back" command
      Command backCommand = new Command("", Command.BACK, 1);
      this.addCommand(backCommand);
      
      // Set the command listener
      this.setCommandListener(this);
    } 
    catch (Exception err) { }
  }
  
  /**
   * Selecting a row of an implicit list fires the list's select command, whose type is SCREEN, so
   * that case opens the highlighted row.
   */
  public final void commandAction(Command c, Displayable nextDisplayable) 
  {
    if (c.getCommandType() == Command.BACK)
    {
      this.listener.commandAction(c, this);
    }
    else if (c.getCommandType() == Command.SCREEN)
    {
      this.openSelected();
    }
  }
  
  private final void openSelected() 
  {
    String selectedPath = this.getSelectedPath();
    
    // An empty result means the roots level, reached through ".." from a top-level folder or with
    // no selection at the roots; the else branch reloads the roots list.
    if (selectedPath.length() != 0)
    {
      try
      {
        // Check if it's a directory or a file
        if (this.isDirectory(selectedPath, false))
        {
           // If it's a directory, we need to navigate there
          this.path = selectedPath;
          this.loadDirectory();
        }
        else
        {
          // If it's not a directory, just pass it as a command
          String fileName = selectedPath.substring(selectedPath.lastIndexOf('/') + 1);
          FileCommand cmd = new FileCommand(this.path, fileName);
          this.listener.commandAction(cmd, this);
        }
      }
      catch (Throwable err) 
      { 
        // Failures while opening are sent to the listener as a message with code 06, so nothing
        // propagates out of the command handler.
        this.listener.commandAction(new FileCommand(BlogClientMIDlet.getString("io.error") + ": 06"), this);
        err.printStackTrace(); 
      }
    }
    else
    {
      this.path = selectedPath;
      this.loadDirectory();
    }
  }
  
  /**
   * Builds the full path of the highlighted row, adding a slash only when the folder lacks one.
   * Folder "0:/pics/" with row "a.jpg" gives "0:/pics/a.jpg", and folder "0:/pics" gives the same.
   * At the roots the folder is empty, so a row such as "0:/" is used as is. With no selection it
   * returns the current folder.
   */
  private final String getSelectedPath() 
  {
    int index = this.getSelectedIndex();
    
    if (index < 0)
    {
      return this.path;
    }
    else
    {
      // Get item string
      String item = this.getString(index);
      
      if (!item.equals("..")) 
      {
        if (this.path.endsWith("/"))
        {
          return this.path + item;
        }
        else if (this.path.length() == 0)
        {
          return item;
        }
        else 
        {
          return this.path + "/" + item;
        }
      }
      else 
      {
        return this.getParentPath();
      }
    }
  }

  /**
   * Walks back from the end, skipping one trailing slash, to the previous slash, and keeps
   * everything up to and including it. For "0:/pics/" it stops at index 2 and returns "0:/". For
   * "0:/" there is no earlier slash, so it returns "" and the roots are shown next.
   */
  private final String getParentPath() 
  {
    int pos = this.path.length() - 1;
    
    if (pos < 0)
    {
      return "";
    }
    else
    {
      if (this.path.charAt(pos) == '/')
      {
        pos--;
      }
  
      while ((pos >= 0) && (this.path.charAt(pos) != '/'))
      {
        pos--;
      }
      
      if (pos < 0) 
        return "";
      else
      {
        StringBuffer sb = new StringBuffer();
  
        for (int i = 0; i <= pos; i++)
        {
          sb.append(this.path.charAt(i));
        }
  
        return sb.toString();
      }
    }
  }
  
  private final void loadDirectory() 
  {
    try
    {
      // Clears the previous rows so each load rebuilds the list from scratch.
      this.deleteAll();
      
      if (null == this.folderIcon)
        this.folderIcon = Image.createImage("/directory.png");
      
      // A non-empty path is listed through a file connection. The ".." row is offered whenever the
      // path holds a slash, which top-level roots such as "0:/" do as well, and choosing it there
      // leads back to the roots.
      if (this.path.length() != 0)
      {
        // Set the title to the current path
        this.setTitle(this.path);
        
        // Add parent directory
        if (this.path.lastIndexOf('/') != -1)
          this.append("..", this.folderIcon);
        
        try
        {
          FileConnection fc;
          // The folder check below opens a second connection on the same full path through
          // isDirectory.
          if ((fc = (FileConnection) Connector.open("file:///" + this.path, Connector.READ_WRITE)) != null)
          {
            if (this.isDirectory(this.path, false))
            {
              try 
              {
                Enumeration dirList = fc.list();
                String fileName;
                while (dirList.hasMoreElements())
                {
                  fileName = (String) dirList.nextElement();
                  // Listed names are relative to the current folder, so isDirectory joins them to
                  // it; folder names end with a slash, which is why the "Java/" test includes one.
                  if (this.isDirectory(fileName, true) && !fileName.equals("Java/"))
                  {
                    this.append(fileName, this.folderIcon);
                  }
                  else 
                  {
                    // Files appear only for this fixed set of image, video and audio extensions,
                    // compared case-sensitively, and anything else is left out.
                    if (fileName.endsWith(".jpeg") || fileName.endsWith(".jpg") || fileName.endsWith(".gif") || fileName.endsWith(".png") || fileName.endsWith(".bmp") || fileName.endsWith(".3gp") || fileName.endsWith(".wav") || fileName.endsWith(".mid") || fileName.endsWith(".midi") || fileName.endsWith(".amr") || fileName.endsWith(".mp3"))
                      this.append(fileName, IconLoader.getIcon(fileName));
                  }
                }
              }
              catch (Exception e)
              { 
                // Listing errors are caught here so the connection is still closed below; the
                // message carries code 01 and the exception text.
                this.listener.commandAction(new FileCommand(BlogClientMIDlet.getString("io.error") + ": 01: " + e.getMessage()), this);
              }
            }
            else
            {
              // The path opened but is not a folder, so no rows are listed and code 05 is
              // reported.
              this.listener.commandAction(new FileCommand(BlogClientMIDlet.getString("io.error") + ": 05"), this);
            }
            fc.close();
          }
        } 
        catch (IOException e) 
        { 
          // An I/O failure while opening or closing the connection is reported with code 02.
          this.listener.commandAction(new FileCommand(BlogClientMIDlet.getString("io.error") + ": 02"), this);
        }
      }
      else
      {
        this.setTitle("");
        String root;
        // At the roots level every file system root is shown as a folder row.
        Enumeration roots = FileSystemRegistry.listRoots();
        while (roots.hasMoreElements()) 
        {
          root = (String) roots.nextElement();
          this.append(root, this.folderIcon);
        }
      }
    } 
    catch (Throwable err) 
    { 
      // Any other failure is reported with code 04, including one from loading the folder icon.
      this.listener.commandAction(new FileCommand(BlogClientMIDlet.getString("io.error") + ": 04"), this);
    }
  }
  
  /**
   * With combineWith true, filePath is a name relative to the current folder and is joined to it
   * with a slash if needed; otherwise it is already a full path. Any exception yields false, and
   * openSelected then treats the entry as a file.
   */
  private final boolean isDirectory(String filePath, boolean combineWith) 
  {
    try 
    {
      String fullPath;
      if (combineWith)
      {
        if (!this.path.endsWith("/"))
          fullPath = this.path + "/" + filePath;
        else
          fullPath = this.path + filePath;
      }
      else 
      {
        fullPath = filePath;
      }
      
      FileConnection fc;
      boolean isDirectory = (fc = (FileConnection) Connector.open("file:///" + fullPath, Connector.READ_WRITE)).isDirectory();
      fc.close();
      return isDirectory;
    } 
    catch (Throwable err) 
    { 
      return false;
    }
  }
}
