package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

/**
 * MetaWeblog API over XML-RPC: entries with title and category, category list, media upload.
 */
public class MetaWeblogClient extends BlogClient
{
  public MetaWeblogClient(String url, String username)
  {
    super(url, username);
  }
  
  public final int getCapabilities()
  {
    return 4 | 8 | 0x10;
  }
  
  protected Record perform(int task) throws IOException, XmlPullParserException
  {
    if(task == PUBLISH)
    {
      return new UploadSuccess(url, title, newPost(category));
    }
    if(task == CATEGORIES)
    {
      return fetch("metaWeblog.getCategories", "description");
    }
    if(task == UPLOAD)
    {
      Hashtable file = new Hashtable();
      file.put("name", attachment.fileName());
      file.put("type", attachment.mimeType());
      file.put("bits", data);
      Hashtable answer = (Hashtable)call("metaWeblog.newMediaObject", new Object[] {blogId, username, password, file});
      return new EmailContact((String)answer.get("url"), attachment.fileName(), "");
    }
    return super.perform(task);
  }
  
  /**
   * metaWeblog.newPost of the stored title and body, with the category's name when one is given;
   * returns the post id.
   */
  protected final String newPost(Category category) throws IOException, XmlPullParserException
  {
    Hashtable content = new Hashtable();
    content.put("title", new StringBuffer(title));
    content.put("description", new StringBuffer(body));
    if(null != category)
    {
      Vector names = new Vector();
      names.addElement(category.name);
      content.put("categories", names);
    }
    return (String)call("metaWeblog.newPost", new Object[] {blogId, username, password, content, Boolean.TRUE});
  }
  
  /**
   * Calls a category list method; each struct gives categoryId and the member named nameKey. No
   * categories give CategoriesResult(null).
   */
  protected final Record fetch(String method, String nameKey) throws IOException, XmlPullParserException
  {
    Vector list = (Vector)call(method, new Object[] {blogId, username, password});
    Vector categories = new Vector();
    for(int i=0; i<list.size(); i++)
    {
      Hashtable entry = (Hashtable)list.elementAt(i);
      categories.addElement(new Category((String)entry.get("categoryId"), (String)entry.get(nameKey)));
    }
    return new CategoriesResult(categories.size() > 0 ? categories : null);
  }
}
