package unnamed;

/**
 * One blog of the user: the service and API it is reached through, its account and the texts used
 * to invite friends to it. blogId is its record in the blog store, -1 until it is saved.
 */
public final class BlogConfig extends CategoryStore
{
  public int blogId = -1;
  public String serviceType;
  public String accountType;
  public String title;
  public String url;
  public String username;
  public String password;
  public String address;
  public String theme;
  public String inviteText;
  public String inviteSubject;
}
