package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the blog service clients: each call stores its arguments and starts one thread, which
 * does the work in perform and hands the result to the callback. Holds the HTTP, XML-RPC and
 * base64 code the protocols share.
 */
public abstract class BlogClient implements BlogApi, Runnable
{
  protected static final int PUBLISH = 1;
  protected static final int CATEGORIES = 2;
  protected static final int UPLOAD = 3;
  private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
  
  public String url;
  public String username;
  public Callback callback = null;
  protected String password;
  protected String blogId;
  protected String title;
  protected String body;
  protected Category category;
  protected Attachment attachment;
  protected byte[] data;
  /**
   * The Location header of the last HTTP answer.
   */
  protected String location;
  private int task;
  
  public BlogClient(String url, String username)
  {
    this.url = url;
    this.username = username;
  }
  
  public abstract int getCapabilities();
  
  public final void setCallback(Callback callback)
  {
    this.callback = callback;
  }
  
  /**
   * The file is read here; false when it cannot be read or the service takes no media, otherwise
   * the upload starts and its result arrives through the callback.
   */
  public final boolean uploadAttachment(String username, String password, String url, Attachment file)
  {
    if((getCapabilities() & 0x10) == 0)
    {
      return false;
    }
    try
    {
      data = file.read();
    }
    catch(IOException exception)
    {
      return false;
    }
    attachment = file;
    start(UPLOAD, username, password, url);
    return true;
  }
  
  /**
   * Title and body arrive escaped for XML, except for Atom.
   */
  public final void publishEntry(String username, String password, String url, String title, String body, Category category)
  {
    this.title = title;
    this.body = body;
    this.category = category;
    start(PUBLISH, username, password, url);
  }
  
  public final void fetchCategories(String username, String password, String url)
  {
    start(CATEGORIES, username, password, url);
  }
  
  private final void start(int task, String username, String password, String blogId)
  {
    this.task = task;
    this.username = username;
    this.password = password;
    this.blogId = blogId;
    new Thread(this).start();
  }
  
  /**
   * Maps every failure to an ErrorMessage; ClientException carries its text, and other runtime
   * errors mean the answer lacked what was expected.
   */
  public final void run()
  {
    Record result;
    try
    {
      result = perform(task);
    }
    catch(IOException exception)
    {
      result = new ErrorMessage(BaseMidlet.getString("connect.error"));
    }
    catch(XmlPullParserException exception)
    {
      result = new ErrorMessage(BaseMidlet.getString("invalidxml.error"));
    }
    catch(ClientException exception)
    {
      result = new ErrorMessage(exception.getMessage());
    }
    catch(RuntimeException exception)
    {
      result = new ErrorMessage(BaseMidlet.getString("invalidxml.error"));
    }
    callback.handle(this, result);
  }
  
  /**
   * Does the stored task on the client's thread. This default serves services without the
   * ability.
   */
  protected Record perform(int task) throws IOException, XmlPullParserException
  {
    return new ErrorMessage(BaseMidlet.getString("unexpectedapi.error"));
  }
  
  /**
   * GET (content null) or POST to address with header name/value pairs; returns the body of a 200
   * or 201 answer and keeps its Location. Other codes throw the matching servererror text.
   */
  protected final byte[] send(String address, byte[] content, String[] headers) throws IOException
  {
    HttpConnection connection = (HttpConnection)Connector.open(address);
    try
    {
      connection.setRequestMethod(null == content ? HttpConnection.GET : HttpConnection.POST);
      for(int i=0; i<headers.length; i+=2)
      {
        connection.setRequestProperty(headers[i], headers[i + 1]);
      }
      if(null != content)
      {
        OutputStream out = connection.openOutputStream();
        out.write(content);
        out.close();
      }
      int code = connection.getResponseCode();
      if(code != 200 && code != 201)
      {
        boolean known = code == 401 || code == 403 || code == 404 || code == 500 || code == 503;
        throw new ClientException(BaseMidlet.getString(known ? "servererror." + code : "servererror.unexpected"));
      }
      location = connection.getHeaderField("Location");
      InputStream in = connection.openInputStream();
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      byte[] chunk = new byte[1024];
      int count;
      while((count = in.read(chunk)) > 0)
      {
        buffer.write(chunk, 0, count);
      }
      in.close();
      return buffer.toByteArray();
    }
    finally
    {
      connection.close();
    }
  }
  
  /**
   * A namespace-aware parser over a UTF-8 answer; an empty answer throws emptyxml.error.
   */
  protected static final XmlPullParser parser(byte[] xml) throws XmlPullParserException
  {
    if(xml.length == 0)
    {
      throw new ClientException(BaseMidlet.getString("emptyxml.error"));
    }
    XmlPullParser parser = new KXmlParser();
    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
    parser.setInput(new ByteArrayInputStream(xml), "UTF-8");
    return parser;
  }
  
  /**
   * Posts an XML-RPC call and returns its value. Params: String (escaped here), StringBuffer
   * (text already escaped), Boolean, byte[] (base64), Hashtable (struct), Vector (array). A fault
   * throws servererror.error followed by its faultString.
   */
  protected final Object call(String method, Object[] params) throws IOException, XmlPullParserException
  {
    StringBuffer xml = new StringBuffer("<?xml version=\"1.0\"?><methodCall><methodName>");
    xml.append(method).append("</methodName><params>");
    for(int i=0; i<params.length; i++)
    {
      xml.append("<param>");
      writeValue(xml, params[i]);
      xml.append("</param>");
    }
    xml.append("</params></methodCall>");
    byte[] answer = send(url, xml.toString().getBytes("UTF-8"), new String[] {"Content-Type", "text/xml"});
    XmlPullParser parser = parser(answer);
    parser.nextTag();
    parser.require(XmlPullParser.START_TAG, null, "methodResponse");
    parser.nextTag();
    boolean fault = parser.getName().equals("fault");
    if(!fault)
    {
      parser.nextTag();
    }
    parser.nextTag();
    Object value = readValue(parser);
    if(fault)
    {
      throw new ClientException(BaseMidlet.getString("servererror.error") + ((Hashtable)value).get("faultString"));
    }
    return value;
  }
  
  private final void writeValue(StringBuffer xml, Object value)
  {
    xml.append("<value>");
    if(value instanceof Boolean)
    {
      xml.append("<boolean>").append(((Boolean)value).booleanValue() ? '1' : '0').append("</boolean>");
    }
    else if(value instanceof byte[])
    {
      xml.append("<base64>").append(base64((byte[])value)).append("</base64>");
    }
    else if(value instanceof Vector)
    {
      xml.append("<array><data>");
      Vector values = (Vector)value;
      for(int i=0; i<values.size(); i++)
      {
        writeValue(xml, values.elementAt(i));
      }
      xml.append("</data></array>");
    }
    else if(value instanceof Hashtable)
    {
      xml.append("<struct>");
      Hashtable members = (Hashtable)value;
      Enumeration names = members.keys();
      while(names.hasMoreElements())
      {
        String name = (String)names.nextElement();
        xml.append("<member><name>").append(name).append("</name>");
        writeValue(xml, members.get(name));
        xml.append("</member>");
      }
      xml.append("</struct>");
    }
    else
    {
      String text = value instanceof String ? escape((String)value) : value.toString();
      xml.append("<string>").append(text).append("</string>");
    }
    xml.append("</value>");
  }
  
  /**
   * Reads the <value> the parser stands on, leaving it on </value>. int/i4 give Integer, boolean
   * Boolean, struct Hashtable, array Vector; anything else its text as String.
   */
  private final Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException
  {
    parser.require(XmlPullParser.START_TAG, null, "value");
    String text = "";
    if(parser.next() == XmlPullParser.TEXT)
    {
      text = parser.getText();
      parser.next();
    }
    if(parser.getEventType() == XmlPullParser.END_TAG)
    {
      return text;
    }
    String type = parser.getName();
    Object result;
    if(type.equals("struct"))
    {
      Hashtable members = new Hashtable();
      while(parser.nextTag() == XmlPullParser.START_TAG)
      {
        parser.nextTag();
        String name = parser.nextText();
        parser.nextTag();
        members.put(name, readValue(parser));
        parser.nextTag();
      }
      result = members;
    }
    else if(type.equals("array"))
    {
      Vector values = new Vector();
      parser.nextTag();
      while(parser.nextTag() == XmlPullParser.START_TAG)
      {
        values.addElement(readValue(parser));
      }
      parser.nextTag();
      result = values;
    }
    else
    {
      text = parser.nextText();
      if(type.equals("int") || type.equals("i4"))
      {
        result = new Integer(Integer.parseInt(text.trim()));
      }
      else if(type.equals("boolean"))
      {
        result = new Boolean(text.trim().equals("1"));
      }
      else
      {
        result = text;
      }
    }
    parser.nextTag();
    return result;
  }
  
  /**
   * Escapes the five XML special characters, e.g. "a<b&c" becomes "a&lt;b&amp;c".
   */
  protected static final String escape(String text)
  {
    StringBuffer result = new StringBuffer();
    for(int i=0; i<text.length(); i++)
    {
      char character = text.charAt(i);
      switch(character)
      {
        case '&':
          result.append("&amp;");
          break;
        case '<':
          result.append("&lt;");
          break;
        case '>':
          result.append("&gt;");
          break;
        case '\"':
          result.append("&quot;");
          break;
        case '\'':
          result.append("&apos;");
          break;
        default:
          result.append(character);
          break;
      }
    }
    return result.toString();
  }
  
  /**
   * Standard base64 with '=' padding, e.g. "Man" gives "TWFu".
   */
  protected static final String base64(byte[] bytes)
  {
    int length = bytes.length;
    StringBuffer result = new StringBuffer((length + 2) / 3 * 4);
    for(int i=0; i<length; i+=3)
    {
      int bits = (bytes[i] & 0xff) << 16;
      if(i + 1 < length)
      {
        bits |= (bytes[i + 1] & 0xff) << 8;
      }
      if(i + 2 < length)
      {
        bits |= bytes[i + 2] & 0xff;
      }
      for(int j=0; j<4; j++)
      {
        result.append(i + j <= length ? BASE64.charAt((bits >> (18 - 6 * j)) & 63) : '=');
      }
    }
    return result.toString();
  }
}
