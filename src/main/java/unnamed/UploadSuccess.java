package unnamed;

/**
 * Result of an entry the server accepted.
 */
public final class UploadSuccess extends PostRecord
{
  public UploadSuccess(String receipient, String xml, String id)
  {
    super(receipient, xml, id);
  }
}
