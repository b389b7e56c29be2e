package unnamed;

/**
 * A draft, blog or category list could not be read from or written to the record stores.
 */
public final class DraftException extends Exception
{
  public DraftException(String message)
  {
    super(message);
  }
}
