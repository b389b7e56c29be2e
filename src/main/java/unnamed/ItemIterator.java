package unnamed;

/**
 * Walks the entries of a BaseCollection.
 */
public interface ItemIterator
{
  public boolean hasNext();

  public Object next();
}
