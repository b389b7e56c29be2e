package unnamed;

/**
 * Both constructors ignore their arguments, so a subclass keeps its own data.
 */
public class PostRecord extends Record
{
  public PostRecord(String receipient, String xml)
  {
    // This is used as the parent class for other record types
  }
  
  public PostRecord(String receipient, String xml, String id)
  {
    // This is used as the parent class for other record types
  }
}
