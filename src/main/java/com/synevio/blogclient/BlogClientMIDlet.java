/*
 * Runs the blog client: on start it loads the stored blogs from BlogManager, builds and saves one
 * from the application's string values when none exist, and lists them on My Blogs. Commands from
 * that list open an EntryEditor, a PostListScreen of published or unpublished posts, or an
 * InviteForm. The same listener passes the post list's own commands to postAction. When the first
 * blog has no categories they are requested from the service, and handle stores the answer. Static
 * helpers show alerts and headline icons for other screens, and ExitPrompt confirms leaving,
 * offering to save an edited draft first.
 */
package com.synevio.blogclient;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import unnamed.AccountRegistry;
import unnamed.BaseMidlet;
import unnamed.BlogApi;
import unnamed.BlogClient;
import unnamed.BlogConfig;
import unnamed.BlogManager;
import unnamed.Callback;
import unnamed.CategoriesResult;
import unnamed.DraftException;
import unnamed.EntryDraft;
import unnamed.EntryEditor;
import unnamed.InviteForm;
import unnamed.OptionAlert;
import unnamed.PostListScreen;
import unnamed.PreviewForm;
import unnamed.Record;

/**
 * Starts on My Blogs, the list of stored blogs, and receives the commands of the screens opened
 * from it: BACK returns to My Blogs and EXIT asks whether to leave. On the first start the blog is
 * built from the descriptor.
 */
public class BlogClientMIDlet extends BaseMidlet implements CommandListener, Callback
{
  /**
   * The latest prompt given to setAlert; it is static, so every caller shares it.
   */
  private static Alert alert = null;
  private List blogList = null;
  /**
   * BlogConfig objects in the same order as the entries of blogList, so a list index picks its
   * blog.
   */
  private Vector blogs = new Vector();
  /**
   * Set when a new entry or an unpublished post is opened; ExitPrompt compares it with the screen
   * that EXIT came from.
   */
  private EntryEditor editor = null;
  private PostListScreen postList = null;
  /**
   * 1 for published and 2 for unpublished; postAction reads it to choose between editing and
   * previewing.
   */
  private int postStatus = 0;
  private Command newCommand = null;
  private Command publishedCommand = null;
  private Command unpublishedCommand = null;
  private Command inviteCommand = null;

  protected void startApp()
  {
    // A resumed MIDlet keeps its screens.
    if (null != blogList)
      return;
    // Keeps the message of a DraftException so that the list is still built and the error is shown
    // over it.
    String error = null;
    BlogManager manager = BlogManager.getInstance();
    try
    {
      blogs = manager.getBlogs();
      // With no stored blog, one is built from the application's string values and saved, so later
      // starts find it.
      if (0 == blogs.size())
      {
        BlogConfig blog = new BlogConfig();
        blog.serviceType = getString("blog.service");
        blog.accountType = getString("blog.api");
        blog.title = getString("blog.title");
        blog.url = getString("blog.url");
        blog.username = getString("blog.username");
        blog.password = getString("blog.password");
        blog.address = getString("blog.address");
        blog.inviteText = getString("invite.text");
        blog.inviteSubject = getString("invite.subject");
        // The theme starts out as the service type.
        blog.theme = blog.serviceType;
        manager.saveBlog(blog);
        blogs.addElement(blog);
      }
      // Fetched while the blog has none, also when the fetch of an earlier start failed.
      BlogConfig blog = (BlogConfig) blogs.elementAt(0);
      // The client stays null when the blog already has categories, which skips the fetch.
      BlogClient client = 0 < blog.categories.size() ? null : manager.getRegistry(blog.serviceType).findAccount(blog.accountType).createClient();
      // The request is made only when the client reports capability bit 8; the answer arrives
      // later through handle.
      if (null != client && (client.getCapabilities() & 8) == 8)
      {
        client.setCallback(this);
        client.fetchCategories(blog.username, blog.password, blog.url);
      }
    }
    catch (DraftException e)
    {
      error = e.getMessage();
    }
    blogList = new List(getString("myblogs.title"), List.IMPLICIT);
    for (int i = 0; i < blogs.size(); i++)
      blogList.append(((BlogConfig) blogs.elementAt(i)).title, null);
    newCommand = new Command(getString("newentry.label"), Command.SCREEN, 1);
    publishedCommand = new Command(getString("published.label"), Command.SCREEN, 2);
    unpublishedCommand = new Command(getString("unpublished.label"), Command.SCREEN, 3);
    inviteCommand = new Command(getString("invite.label"), Command.SCREEN, 4);
    blogList.addCommand(newCommand);
    // Selecting an entry acts like choosing newCommand.
    blogList.setSelectCommand(newCommand);
    blogList.addCommand(publishedCommand);
    blogList.addCommand(unpublishedCommand);
    blogList.addCommand(inviteCommand);
    blogList.addCommand(new Command(getString("exit.label"), Command.EXIT, 5));
    blogList.setCommandListener(this);
    applyDefaultTheme(blogList);
    // On error the alert is shown first and blogList follows it.
    if (null == error)
      show(blogList);
    else
      createAlert(blogList, getString("myblogs.title"), error, AlertType.ERROR);
  }

  protected void pauseApp()
  {
  }

  /**
   * Stores the categories fetched for the first blog.
   */
  public final void handle(BlogApi api, Record record)
  {
    // Other records, and results without categories, are ignored.
    if (record instanceof CategoriesResult && null != ((CategoriesResult) record).categories)
    {
      BlogConfig blog = (BlogConfig) blogs.elementAt(0);
      blog.categories = ((CategoriesResult) record).categories;
      try
      {
        // A failed save is swallowed; the categories then stay only in memory for this run.
        BlogManager.getInstance().saveCategories(blog);
      }
      catch (DraftException e) { }
    }
  }

  public final void commandAction(Command c, Displayable d)
  {
    // With no selection, index 0 is used; if there are no blogs, blog is null and only EXIT and
    // BACK have an effect.
    int index = blogList.getSelectedIndex();
    if (-1 == index)
      index = 0;
    BlogConfig blog = blogs.size() > index ? (BlogConfig) blogs.elementAt(index) : null;
    if (c.getCommandType() == Command.EXIT)
    {
      ExitPrompt prompt = new ExitPrompt(this, getString("exit.label"), getString("exitapp.label"), null, AlertType.CONFIRMATION, d);
      setAlert(prompt);
      showAlert(prompt, d);
    }
    else if (c.getCommandType() == Command.BACK)
    {
      show(blogList);
    }
    else if (null == blog)
    {
      return;
    }
    else if (c == newCommand)
    {
      editor = new EntryEditor(this, blog);
      show(editor);
    }
    else if (c == publishedCommand || c == unpublishedCommand)
    {
      postStatus = c == publishedCommand ? 1 : 2;
      postList = new PostListScreen(blog, postStatus);
      postList.setCommandListener(this);
      show(postList);
    }
    else if (c == inviteCommand)
    {
      show(new InviteForm(this, blog));
    }
    else if (d == postList)
    {
      // Reached for the post list's own commands; the blog still comes from the selection on My
      // Blogs.
      postAction(c, blog);
    }
  }

  /**
   * Delete removes the selected draft; any other command edits an unpublished one or views a
   * published one.
   */
  private final void postAction(Command c, BlogConfig blog)
  {
    EntryDraft post = postList.getPost(postList.getSelectedIndex());
    if (null == post)
      return;
    // An ITEM-type command deletes the draft. The list is reloaded even when the delete fails, so
    // it matches what is stored.
    if (c.getCommandType() == Command.ITEM)
    {
      try
      {
        BlogManager.getInstance().deleteEntry(post);
      }
      catch (DraftException e)
      {
        createAlert(postList, postList.getTitle(), e.getMessage(), AlertType.ERROR);
      }
      postList.reload();
    }
    else if (2 == postStatus)
    {
      // The editor is shown before the draft is loaded into it.
      editor = new EntryEditor(this, blog);
      show(editor);
      editor.setDraft(post);
    }
    else
    {
      PreviewForm preview = new PreviewForm(post);
      preview.setCommandListener(this);
      show(preview);
      // The preview is rendered after it has been made current.
      preview.render();
    }
  }

  /**
   * Replaces the first '%' of the text with arg.
   */
  public static final String getText(String key, String arg)
  {
    // Example: for the text "Saved to %" and the arg "Blog", the result is "Saved to Blog"; a
    // second '%' is left unchanged.
    String text = getString(key);
    int mark = text.indexOf('%');
    if (-1 == mark)
      return text;
    return text.substring(0, mark) + arg + text.substring(mark + 1);
  }

  public static final Alert createAlert(Displayable next, String title, String text, AlertType type)
  {
    return display(new Alert(title, text, null, type), next);
  }

  /**
   * The progress alert stays up until the service's answer puts another screen in its place.
   */
  public static final Alert createAlert(Displayable next, String title, String text, BlogClient client)
  {
    Alert progress = new Alert(title, text, null, AlertType.INFO);
    // An indefinite, continuously running gauge, because the length of the wait is unknown.
    progress.setIndicator(new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
    progress.setTimeout(Alert.FOREVER);
    return display(progress, next);
  }

  private static final Alert display(Alert alert, Displayable next)
  {
    // With no next screen the alert itself is shown; otherwise showAlert is used, with next
    // following the alert.
    if (null == next)
      show(alert);
    else
      showAlert(alert, next);
    return alert;
  }

  public static final void applyTheme(String theme, Displayable d)
  {
    // Sets the headline icon that AccountRegistry loads for the theme name.
    com.siemens.mp.lcdui.Displayable.setHeadlineIcon(d, AccountRegistry.loadIcon(theme));
  }

  public static final void applyDefaultTheme(Displayable d)
  {
    try
    {
      // The icon path comes from the application.icon string; on IOException the screen keeps no
      // icon.
      com.siemens.mp.lcdui.Displayable.setHeadlineIcon(d, Image.createImage(getString("application.icon")));
    }
    catch (IOException e) { }
  }

  /**
   * The editor most recently opened from My Blogs, or null.
   */
  public static final EntryEditor getCurrentScreen(BlogClientMIDlet midlet)
  {
    return midlet.editor;
  }

  public static final void setAlert(Alert prompt)
  {
    alert = prompt;
  }

  private static final class ExitPrompt extends OptionAlert
  {
    private final Displayable screen;
    private final BlogClientMIDlet midlet;

    public ExitPrompt(final BlogClientMIDlet midlet, String title, String text, Image icon, AlertType type, Displayable screen)
    {
      super(title, text, icon, type);
      this.midlet = midlet;
      this.screen = screen;
    }

    public final void onOk()
    {
      // Unsaved changes are checked only when EXIT came from the current editor; from any other
      // screen, OK exits at once.
      if (screen == getCurrentScreen(midlet))
      {
        // Unsaved changes on the current screen need a confirmation before exiting
        if (getCurrentScreen(midlet).modified)
        {
          // OK here discards the changes and exits.
          OptionAlert alert = new OptionAlert(BaseMidlet.getString("exit.label"),
            BaseMidlet.getString("discardchanges.label"), null, AlertType.CONFIRMATION)
          {
            public final void onOk()
            {
              exit();
            }

            // Both answers here exit. This one first saves the editor's draft as unpublished
            // (2).
            public final void onCancel()
            {
              getCurrentScreen(midlet).saveDraft(2);
              exit();
            }
          };
          // FOREVER keeps the question up until it is answered.
          alert.setTimeout(Alert.FOREVER);
          setAlert(alert);
          showAlert(alert, screen);
        }
        else
        {
          exit();
        }
      }
      else
      {
        exit();
      }
    }

    public final void onCancel()
    {
      // Cancel returns to the screen where EXIT was chosen.
      show(screen);
    }
  }
}
