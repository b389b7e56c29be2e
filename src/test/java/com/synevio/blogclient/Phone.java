package com.synevio.blogclient;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import standin.BlogServer;
import unnamed.BaseMidlet;

/**
 * Test driver: runs the stand-in blog server and the real MIDlet in the headless emulator of this
 * JVM, and works its screens as a user does (commands, list choices, keys, typing).
 */
public final class Phone
{
  public static File dir;
  public static File jad;
  public static BlogServer server;
  public static int port;

  /** Starts server and MIDlet for a blog of this API; extra lines ("key: value") join the descriptor. */
  public static void start(String api, String... descriptor) throws Exception
  {
    dir = Files.createTempDirectory("phone").toFile();
    System.setProperty("java.awt.headless", "true");
    System.setProperty("user.home", new File(dir, "home").getPath());
    System.setProperty("standin.phone", new File(dir, "phone").getPath());
    System.setProperty("standin.outbox", new File(dir, "outbox").getPath());
    try (ServerSocket socket = new ServerSocket(0))
    {
      port = socket.getLocalPort();
    }
    server = BlogServer.start(port, new File(dir, "server"), "alice", "secret", new String[] {"News", "Travel", "Photos"});
    jad = new File(dir, "blog.jad");
    try (PrintWriter out = new PrintWriter(jad, "UTF-8"))
    {
      out.println("MIDlet-Name: BlogClient");
      out.println("MIDlet-Vendor: Synevio");
      out.println("MIDlet-Version: 1.0");
      out.println("blog-service: typepad");
      out.println("blog-api: " + api);
      out.println("blog-title: Test Blog");
      out.println("blog-url: 1");
      out.println("blog-username: alice");
      out.println("blog-password: secret");
      out.println("blog-address: post@blog.example.org");
      out.println("typepad-hostname: http://127.0.0.1:" + port);
      out.println("typepad-endpoint: /blog/");
      out.println("invite-text: Read my blog!");
      out.println("invite-subject: My blog");
      for (String line : descriptor)
        out.println(line);
    }
    launch();
  }

  /** Starts the MIDlet (again) with file record stores, and waits for My Blogs. */
  public static void launch()
  {
    Headless.main(new String[] {"--appclassloader", "system", "--rms", "file", "--impl", "standin.PhoneDevice",
        "com.synevio.blogclient.BlogClientMIDlet", "--propertiesjad", jad.getPath()});
    await(List.class, text("myblogs.title"));
  }

  public static String text(String key)
  {
    return BaseMidlet.getString(key);
  }

  public static Displayable current()
  {
    return BaseMidlet.getDisplay().getCurrent();
  }

  public static void waitUntil(BooleanSupplier condition)
  {
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
        fail("timed out; on screen: " + describe(current()));
      try
      {
        Thread.sleep(20);
      }
      catch (InterruptedException e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  /** Waits until a screen of this type and title is on display and returns it. */
  @SuppressWarnings("unchecked")
  public static <T extends Displayable> T await(Class<T> type, String title)
  {
    waitUntil(() -> type.isInstance(current()) && (title == null || title.equals(current().getTitle())));
    return (T) current();
  }

  /** Waits for an alert whose text contains the given text and returns it. */
  public static Alert awaitAlert(String text)
  {
    waitUntil(() -> current() instanceof Alert && ((Alert) current()).getString() != null
        && ((Alert) current()).getString().contains(text));
    return (Alert) current();
  }

  private static DisplayAccess access()
  {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  public static Command command(String label)
  {
    Enumeration<?> commands = access().getCurrentUI().getCommandsUI().elements();
    while (commands.hasMoreElements())
    {
      Command c = ((CommandUI) commands.nextElement()).getCommand();
      if (label.equals(c.getLabel()))
        return c;
    }
    return null;
  }

  /** Presses the command with this label on the current screen. */
  public static void press(String label)
  {
    waitUntil(() -> command(label) != null);
    access().commandAction(command(label), current());
  }

  /** Presses the current screen's command of this type (the empty-labelled BACK, for one). */
  public static void press(int type)
  {
    Enumeration<?> commands = access().getCurrentUI().getCommandsUI().elements();
    while (commands.hasMoreElements())
    {
      Command c = ((CommandUI) commands.nextElement()).getCommand();
      if (c.getCommandType() == type)
      {
        access().commandAction(c, current());
        return;
      }
    }
    fail("no command of type " + type + " on " + describe(current()));
  }

  /** Selects the entry with this text on the current list and presses the centre key. */
  public static void choose(String entry)
  {
    waitUntil(() -> current() instanceof List && index((List) current(), entry) >= 0);
    List list = (List) current();
    list.setSelectedIndex(index(list, entry), true);
    fire();
  }

  private static int index(List list, String entry)
  {
    for (int i = 0; i < list.size(); i++)
      if (list.getString(i).equals(entry))
        return i;
    return -1;
  }

  /** Presses the centre (FIRE) key on the current screen. */
  public static void fire()
  {
    Displayable d = current();
    access().keyPressed(d instanceof Canvas ? ((Canvas) d).getKeyCode(Canvas.FIRE) : new Canvas()
    {
      protected void paint(javax.microedition.lcdui.Graphics g)
      {
      }
    }.getKeyCode(Canvas.FIRE));
  }

  /** Types into the text field labelled so on the current form, as the user would. */
  public static void type(String label, String text)
  {
    TextField field = (TextField) item(label);
    field.setString(text);
    field.notifyStateChanged();
  }

  public static Item item(String label)
  {
    Form form = (Form) current();
    for (int i = 0; i < form.size(); i++)
      if (label.equals(form.get(i).getLabel()))
        return form.get(i);
    fail("no item " + label + " on " + describe(form));
    return null;
  }

  /** Name and size the editor's attachment item shows, "" when it shows none. */
  public static String attachment() throws Exception
  {
    await(unnamed.EntryEditor.class, null);
    Item item = item(text("media.label"));
    java.lang.reflect.Field name = item.getClass().getDeclaredField("fileName");
    java.lang.reflect.Field size = item.getClass().getDeclaredField("sizeLabel");
    name.setAccessible(true);
    size.setAccessible(true);
    return name.get(item) == null ? "" : name.get(item) + " " + size.get(item);
  }

  /** The stored post of this id on the stand-in server. */
  public static Properties post(int id) throws Exception
  {
    return load(new File(dir, "server/posts/" + id + ".properties"));
  }

  /** The outbox message of this number. */
  public static Properties message(int n) throws Exception
  {
    return load(new File(dir, "outbox/" + n + "/message.properties"));
  }

  public static Properties load(File file) throws Exception
  {
    assertTrue(file + " missing", file.exists());
    Properties p = new Properties();
    try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), "UTF-8"))
    {
      p.load(in);
    }
    return p;
  }

  public static String describe(Displayable d)
  {
    if (d == null)
      return "nothing";
    String s = d.getClass().getSimpleName() + " '" + d.getTitle() + "'";
    if (d instanceof Alert)
      s += ": " + ((Alert) d).getString();
    return s;
  }
}
