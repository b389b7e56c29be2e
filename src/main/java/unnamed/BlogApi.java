package unnamed;

/**
 * Operations of a blog service. The work runs on its own thread and the result reaches the
 * callback.
 */
public interface BlogApi
{
  public int getCapabilities();
  
  public void setCallback(Callback callback);
  
  public boolean uploadAttachment(String username, String password, String url, Attachment file);
  
  public void publishEntry(String username, String password, String url, String title, String body, Category category);
  
  public void fetchCategories(String username, String password, String url);
}
