/*
 * Writes BlogConfig and EntryDraft objects field by field with DataOutputStream into the "blogs"
 * and "drafts" record stores, and rebuilds them by reading the same fields in the same order, so a
 * change to saveBlog or saveEntry must be mirrored in getBlogs or getDrafts. write, readAll and
 * deleteEntry each open the store, creating it when absent, and close it before returning. Null
 * texts are stored as empty strings and come back as "". Store and stream failures surface as
 * DraftException with io.error or entrysave.error.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the blogs (with their categories) and the entry drafts in record stores, one record each;
 * the record id is the blog's blogId and the draft's id. Services answer on their own threads, so
 * one store operation runs at a time.
 */
public final class BlogManager
{
  private static BlogManager instance = null;

  /**
   * Made on first use; all data lives in the record stores, so the object carries no state of its
   * own.
   */
  public static final BlogManager getInstance()
  {
    if (null == instance)
      instance = new BlogManager();
    return instance;
  }

  /**
   * The property must be exactly "true"; when it is absent, equals gets null and the result is
   * false.
   */
  public static final boolean cameraAvailable()
  {
    return "true".equals(System.getProperty("supports.video.capture"));
  }

  public static final boolean soundAvailable()
  {
    return "true".equals(System.getProperty("supports.audio.capture"));
  }

  /**
   * A new registry on every call, built from the descriptor values for that service type.
   */
  public final AccountRegistry getRegistry(String type)
  {
    return new AccountRegistry(type);
  }

  /**
   * One unreadable record fails the whole call rather than being skipped.
   */
  public final synchronized Vector getBlogs() throws DraftException
  {
    Vector blogs = new Vector();
    Vector records = readAll("blogs");
    for (int i = 0; i < records.size(); i += 2)
    {
      DataInputStream in = (DataInputStream) records.elementAt(i + 1);
      try
      {
        BlogConfig blog = new BlogConfig();
        // The record id becomes blogId so that a later saveBlog overwrites this record instead of
        // adding one.
        blog.blogId = ((Integer) records.elementAt(i)).intValue();
        blog.serviceType = in.readUTF();
        blog.accountType = in.readUTF();
        blog.title = in.readUTF();
        blog.url = in.readUTF();
        blog.username = in.readUTF();
        blog.password = in.readUTF();
        blog.address = in.readUTF();
        blog.theme = in.readUTF();
        blog.inviteText = in.readUTF();
        blog.inviteSubject = in.readUTF();
        int count = in.readInt();
        for (int j = 0; j < count; j++)
          blog.categories.addElement(new Category(in.readUTF(), in.readUTF()));
        blogs.addElement(blog);
      }
      catch (IOException e)
      {
        throw new DraftException(BaseMidlet.getString("io.error"));
      }
    }
    return blogs;
  }

  /**
   * Adds the blog, giving it its blogId, or replaces its stored record.
   */
  public final synchronized void saveBlog(BlogConfig blog) throws DraftException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // The bytes are complete before the store is touched, so a failure while serialising leaves
    // the stored record unchanged.
    try
    {
      writeText(out, blog.serviceType);
      writeText(out, blog.accountType);
      writeText(out, blog.title);
      writeText(out, blog.url);
      writeText(out, blog.username);
      writeText(out, blog.password);
      writeText(out, blog.address);
      writeText(out, blog.theme);
      writeText(out, blog.inviteText);
      writeText(out, blog.inviteSubject);
      // A null categories Vector is written as count 0, so it reads back as no categories.
      int count = null == blog.categories ? 0 : blog.categories.size();
      out.writeInt(count);
      for (int i = 0; i < count; i++)
      {
        Category category = (Category) blog.categories.elementAt(i);
        writeText(out, category.id);
        writeText(out, category.name);
      }
    }
    catch (IOException e)
    {
      throw new DraftException(BaseMidlet.getString("entrysave.error"));
    }
    blog.blogId = write("blogs", blog.blogId, bytes);
  }

  /**
   * The categories are part of the blog's record, so the whole blog is written.
   */
  public final synchronized void saveCategories(BlogConfig blog) throws DraftException
  {
    saveBlog(blog);
  }

  /**
   * The drafts of one blog with the given status, in the order they were first saved.
   */
  public final synchronized Vector getDrafts(int blogId, int status) throws DraftException
  {
    Vector drafts = new Vector();
    Vector records = readAll("drafts");
    // Every draft record is parsed, including other blogs' drafts, before the filter below; a
    // broken record of any blog fails the call.
    for (int i = 0; i < records.size(); i += 2)
    {
      DataInputStream in = (DataInputStream) records.elementAt(i + 1);
      try
      {
        // blogId is the first int of the record; the remaining fields follow in saveEntry's order.
        EntryDraft draft = new EntryDraft(in.readInt(), null, null);
        draft.id = ((Integer) records.elementAt(i)).intValue();
        draft.status = in.readInt();
        draft.title = in.readUTF();
        draft.body = in.readUTF();
        // The flag says whether a category id and name follow.
        if (in.readBoolean())
          draft.category = new Category(in.readUTF(), in.readUTF());
        String path = in.readUTF();
        String caption = in.readUTF();
        // An empty path means no attachment, since saveEntry writes a missing one as "". Building
        // the Attachment checks the file at once, so a file removed since saving gives exists
        // false.
        if (path.length() > 0)
        {
          draft.attachment = new Attachment(path);
          draft.attachment.caption = caption;
        }
        draft.attachmentPosition = in.readInt();
        if (draft.blogId == blogId && draft.status == status)
          drafts.addElement(draft);
      }
      catch (IOException e)
      {
        throw new DraftException(BaseMidlet.getString("io.error"));
      }
    }
    return drafts;
  }

  /**
   * Adds the draft, giving it its id, or replaces its stored record.
   */
  public final synchronized void saveEntry(EntryDraft draft) throws DraftException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try
    {
      out.writeInt(draft.blogId);
      out.writeInt(draft.status);
      writeText(out, draft.title);
      writeText(out, draft.body);
      out.writeBoolean(null != draft.category);
      if (null != draft.category)
      {
        writeText(out, draft.category.id);
        writeText(out, draft.category.name);
      }
      // Without an attachment both path and caption become "", which getDrafts reads as no
      // attachment.
      writeText(out, null == draft.attachment ? null : draft.attachment.path);
      writeText(out, null == draft.attachment ? null : draft.attachment.caption);
      out.writeInt(draft.attachmentPosition);
    }
    catch (IOException e)
    {
      throw new DraftException(BaseMidlet.getString("entrysave.error"));
    }
    draft.id = write("drafts", draft.id, bytes);
  }

  public final synchronized void deleteEntry(EntryDraft draft) throws DraftException
  {
    RecordStore store = null;
    try
    {
      store = RecordStore.openRecordStore("drafts", true);
      // An id with no record throws InvalidRecordIDException, a RecordStoreException, so it ends
      // in io.error.
      store.deleteRecord(draft.id);
    }
    catch (RecordStoreException e)
    {
      throw new DraftException(BaseMidlet.getString("io.error"));
    }
    finally
    {
      close(store);
    }
  }

  private static final void writeText(DataOutputStream out, String text) throws IOException
  {
    // null and "" are stored alike, so a reader cannot tell them apart; getDrafts relies on this
    // for the attachment path.
    out.writeUTF(null == text ? "" : text);
  }

  /**
   * Adds the bytes as a new record when id is -1, else replaces record id; returns the record id.
   */
  private final int write(String storeName, int id, ByteArrayOutputStream bytes) throws DraftException
  {
    RecordStore store = null;
    try
    {
      store = RecordStore.openRecordStore(storeName, true);
      if (-1 == id)
        return store.addRecord(bytes.toByteArray(), 0, bytes.size());
      store.setRecord(id, bytes.toByteArray(), 0, bytes.size());
      return id;
    }
    catch (RecordStoreException e)
    {
      throw new DraftException(BaseMidlet.getString("entrysave.error"));
    }
    finally
    {
      close(store);
    }
  }

  /**
   * Gives each record's id (an Integer) followed by a stream over its bytes, in ascending id order.
   */
  private final Vector readAll(String storeName) throws DraftException
  {
    Vector records = new Vector();
    RecordStore store = null;
    try
    {
      store = RecordStore.openRecordStore(storeName, true);
      // Ids run from 1 to getNextRecordID() - 1, and a deleted id leaves a gap that is skipped.
      // Example: after adding records 1, 2 and 3 and deleting 2, next is 4 and the loop yields 1
      // and 3.
      int next = store.getNextRecordID();
      for (int id = 1; id < next; id++)
      {
        byte[] data;
        try
        {
          data = store.getRecord(id);
        }
        catch (InvalidRecordIDException e)
        {
          continue;
        }
        records.addElement(new Integer(id));
        // Ids and streams alternate, so callers step by two: element i is the id and i + 1 its
        // stream. getRecord returns a copy, so the stream stays readable after the store closes.
        records.addElement(new DataInputStream(new ByteArrayInputStream(data)));
      }
    }
    catch (RecordStoreException e)
    {
      throw new DraftException(BaseMidlet.getString("io.error"));
    }
    finally
    {
      close(store);
    }
    return records;
  }

  private static final void close(RecordStore store)
  {
    // A failed close is ignored so that it cannot hide the result or exception of the operation
    // before it.
    try
    {
      if (null != store)
        store.closeRecordStore();
    }
    catch (RecordStoreException e) { }
  }
}
