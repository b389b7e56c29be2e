/*
 * Category from the server: MovableType posts send its id, MetaWeblog posts send its name.
 */
package unnamed;

public final class Category
{
  public String id;
  public String name;

  public Category(String id, String name)
  {
    this.id = id;
    this.name = name;
  }
}
