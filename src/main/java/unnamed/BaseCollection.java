/*
 * Gives each subclass one fixed text form, built by walking the collection with its own
 * newIterator. Entries are joined by ", " inside brackets, so an empty collection prints "[]".
 */
package unnamed;

public abstract class BaseCollection
{

    public BaseCollection()
    {
    }

    public abstract ItemIterator newIterator();

    public abstract int size();

    public final String toString()
    {
        StringBuffer buffer = new StringBuffer("[");
        ItemIterator iterator = newIterator();
        boolean hasMoreEntries = iterator.hasNext();
        while(hasMoreEntries)
        {
            Object entry = iterator.next();
            // A collection that holds itself prints a marker instead of calling its own toString
            // again, which would never end.
            buffer.append(entry == this ? "(this Collection)" : String.valueOf(entry));
            hasMoreEntries = iterator.hasNext();
            if(hasMoreEntries)
                buffer.append(", ");
        }

        buffer.append("]");
        return buffer.toString();
    }
}
