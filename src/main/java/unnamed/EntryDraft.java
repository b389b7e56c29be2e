package unnamed;

/**
 * One entry of a blog. status is 1 once published and 2 while unpublished; id is its record in the
 * draft store, -1 until it is saved. attachmentPosition 0 puts the media after the text, 1 before.
 */
public final class EntryDraft
{
  public int id = -1;
  public int blogId;
  public String title;
  public String body;
  public Category category = null;
  public Attachment attachment = null;
  public int attachmentPosition = 0;
  public int status = 2;

  public EntryDraft(int blogId, String title, String body)
  {
    this.blogId = blogId;
    this.title = title;
    this.body = body;
  }
}
