package unnamed;

import java.util.Vector;

/**
 * Result carrying the categories a server holds; null when it holds none.
 */
public final class CategoriesResult extends Record
{
  public Vector categories;

  public CategoriesResult(Vector categories)
  {
    this.categories = categories;
  }
}
