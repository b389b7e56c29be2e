package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Movable Type API: MetaWeblog posting and media, categories by id through the mt methods.
 */
public final class MovableTypeClient extends MetaWeblogClient
{
  public MovableTypeClient(String url, String username)
  {
    super(url, username);
  }
  
  /**
   * The entry is posted without categories; its category is then set as the primary one.
   */
  protected final Record perform(int task) throws IOException, XmlPullParserException
  {
    if(task == PUBLISH)
    {
      String postId = newPost(null);
      if(null != category)
      {
        Hashtable primary = new Hashtable();
        primary.put("categoryId", category.id);
        primary.put("isPrimary", Boolean.TRUE);
        Vector categories = new Vector();
        categories.addElement(primary);
        call("mt.setPostCategories", new Object[] {postId, username, password, categories});
      }
      return new UploadSuccess(url, title, postId);
    }
    if(task == CATEGORIES)
    {
      return fetch("mt.getCategoryList", "categoryName");
    }
    return super.perform(task);
  }
}
