package unnamed;

import com.synevio.blogclient.BlogClientMIDlet;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the attached file on the entry editor: its icon, with the name and the size beside it.
 * While the item has the focus the editor's Insert / Delete command is on the form.
 */
public final class AttachmentItem extends CustomItem
{
  private EntryEditor editor;
  private String fileName = null;
  private String sizeLabel = null;
  private Image icon = null;
  
  public AttachmentItem(EntryEditor editor)
  {
    super(BlogClientMIDlet.getString("media.label"));
    this.editor = editor;
    refreshCommand();
  }
  
  /**
   * n is not used.
   */
  public final void show(String fileName, String sizeLabel, int n)
  {
    this.fileName = fileName;
    this.sizeLabel = sizeLabel;
    icon = IconLoader.getIcon(fileName);
    invalidate();
    repaint();
    refreshCommand();
  }
  
  public final void clear()
  {
    fileName = null;
    sizeLabel = null;
    icon = null;
    invalidate();
    repaint();
    refreshCommand();
  }
  
  /**
   * Where the device offers no traversal, as in MicroEmulator 2.0.4 whose Form never gives a
   * CustomItem the focus, traverse never runs; the command is then kept on the form and renewed
   * once the current event is over, when the draft holds the new attachment.
   */
  private final void refreshCommand()
  {
    if(0 == (getInteractionModes() & (TRAVERSE_HORIZONTAL | TRAVERSE_VERTICAL)))
    {
      BaseMidlet.getDisplay().callSerially(new Runnable()
      {
        public final void run()
        {
          editor.updateInsertCommand();
        }
      });
    }
  }
  
  /**
   * Returns false: there is nothing to move between inside the item.
   */
  protected final boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect_inout)
  {
    editor.setInsertCommandVisible(1);
    return false;
  }
  
  protected final void traverseOut()
  {
    editor.setInsertCommandVisible(2);
  }
  
  protected final int getMinContentWidth()
  {
    return getPrefContentWidth(-1);
  }
  
  protected final int getMinContentHeight()
  {
    return getPrefContentHeight(-1);
  }
  
  protected final int getPrefContentWidth(int height)
  {
    if(null == fileName)
    {
      return 1;
    }
    Font font = Font.getDefaultFont();
    return iconWidth() + Math.max(font.stringWidth(fileName), font.stringWidth(sizeLabel));
  }
  
  /**
   * One empty line while no file is shown; otherwise two lines of text or the icon, whichever is
   * taller.
   */
  protected final int getPrefContentHeight(int width)
  {
    int lineHeight = Font.getDefaultFont().getHeight();
    if(null == fileName)
    {
      return lineHeight;
    }
    int iconHeight = 0;
    if(null != icon)
    {
      iconHeight = icon.getHeight();
    }
    return Math.max(iconHeight, 2 * lineHeight);
  }
  
  protected final void paint(Graphics g, int w, int h)
  {
    if(null != fileName)
    {
      Font font = Font.getDefaultFont();
      if(null != icon)
      {
        g.drawImage(icon, 0, 0, Graphics.TOP | Graphics.LEFT);
      }
      g.setColor(0);
      g.setFont(font);
      int x = iconWidth();
      g.drawString(fileName, x, 0, Graphics.TOP | Graphics.LEFT);
      g.drawString(sizeLabel, x, font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }
  }
  
  /**
   * The icon's width plus a 2 pixel gap, or 0 without an icon.
   */
  private final int iconWidth()
  {
    if(null == icon)
    {
      return 0;
    }
    return icon.getWidth() + 2;
  }
}
