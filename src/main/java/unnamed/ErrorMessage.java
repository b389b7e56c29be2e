package unnamed;

/**
 * Result carrying the text of an error to show.
 */
public final class ErrorMessage extends Record
{
  public String message;

  public ErrorMessage(String message)
  {
    this.message = message;
  }
}
