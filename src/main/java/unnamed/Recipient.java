/*
 * A named list whose first element is an Account, saved as a sequence of UTF strings. write stores
 * the recipient name, the account name and the account type. It then adds the url and username for
 * an "http" account or the address for an "email" account. read takes the same layout and rebuilds
 * a BlogAccount or EmailAccount, so the two methods must change together.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Recipient extends NamedVector
{

    public Recipient(String name, Account address)
    {
        super(name, new Vector());
        // The address always sits at index 0, where getAddress and setAddress expect it.
        items.addElement(address);
    }

    public Recipient(byte recordData[])
    {
        super("", new Vector());
        load(recordData);
    }

    public final Account getAddress()
    {
        return (Account)items.elementAt(0);
    }

    public final void setAddress(Account address)
    {
        if(items.size() == 0)
            items.addElement(address);
        else
            items.setElementAt(address, 0);
    }

    public final void write(DataOutputStream os)
        throws IOException
    {
        os.writeUTF(name);
        Account account = getAddress();
        os.writeUTF(account.name);
        String accountType = account.type;
        os.writeUTF(accountType);
        // The type string decides the cast, so an account whose type is "http" must be a
        // BlogAccount and one whose type is "email" must be an EmailAccount.
        if(accountType.equals("http"))
        {
            os.writeUTF(((BlogAccount)account).url);
            os.writeUTF(((BlogAccount)account).username);
        } else
        if(accountType.equals("email"))
            os.writeUTF(((EmailAccount)account).address);
    }

    public final void read(DataInputStream is)
        throws IOException
    {
        name = is.readUTF();
        // For any type other than http and email only three strings are read, and the address is
        // left unchanged.
        String site = is.readUTF();
        String cat = is.readUTF();
        if(cat.equals("http"))
        {
            String url = is.readUTF();
            String user = is.readUTF();
            setAddress(new BlogAccount(site, url, user));
        } else
        if(cat.equals("email"))
        {
            String email = is.readUTF();
            EmailAccount account = new EmailAccount(email);
            // The site name read earlier becomes the account name. For http it goes through the
            // BlogAccount constructor instead.
            account.name = site;
            setAddress(account);
        }
    }
}
