/*
 * Stand-in for the blog servers the phone posts to: a plain HTTP server on 127.0.0.1 that answers
 * the XML-RPC calls (Blogger, MetaWeblog, Movable Type) and the Atom Publishing Protocol requests of
 * the blog clients, keeping posts and media files under a data folder as the wire contract says.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public final class BlogServer implements HttpHandler
{
  private static final String ATOM = "http://www.w3.org/2005/Atom";

  private final HttpServer server;
  private final File posts;
  private final File media;
  private final String username;
  private final String password;
  private final String[] categories;

  private BlogServer(HttpServer server, File dataDir, String username, String password, String[] categories)
  {
    this.server = server;
    this.posts = new File(dataDir, "posts");
    this.media = new File(dataDir, "media");
    this.username = username;
    this.password = password;
    this.categories = categories;
  }

  public static void main(String[] args) throws IOException
  {
    if (args.length < 4)
    {
      System.err.println("usage: standin.BlogServer <port> <dataDir> <username> <password> [<category> ...]");
      System.exit(2);
    }
    BlogServer s = start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3],
        Arrays.copyOfRange(args, 4, args.length));
    System.out.println("BlogServer listening on http://127.0.0.1:" + s.server.getAddress().getPort() + "/");
  }

  public static BlogServer start(int port, File dataDir, String username, String password, String[] categories)
      throws IOException
  {
    HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    BlogServer s = new BlogServer(http, dataDir, username, password, categories);
    s.posts.mkdirs();
    s.media.mkdirs();
    http.createContext("/", s);
    http.start();
    return s;
  }

  public void stop()
  {
    server.stop(0);
  }

  /** Tells the protocols apart by method, Content-Type and path. */
  public void handle(HttpExchange ex) throws IOException
  {
    try
    {
      String method = ex.getRequestMethod();
      String path = ex.getRequestURI().getPath();
      String type = ex.getRequestHeaders().getFirst("Content-Type");
      String lower = type == null ? "" : type.toLowerCase();
      if (method.equals("POST") && lower.startsWith("text/xml"))
        xmlRpc(ex);
      else if (method.equals("POST") && lower.startsWith("application/atom+xml"))
        atomEntry(ex, trimSlash(path));
      else if (method.equals("POST") && trimSlash(path).endsWith("/media"))
        atomMedia(ex, trimSlash(path).substring(0, trimSlash(path).length() - 6), type);
      else if (method.equals("GET") && path.startsWith("/media/"))
        mediaFile(ex, path.substring(7));
      else if (method.equals("GET") && trimSlash(path).endsWith("/categories"))
        atomCategories(ex);
      else
        send(ex, 404, "text/plain; charset=utf-8", "Not found");
    }
    finally
    {
      ex.close();
    }
  }

  // ---- XML-RPC

  private void xmlRpc(HttpExchange ex) throws IOException
  {
    String name;
    List<Object> params = new ArrayList<Object>();
    try
    {
      Element call = parse(ex.getRequestBody());
      if (!"methodCall".equals(call.getLocalName()))
        throw new IllegalArgumentException("not a methodCall");
      name = child(call, "methodName").getTextContent().trim();
      Element list = child(call, "params");
      if (list != null)
        for (Element p : children(list, "param"))
          params.add(value(child(p, "value")));
    }
    catch (Exception e)
    {
      fault(ex, -32700, "Parse error: " + e.getMessage());
      return;
    }
    Object result;
    try
    {
      result = call(name, params, base(ex));
    }
    catch (Fault f)
    {
      fault(ex, f.code, f.getMessage());
      return;
    }
    catch (RuntimeException e)
    {
      fault(ex, -32602, "Invalid method parameters");
      return;
    }
    StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?><methodResponse><params><param>");
    write(b, result);
    send(ex, 200, "text/xml; charset=utf-8", b.append("</param></params></methodResponse>").toString());
  }

  private Object call(String name, List<Object> p, String base) throws Fault, IOException
  {
    if (name.equals("blogger.newPost"))
    {
      // The appkey (first parameter) and the publish flag are only type-checked, never stored, so
      // a draft is kept the same as a published post, whereas a real Blogger server keeps the two
      // apart.
      expect(p, String.class, String.class, String.class, String.class, String.class, Boolean.class);
      login(p, 2);
      String content = (String) p.get(4);
      String title = "";
      int end = content.indexOf("</title>");
      if (content.startsWith("<title>") && end >= 0)
      {
        title = content.substring(7, end);
        content = content.substring(end + 8);
      }
      return savePost("blogger", (String) p.get(1), title, content, "");
    }
    if (name.equals("metaWeblog.newPost"))
    {
      // As in blogger.newPost, the publish flag is ignored here, unlike a real MetaWeblog server,
      // where false makes a draft.
      expect(p, String.class, String.class, String.class, Map.class, Boolean.class);
      login(p, 1);
      Map<?, ?> s = (Map<?, ?>) p.get(3);
      StringBuilder names = new StringBuilder();
      if (s.get("categories") != null)
        for (Object c : (List<?>) s.get("categories"))
          names.append(names.length() == 0 ? "" : ",").append((String) c);
      return savePost("metaWeblog", (String) p.get(0), member(s, "title"), member(s, "description"), names.toString());
    }
    if (name.equals("metaWeblog.getCategories") || name.equals("mt.getCategoryList"))
    {
      expect(p, String.class, String.class, String.class);
      login(p, 1);
      List<Object> list = new ArrayList<Object>();
      for (int i = 0; i < categories.length; i++)
      {
        Map<String, Object> c = new LinkedHashMap<String, Object>();
        // Category ids are the 1-based positions in the list given to start, not ids kept by a
        // store as on a real blog; with categories {"News", "Photos"}, "2" names Photos.
        c.put("categoryId", String.valueOf(i + 1));
        if (name.equals("mt.getCategoryList"))
          c.put("categoryName", categories[i]);
        else
        {
          c.put("description", categories[i]);
          c.put("htmlUrl", base + "/category/" + (i + 1));
          c.put("rssUrl", base + "/category/" + (i + 1) + "/feed");
        }
        list.add(c);
      }
      return list;
    }
    if (name.equals("metaWeblog.newMediaObject"))
    {
      expect(p, String.class, String.class, String.class, Map.class);
      login(p, 1);
      Map<?, ?> s = (Map<?, ?>) p.get(3);
      String stored = saveMedia((String) s.get("name"), (byte[]) s.get("bits"));
      Map<String, Object> r = new LinkedHashMap<String, Object>();
      r.put("url", base + "/media/" + encode(stored));
      return r;
    }
    if (name.equals("mt.setPostCategories"))
    {
      expect(p, String.class, String.class, String.class, List.class);
      login(p, 1);
      String id = (String) p.get(0);
      File f = new File(posts, id + ".properties");
      if (!id.matches("\\d+") || !f.isFile())
        throw new Fault(404, "Unknown post ID");
      StringBuilder names = new StringBuilder();
      for (Object o : (List<?>) p.get(3))
      {
        // Only categoryId is read; the isPrimary member that Movable Type clients may send has no
        // effect here.
        String cid = (String) ((Map<?, ?>) o).get("categoryId");
        int i = cid != null && cid.matches("\\d+") ? Integer.parseInt(cid) : 0;
        if (i < 1 || i > categories.length)
          throw new Fault(404, "Unknown category ID");
        names.append(names.length() == 0 ? "" : ",").append(categories[i - 1]);
      }
      Properties post = new Properties();
      Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
      try
      {
        post.load(in);
      }
      finally
      {
        in.close();
      }
      post.setProperty("categories", names.toString());
      store(post, f);
      return Boolean.TRUE;
    }
    throw new Fault(-32601, "Unknown method " + name);
  }

  /** Checks the number and the types of the parameters. */
  private static void expect(List<Object> p, Class<?>... types) throws Fault
  {
    boolean ok = p.size() == types.length;
    for (int i = 0; ok && i < types.length; i++)
      ok = types[i].isInstance(p.get(i));
    if (!ok)
      throw new Fault(-32602, "Invalid method parameters");
  }

  private void login(List<Object> p, int i) throws Fault
  {
    if (!username.equals(p.get(i)) || !password.equals(p.get(i + 1)))
      throw new Fault(403, "Invalid username or password");
  }

  private static String member(Map<?, ?> s, String name)
  {
    Object v = s.get(name);
    return v == null ? "" : (String) v;
  }

  /** Turns an XML-RPC value element into a String, Integer, Boolean, byte[], Map or List. */
  private static Object value(Element v)
  {
    Element t = firstElement(v);
    if (t == null)
      return v.getTextContent();
    String kind = t.getLocalName();
    String text = t.getTextContent();
    if (kind.equals("int") || kind.equals("i4"))
      return Integer.valueOf(text.trim());
    if (kind.equals("boolean"))
    {
      if (!text.trim().equals("1") && !text.trim().equals("0"))
        throw new IllegalArgumentException("bad boolean " + text);
      return Boolean.valueOf(text.trim().equals("1"));
    }
    if (kind.equals("base64"))
      return Base64.getMimeDecoder().decode(text.trim());
    if (kind.equals("struct"))
    {
      Map<String, Object> m = new LinkedHashMap<String, Object>();
      for (Element e : children(t, "member"))
        m.put(child(e, "name").getTextContent(), value(child(e, "value")));
      return m;
    }
    if (kind.equals("array"))
    {
      List<Object> l = new ArrayList<Object>();
      for (Element e : children(child(t, "data"), "value"))
        l.add(value(e));
      return l;
    }
    // Types other than int, i4, boolean, base64, struct and array, such as double and
    // dateTime.iso8601, come back as their raw text rather than as a number or date as the XML-RPC
    // spec types them.
    return text;
  }

  private static void write(StringBuilder b, Object o)
  {
    b.append("<value>");
    if (o instanceof Integer)
      b.append("<int>").append(o).append("</int>");
    else if (o instanceof Boolean)
      b.append("<boolean>").append(((Boolean) o).booleanValue() ? "1" : "0").append("</boolean>");
    else if (o instanceof Map)
    {
      b.append("<struct>");
      for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
      {
        b.append("<member><name>").append(escape((String) e.getKey())).append("</name>");
        write(b, e.getValue());
        b.append("</member>");
      }
      b.append("</struct>");
    }
    else if (o instanceof List)
    {
      b.append("<array><data>");
      for (Object e : (List<?>) o)
        write(b, e);
      b.append("</data></array>");
    }
    else
      b.append("<string>").append(escape((String) o)).append("</string>");
    b.append("</value>");
  }

  private static void fault(HttpExchange ex, int code, String text) throws IOException
  {
    Map<String, Object> f = new LinkedHashMap<String, Object>();
    f.put("faultCode", Integer.valueOf(code));
    f.put("faultString", text);
    StringBuilder b = new StringBuilder("<?xml version=\"1.0\"?><methodResponse><fault>");
    write(b, f);
    send(ex, 200, "text/xml; charset=utf-8", b.append("</fault></methodResponse>").toString());
  }

  private static final class Fault extends Exception
  {
    final int code;

    Fault(int code, String text)
    {
      super(text);
      this.code = code;
    }
  }

  // ---- Atom Publishing Protocol

  private void atomEntry(HttpExchange ex, String collection) throws IOException
  {
    if (!authorized(ex))
      return;
    Element entry;
    try
    {
      entry = parse(ex.getRequestBody());
    }
    catch (Exception e)
    {
      entry = null;
    }
    if (entry == null || !"entry".equals(entry.getLocalName()) || !ATOM.equals(entry.getNamespaceURI()))
    {
      send(ex, 400, "text/plain; charset=utf-8", "Bad entry XML");
      return;
    }
    String title = child(entry, "title") == null ? "" : child(entry, "title").getTextContent();
    String content = child(entry, "content") == null ? "" : child(entry, "content").getTextContent();
    StringBuilder names = new StringBuilder();
    StringBuilder xml = new StringBuilder();
    for (Element c : children(entry, "category"))
    {
      names.append(names.length() == 0 ? "" : ",").append(c.getAttribute("term"));
      xml.append("<category term=\"").append(escape(c.getAttribute("term"))).append("\"/>");
    }
    String id = savePost("atom", collection.substring(collection.lastIndexOf('/') + 1), title, content,
        names.toString());
    // An AtomPub member URI can be fetched with GET, but this server answers GET only for /media/
    // and /categories paths, so a GET on this Location gives 404.
    String url = base(ex) + collection + "/" + id;
    ex.getResponseHeaders().set("Location", url);
    send(ex, 201, "application/atom+xml;type=entry;charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
        + "<entry xmlns=\"" + ATOM + "\"><id>" + escape(url) + "</id><title type=\"text\">" + escape(title)
        + "</title><content type=\"html\">" + escape(content) + "</content>" + xml + "</entry>");
  }

  private void atomCategories(HttpExchange ex) throws IOException
  {
    if (!authorized(ex))
      return;
    StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
        + "<app:categories xmlns:app=\"http://www.w3.org/2007/app\" xmlns:atom=\"" + ATOM + "\" fixed=\"yes\">");
    for (int i = 0; i < categories.length; i++)
      b.append("<atom:category term=\"").append(escape(categories[i])).append("\"/>");
    send(ex, 200, "application/atomcat+xml; charset=utf-8", b.append("</app:categories>").toString());
  }

  private void atomMedia(HttpExchange ex, String collection, String type) throws IOException
  {
    if (!authorized(ex))
      return;
    String name = ex.getRequestHeaders().getFirst("Slug");
    try
    {
      name = name == null ? "" : URLDecoder.decode(name.replace("+", "%2B"), "UTF-8");
    }
    catch (IllegalArgumentException e)
    {
      // not percent-encoded: keep the name as sent
    }
    String stored = saveMedia(name, readAll(ex.getRequestBody()));
    String src = base(ex) + "/media/" + encode(stored);
    // As with entries, this media link URL answers GET with 404 unless the collection is empty;
    // the bytes themselves are reachable only at src. The response entry also carries no edit or
    // edit-media links, so the media cannot be updated or deleted through AtomPub here.
    String url = base(ex) + collection + "/media/" + encode(stored);
    ex.getResponseHeaders().set("Location", url);
    send(ex, 201, "application/atom+xml;type=entry;charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
        + "<entry xmlns=\"" + ATOM + "\"><id>" + escape(url) + "</id><title>" + escape(stored) + "</title>"
        + "<content type=\"" + escape(type == null ? "application/octet-stream" : type) + "\" src=\""
        + escape(src) + "\"/></entry>");
  }

  private boolean authorized(HttpExchange ex) throws IOException
  {
    String auth = ex.getRequestHeaders().getFirst("Authorization");
    boolean ok = false;
    if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6))
    {
      try
      {
        String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        ok = pair.equals(username + ":" + password);
      }
      catch (IllegalArgumentException e)
      {
        ok = false;
      }
    }
    if (!ok)
    {
      ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"blog\"");
      send(ex, 401, "text/plain; charset=utf-8", "Unauthorized");
    }
    return ok;
  }

  // ---- storage

  private String savePost(String api, String blog, String title, String content, String names) throws IOException
  {
    int last = 0;
    String[] files = posts.list();
    if (files != null)
      for (String n : files)
        if (n.matches("\\d+\\.properties"))
          last = Math.max(last, Integer.parseInt(n.substring(0, n.indexOf('.'))));
    String id = String.valueOf(last + 1);
    Properties post = new Properties();
    post.setProperty("id", id);
    post.setProperty("api", api);
    post.setProperty("blog", blog);
    post.setProperty("title", title);
    post.setProperty("content", content);
    post.setProperty("categories", names);
    store(post, new File(posts, id + ".properties"));
    return id;
  }

  private static void store(Properties p, File f) throws IOException
  {
    Writer out = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8);
    try
    {
      p.store(out, null);
    }
    finally
    {
      out.close();
    }
  }

  /** Writes the bytes under the given file name (its last path segment), made unique; returns the stored name. */
  private String saveMedia(String name, byte[] bits) throws IOException
  {
    String safe = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    if (safe.isEmpty() || safe.equals(".") || safe.equals(".."))
      safe = "file";
    int dot = safe.lastIndexOf('.');
    String stem = dot > 0 ? safe.substring(0, dot) : safe;
    String ext = dot > 0 ? safe.substring(dot) : "";
    File f = new File(media, safe);
    for (int n = 1; f.exists(); n++)
      f = new File(media, stem + "-" + n + ext);
    Files.write(f.toPath(), bits);
    return f.getName();
  }

  private void mediaFile(HttpExchange ex, String name) throws IOException
  {
    File f = new File(media, name);
    if (name.indexOf('/') >= 0 || !f.isFile())
    {
      send(ex, 404, "text/plain; charset=utf-8", "Not found");
      return;
    }
    String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    String[] known = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
        "bmp", "image/bmp", "amr", "audio/amr", "wav", "audio/x-wav", "mid", "audio/midi", "midi", "audio/midi",
        "mp3", "audio/mpeg", "3gp", "video/3gpp"};
    String type = "application/octet-stream";
    for (int i = 0; i < known.length; i += 2)
      if (known[i].equals(ext))
        type = known[i + 1];
    send(ex, 200, type, Files.readAllBytes(f.toPath()));
  }

  // ---- helpers

  private String base(HttpExchange ex)
  {
    String host = ex.getRequestHeaders().getFirst("Host");
    return "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
  }

  private static String trimSlash(String path)
  {
    return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
  }

  private static String encode(String name) throws IOException
  {
    return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
  }

  private static Element parse(InputStream in) throws Exception
  {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    DocumentBuilder b = f.newDocumentBuilder();
    b.setErrorHandler(new DefaultHandler());
    return b.parse(in).getDocumentElement();
  }

  private static Element firstElement(Element parent)
  {
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element)
        return (Element) n;
    return null;
  }

  private static List<Element> children(Element parent, String name)
  {
    List<Element> l = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && name.equals(n.getLocalName()))
        l.add((Element) n);
    return l;
  }

  private static Element child(Element parent, String name)
  {
    List<Element> l = children(parent, name);
    return l.isEmpty() ? null : l.get(0);
  }

  private static String escape(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private static byte[] readAll(InputStream in) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; )
      out.write(buf, 0, n);
    return out.toByteArray();
  }

  private static void send(HttpExchange ex, int status, String type, String body) throws IOException
  {
    send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
  {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    OutputStream out = ex.getResponseBody();
    out.write(body);
    out.close();
  }
}
