/*
 * Carries the error text shown when sending an entry fails, e.g. emailsend.error.
 */
package unnamed;

public final class UploadException extends Exception
{
  public UploadException(String message)
  {
    super(message);
  }
}
