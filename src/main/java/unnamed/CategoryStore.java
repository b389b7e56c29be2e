package unnamed;

import java.util.Vector;

/**
 * Holds the categories of a blog, in the order the server gave them.
 */
public class CategoryStore
{
  public Vector categories = new Vector();
}
