/*
 * Email account of type "Email" whose client is an EmailClient for its address; the address stays
 * empty when the account is built without one.
 */
package unnamed;

public final class EmailAccount extends Account
{
  public String address = "";
  
  public EmailAccount(String address)
  {
    super("Email");
    this.protocol = "email";
    this.address = address;
  }
  
  public EmailAccount()
  {
    super("Email");
    this.protocol = "email";
  }
  
  public final BlogClient createClient()
  {
    return new EmailClient(this.address);
  }
}
