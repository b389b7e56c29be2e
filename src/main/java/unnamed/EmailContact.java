/*
 * Adds a public, mutable address string to a PostRecord built from the label and post title.
 */
package unnamed;

public final class EmailContact extends PostRecord
{

    public String address;

    public EmailContact(String address, String label, String postTitle)
    {
        super(label, postTitle);
        this.address = address;
    }
}
