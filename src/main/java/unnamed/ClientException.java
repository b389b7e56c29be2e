/*
 * Final unchecked exception with an optional message; callers need not declare it.
 */
package unnamed;

public final class ClientException extends RuntimeException
{

    public ClientException()
    {
    }

    public ClientException(String message)
    {
        super(message);
    }
}
