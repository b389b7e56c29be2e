package unnamed;

/**
 * One way of posting to a blog service; the type names the protocol and picks the client.
 */
public abstract class Account
{
  public String type;
  public String protocol;
  
  public Account(String type)
  {
    this.type = type;
  }
  
  public abstract BlogClient createClient();
}
