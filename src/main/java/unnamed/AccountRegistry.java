package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The accounts of one blog service: one per HTTP protocol, all on the service's URL, and email.
 */
public final class AccountRegistry
{
  private Vector accounts = new Vector();
  
  /**
   * The URL is the service's hostname and endpoint from the descriptor, else the defaults.
   */
  public AccountRegistry(String serviceType)
  {
    String url = BaseMidlet.getStringOrDefault(serviceType + ".hostname", BaseMidlet.getString("defaulthostname.text"))
      + BaseMidlet.getStringOrDefault(serviceType + ".endpoint", BaseMidlet.getString("defaultendpoint.text"));
    String[] types = {"Atom", "Blogger", "MetaWeblog", "Movable Type"};
    for(int i=0; i<types.length; i++)
    {
      accounts.addElement(new BlogAccount(types[i], url, ""));
    }
    accounts.addElement(new EmailAccount());
  }
  
  /**
   * Types are matched exactly; null when none matches.
   */
  public final Account findAccount(String type)
  {
    for(int i=0; i<accounts.size(); i++)
    {
      Account account = (Account)accounts.elementAt(i);
      if(account.type.equals(type))
      {
        return account;
      }
    }
    return null;
  }
  
  /**
   * The icon is the resource "/" + serviceType + ".png"; null when it is missing or unreadable.
   */
  public static final Image loadIcon(String serviceType)
  {
    try
    {
      return Image.createImage("/" + serviceType + ".png");
    }
    catch(Exception exception)
    {
      return null;
    }
  }
}
