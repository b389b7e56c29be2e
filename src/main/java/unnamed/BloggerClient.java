package unnamed;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Blogger API over XML-RPC: entries with a title, no categories or media.
 */
public final class BloggerClient extends BlogClient
{
  private static final String APPKEY = "0123456789ABCDEF";
  
  public BloggerClient(String url, String username)
  {
    super(url, username);
  }
  
  public final int getCapabilities()
  {
    return 4;
  }
  
  /**
   * The title travels at the start of the content as "<title>T</title>", escaped like the body.
   */
  protected final Record perform(int task) throws IOException, XmlPullParserException
  {
    if(task == PUBLISH)
    {
      StringBuffer content = new StringBuffer("&lt;title&gt;").append(title).append("&lt;/title&gt;").append(body);
      Object postId = call("blogger.newPost", new Object[] {APPKEY, blogId, username, password, content, Boolean.TRUE});
      return new UploadSuccess(url, title, (String)postId);
    }
    return super.perform(task);
  }
}
