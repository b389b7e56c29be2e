/*
 * Runs on BlogClient's worker thread: perform turns the stored task into one HTTP request through
 * send and returns the Record that run passes to the callback. Publishing posts an entry document,
 * category listing reads term attributes from a GET, and uploading posts the raw file bytes read
 * earlier by uploadAttachment. attributes scans an answer with the shared namespace-aware parser.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Atom Publishing Protocol with Basic auth: entries to the collection URL, categories from
 * url/categories, media to url/media.
 */
public final class AtomClient extends BlogClient
{
  public AtomClient(String url, String username)
  {
    super(url, username);
  }
  
  public final int getCapabilities()
  {
    // 0x10 is the bit uploadAttachment checks before reading the file; without it uploads return
    // false at once.
    return 4 | 8 | 0x10;
  }
  
  /**
   * Title and body arrive unescaped and are escaped here. The post id is the new entry's Location.
   */
  protected final Record perform(int task) throws IOException, XmlPullParserException
  {
    // Built from the credentials that start stored for this call, and sent with each of the three
    // requests.
    String authorization = "Basic " + base64((username + ":" + password).getBytes("UTF-8"));
    if(task == PUBLISH)
    {
      // The escaped body sits in html content, so the server reads it back as HTML markup.
      StringBuffer entry = new StringBuffer("<entry xmlns=\"http://www.w3.org/2005/Atom\"><title type=\"text\">");
      entry.append(escape(title)).append("</title><content type=\"html\">").append(escape(body)).append("</content>");
      if(null != category)
      {
        entry.append("<category term=\"").append(escape(category.name)).append("\"/>");
      }
      entry.append("</entry>");
      send(url, entry.toString().getBytes("UTF-8"), new String[] {"Content-Type", "application/atom+xml;type=entry", "Authorization", authorization});
      // location is the Location header send kept from this answer, or null when the server sent
      // none.
      return new UploadSuccess(url, title, location);
    }
    if(task == CATEGORIES)
    {
      Vector terms = attributes(send(url + "/categories", null, new String[] {"Authorization", authorization}), "category", "term");
      Vector categories = new Vector();
      for(int i=0; i<terms.size(); i++)
      {
        String term = (String)terms.elementAt(i);
        categories.addElement(new Category(term, term));
      }
      // An answer with no terms yields null, not an empty Vector.
      return new CategoriesResult(categories.size() > 0 ? categories : null);
    }
    if(task == UPLOAD)
    {
      String name = attachment.fileName();
      byte[] answer = send(url + "/media", data, new String[] {"Content-Type", attachment.mimeType(), "Slug", name, "Authorization", authorization});
      // Uses the src of the first content element; with none, elementAt(0) throws a
      // RuntimeException, which run reports as invalidxml.error.
      return new EmailContact((String)attributes(answer, "content", "src").elementAt(0), name, "");
    }
    // Any other task code gets the base class's unexpectedapi.error record.
    return super.perform(task);
  }
  
  /**
   * The values of the given attribute on every element of that local name, in document order.
   */
  private final Vector attributes(byte[] xml, String element, String attribute) throws IOException, XmlPullParserException
  {
    Vector values = new Vector();
    XmlPullParser parser = parser(xml);
    for(int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
    {
      // With namespace processing on, getName is the local name, so a prefixed atom:category
      // matches too.
      if(event == XmlPullParser.START_TAG && parser.getName().equals(element))
      {
        String value = parser.getAttributeValue(null, attribute);
        if(null != value)
        {
          values.addElement(value);
        }
      }
    }
    return values;
  }
}
