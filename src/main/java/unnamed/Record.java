package unnamed;

/**
 * Base of the results a service hands to its Callback.
 */
public class Record
{
}
