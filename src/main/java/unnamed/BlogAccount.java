/*
 * Blog account that records a server URL and user name, and builds the client that matches its
 * type name.
 */
package unnamed;

public final class BlogAccount extends Account
{
  public String url;
  public String username;
  public String title = null;
  public String baseUrl;
  
  /**
   * setUrl takes effect only once: the first call replaces url and later calls are ignored, while
   * baseUrl keeps the constructor's value.
   */
  public boolean urlSet = false;
  
  public BlogAccount(String type, String url, String username)
  {
    super(type);
    this.protocol = "http";
    this.url = url;
    this.baseUrl = url;
    this.username = username;
  }
  
  public final void setUrl(String newUrl)
  {
    if (this.urlSet == false)
    {
      this.url = newUrl;
      this.urlSet = true;
    }
  }
  
  /**
   * Picks the client by exact, case-sensitive type name, and returns null for any other type.
   */
  public final BlogClient createClient()
  {
    if (this.type.equals("Atom"))
      return new AtomClient(this.url, this.username);
    else if (this.type.equals("Blogger"))
      return new BloggerClient(this.url, this.username);
    else if (this.type.equals("MetaWeblog"))
      return new MetaWeblogClient(this.url, this.username);
    else if (this.type.equals("Movable Type"))
      return new MovableTypeClient(this.url, this.username);
    else
      return null;
  }
}
