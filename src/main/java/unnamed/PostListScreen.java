/*
 * Lists the drafts of one blog with a given status, fetched from BlogManager, each shown by a
 * short title. Status 2 gets the unpublished title and an Edit command, status 1 the published
 * title and a View command, and every status gets Delete and Back. reload appends rows in the same
 * order as posts, so a row index also serves as the index for getPost.
 */
package unnamed;

import com.synevio.blogclient.BlogClientMIDlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class PostListScreen extends List
{
  private int status;
  /**
   * Row index to restore after reload, or -1 when there is none.
   */
  private int savedSelection = -1;
  private Vector posts = null;
  private BlogConfig owner = null;
  
  public PostListScreen(BlogConfig owner, int status)
  {
    super("", List.IMPLICIT);
    
    this.status = status;
    this.owner = owner;
    
    // Starts empty so getPost and getCount work before reload fills it.
    this.posts = new Vector();
    
    if (this.status == 2)
      this.setTitle(BlogClientMIDlet.getString("unpublished.label"));
    else if (this.status == 1)
      this.setTitle(BlogClientMIDlet.getString("published.label"));
    
    BlogClientMIDlet.applyTheme(owner.theme, this);
        
    this.reload();
        
    // Delete command
    this.addCommand(new Command(BlogClientMIDlet.getString("delete.label"), Command.ITEM, 1));
    
    if (status == 1)
      this.addCommand(new Command(BlogClientMIDlet.getString("view.label"), Command.SCREEN, 2));
    else if (status == 2)
      this.addCommand(new Command(BlogClientMIDlet.getString("edit.label"), Command.SCREEN, 2));
            
    this.addCommand(new Command("", Command.BACK, 1));
  }
  
  /**
   * Returns null for an out-of-range index, including -1 when nothing is selected.
   */
  public final EntryDraft getPost(int i)
  {
    if (i >= 0 && i < this.posts.size())
      return (EntryDraft) this.posts.elementAt(i);
    else
      return null;
  }
  
  public final int getCount()
  {
    if (null != this.posts)
      return this.posts.size();
    else
      return 0;
  }
   
  public final void reload()
  {
    // Remember the last selection for restore
    int n;
    int i;
    // getSelectedIndex is read only when rows exist; an empty list saves -1, so no selection is
    // restored.
    if (this.size() > 0)
      i = this.getSelectedIndex();
    else
      i = -1;
    this.savedSelection = i;
    
    this.deleteAll();
    
    try
    {
      BlogManager manager = BlogManager.getInstance();
      this.posts = manager.getDrafts(this.owner.blogId, this.status);
      
      if (this.posts.size() > 0)
      {
        EntryDraft draft;
        String title;
        Enumeration elements = this.posts.elements();
        while (elements.hasMoreElements())
        {          
          draft = (EntryDraft) elements.nextElement();
        
          // An untitled draft is shown by its body text instead.
          title = draft.title;
          if (title.length() == 0)
            title = draft.body;
          
          // Titles over 15 characters are cut to 12 plus "...", so no row exceeds 15: "My first
          // summer trip" becomes "My first sum...".
          if (title.length() > 15)
            title = title.substring(0, 12) + "...";
          
          try
          {
            this.append(title, null);
          } 
          catch (Exception e) { };
        }
        
        // The saved index is clamped to the new last row, so 5 saved with 3 rows now gives 2; a
        // single row always gets 0.
        if (-1 != this.savedSelection)
        {
          i = this.savedSelection;
          n = this.size();
          if (n == 1)
            i = 0;
          else
            while (i > n - 1)
              i--;
          
          this.setSelectedIndex(i, true);
        }
      }
    }
    catch (DraftException e)
    {
      // On a DraftException the list stays empty and posts is reset, so getPost returns null and
      // getCount returns 0.
      this.posts = new Vector();
    }
  }
}
