/*
 * Single-method callback that takes a BlogApi and a Record.
 */
package unnamed;

public interface Callback
{
  public void handle(BlogApi api, Record record);
}
