/*
 * Backs a form for writing one blog entry. The constructor picks a client for the configured
 * account and builds the title, body, category and attachment items from the client's capability
 * bits. A single commandAction routes every command, branching first on which screen sent it.
 * Sub-screens such as the options menu, category list, link and list editors, media pickers,
 * preview and layout chooser are created on demand, report back to this editor, and are dismissed
 * by showing the editor again. Edits are copied into the shared EntryDraft by saveDraft and
 * persisted through BlogManager, while the client's asynchronous replies arrive through handle.
 * The modified flag ties these together: edits set it, a successful save or resetForm clears it,
 * and upload, preview and the options menu's save entry read it.
 */
package unnamed;

import com.siemens.mp.resource.Resource;
import com.synevio.blogclient.BlogClientMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

/**
 * Acts as its own listener for commands, item edits and client replies, so every sub-screen and
 * the client report back to this one object.
 */
public final class EntryEditor extends Form implements CommandListener, Callback, ItemStateListener
{
  /**
   * Null when the client lacks capability bit 4; every use checks for null before touching it.
   */
  private TextField titleField = null;
  private ChoiceGroup categoryChoice = null;
  /**
   * Position of categoryChoice in the form, or -1 while no category choice is shown;
   * updateCategories uses it to delete the old choice before inserting a new one at the top.
   */
  private int categoryIndex = -1;
  private TextField bodyField = null;
  private AttachmentItem attachmentItem = null;
  private FileBrowser fileBrowser = null;
  private LinkEditor linkEditor = null;
  private ListEditor listEditor = null;
  /**
   * Set by item edits and by every programmatic body, selection or attachment change; cleared by a
   * successful saveDraft and by resetForm. Upload and preview save first when it is set, and the
   * options menu offers save only then.
   */
  public boolean modified = false;
  private BlogConfig blogContext = null;
  private EntryDraft draft = null;
  private BlogClient blogService = null;
  private Alert alertDialog = null;
  private List optionsList = null;
  private CategoryList categoryList = null;
  private List insertMediaList = null;
  private PositionChooser positionChooser = null;
  private PreviewForm previewForm = null;
  private CameraCanvas pictureBrowser = null;
  private VoiceRecorderCanvas soundBrowser = null;
  /**
   * Receives BACK and EXIT from this form, and the synthetic commands for the blogs and exit menu
   * entries.
   */
  private CommandListener parentListener = null;
  /**
   * Single insert-or-delete command on the form, null while hidden; its label, not its identity,
   * decides what commandAction does with it.
   */
  private Command mediaCommand = null;
  /**
   * Loaded on first use by applyHeadlineIcon and reused for every screen this editor shows.
   */
  private Image headlineIcon = null;
  /**
   * Whether the next bold selection closes a tag; the three tag flags belong to the editor and are
   * not reset by resetForm or setDraft.
   */
  private boolean boldOn = false;
  private boolean italicOn = false;
  private boolean underlineOn = false;
  
  public EntryEditor(CommandListener listener, BlogConfig blog)
  {
    super(BlogClientMIDlet.getString("createnewentry.title"));
    blogContext = blog;
    parentListener = listener;
    // Starts with an empty draft for this blog, so saveDraft and upload have a draft even before
    // setDraft is called.
    draft = new EntryDraft(blogContext.blogId, "", "");
    AccountRegistry registry = BlogManager.getInstance().getRegistry(blogContext.serviceType);
    String accountType = blogContext.accountType;
    Account account = registry.findAccount(accountType);
    // For email accounts the configured address is copied into the account before the client is
    // created; other account types take the URL branch below.
    if(accountType.equals("Email"))
    {
      ((EmailAccount)account).address = blogContext.address;
      blogService = account.createClient();
    }
    else
    {
    	// With a non-empty blog title, the title is sanitized and spliced into the account's base
    	// URL before the client is made; an empty title leaves the URL untouched.
    	if(blogContext.title.length()>0)
    	{
    			BlogAccount blogAccount = (BlogAccount)account;
    			String url_default = blogAccount.baseUrl;
    			String title_san = new FileNameSanitizer().sanitize(blogContext.title);
    			String title_old=blogAccount.title;
    			// urlSet is cleared only when the stored title is missing or differs from the
    			// sanitized one; the stored title read here is written back after setUrl, so the
    			// account keeps it rather than the sanitized form.
    			if(title_old==null || !title_old.equals(title_san))
    			blogAccount.urlSet=false;
    			// insert the sanitized title after the last '/' of the base URL
    			int slash = url_default.lastIndexOf('/');
    			// Example: base URL "s/p" and sanitized title "t" give "s/tp"; with no '/',
    			// lastIndexOf returns -1, so the title is simply put in front.
    			url_default= url_default.substring(0, slash+1)+title_san+url_default.substring(slash+1);
    			blogAccount.setUrl(url_default);
    			blogAccount.title= title_old;    		
    	}
    	blogService = account.createClient();

    }
    applyHeadlineIcon(this);
    // A null client leaves the form without title, body or attachment items; only the commands and
    // listeners are added.
    if(null != blogService)
    {
      blogService.setCallback(this);
      Vector categories = blogContext.categories;
      int capabilities = blogService.getCapabilities();
      // Bit 8 gates the category choice, which is also skipped while the blog has no stored
      // categories.
      boolean canCategorize = (capabilities & 8) == 8;
      if(canCategorize && null != categories)
      {
        updateCategories(categories);
      }
      // Bit 4 adds the title field above the body; without it saveDraft leaves the draft's title
      // as it was.
      boolean canUseTitle = (capabilities & 4) == 4;
      if(canUseTitle)
      {
        String title = BlogClientMIDlet.getString("title.label");
        titleField = new TextField(title, "", 100, TextField.ANY);
        append(titleField);
      }
      String text = BlogClientMIDlet.getString("text.label");
      bodyField = new TextField(text, "", 10000, TextField.ANY);
      append(bodyField);
      // Either bit 0x10 or 0x20 adds the attachment item; the insert command itself comes later
      // through setInsertCommandVisible or updateInsertCommand.
      boolean canUsePhoto = (capabilities & 0x10) == 0x10;
      boolean canUseMedia = (capabilities & 0x20) == 0x20;
      if(canUsePhoto || canUseMedia)
      {
        attachmentItem = new AttachmentItem(this);
        append(attachmentItem);
      }
    }
    // commandAction's SCREEN branch matches this command by its label and opens the options menu.
    Command optionsCommand = new com.siemens.mp.lcdui.Command(BlogClientMIDlet.getString("options.label"), Command.SCREEN, 1, Resource.getCenterKeyIcon(5));
    addCommand(optionsCommand);
    // The empty-label BACK command is passed on to parentListener unchanged, so the parent decides
    // what leaving the editor means.
    Command dummyCommand = new Command("", Command.BACK, 1);
    addCommand(dummyCommand);
    setCommandListener(this);
    setItemStateListener(this);
  }
  
  /**
   * Loads an existing draft into the form; fields the form lacks are kept only in the draft.
   */
  public final void setDraft(EntryDraft newEntry)
  {
    draft = newEntry;
    if(null != titleField)
    {
      titleField.setString(draft.title);
    }
    if(null != bodyField)
    {
      bodyField.setString(draft.body);
    }
    if(null != categoryChoice)
    {
      Category category = draft.category;
      if(null != category)
      {
        String value = category.name;
        // The category is matched by name against the choice entries; an empty name or no match
        // leaves the current selection as it is.
        if(value.length() > 0)
        {
          int count = categoryChoice.size();
          for(int i=0; i<count; ++i)
          {
            if(value.equals(categoryChoice.getString(i)))
            {
              categoryChoice.setSelectedIndex(i, true);
              break;
            }
          }
        }
      }
    }
    // Showing the attachment last may drop it from the draft if its file no longer exists.
    updateAttachment(draft.attachment);
  }
  
  /**
   * Mirrors an attachment in the attachment item; does nothing when the form has no such item.
   */
  private final void updateAttachment(Attachment attachment)
  {
    if(null != attachmentItem)
    {
      if(null == attachment)
      {
        attachmentItem.clear();
      }
      else
      {
        // A missing file clears the item and the draft's reference together and reports the file
        // name, so a stale path is not kept for upload.
        if(attachment.exists)
        {
          attachmentItem.show(attachment.fileName(), formatSize(attachment.size()), 0);
        }
        else
        {
          attachmentItem.clear();
          draft.attachment = null;
          showError(new ErrorMessage(BlogClientMIDlet.getText("missingattachment.error", attachment.fileName())));
        }
      }
    }
  }
  
  /**
   * Replaces the category choice: any old one is deleted first, and a new one is inserted only for
   * a non-empty vector, so null or empty leaves no choice on the form.
   */
  private final void updateCategories(Vector values)
  {
    if(-1 != categoryIndex)
    {
      delete(categoryIndex);
      categoryIndex = -1;
      categoryChoice = null;
    }
    int count = 0;
    if(null != values)
    {
      count = values.size();
    }
    if(count > 0)
    {
      String categoryLabel = BlogClientMIDlet.getString("category.label");
      categoryChoice = new ChoiceGroup(categoryLabel, ChoiceGroup.POPUP);
      for(int i=0; i<count; ++i)
      {
        Category category = (Category)values.elementAt(i);
        categoryChoice.append(category.name, null);
      }
      // Inserting at 0 puts the choice above the title and body; categoryIndex records that slot
      // for the next replacement.
      insert(0, categoryChoice);
      categoryIndex = 0;
    }
  }
  
  private final void applyHeadlineIcon(Displayable container)
  {
    if(null == headlineIcon)
    {
      // Loaded once from the service type; later calls reuse the cached image.
      headlineIcon = AccountRegistry.loadIcon(blogContext.serviceType);
    }
    com.siemens.mp.lcdui.Displayable.setHeadlineIcon(container, headlineIcon);
  }
  
  /**
   * Rebuilds the options list on every call, so the star markers and the save entry reflect the
   * current state.
   */
  private final void showOptionsMenu() 
  {
    String sTitle = BlogClientMIDlet.getString("options.label");
    optionsList = new List(sTitle, List.IMPLICIT);
    try 
    {
      String uploadLabel = BlogClientMIDlet.getString("upload.label");
      optionsList.append(uploadLabel, null);
      int capabilities = blogService.getCapabilities();
      boolean canCategorize = (capabilities & 8) == 8;
      // The category entry needs both capability bit 8 and at least one stored category, the same
      // condition under which updateCategories put a choice on the form.
      if(canCategorize && null != blogContext.categories && blogContext.categories.size() > 0)
      {
       
        String categories = BlogClientMIDlet.getString("category.label");
        optionsList.append(categories, null);
      }
      String linkLabel = BlogClientMIDlet.getString("insertlink.label");
      optionsList.append(linkLabel, null);
      String listLabel = BlogClientMIDlet.getString("insertlist.title");
      optionsList.append(listLabel, null);
      String previewLabel = BlogClientMIDlet.getString("preview.label");
      optionsList.append(previewLabel, null);
      
      String boldLabel = BlogClientMIDlet.getString("bold.label");
      // A "* " prefix marks a tag left open; commandAction matches these entries with endsWith, so
      // the prefix does not stop the match.
      if(boldOn)
      {
        boldLabel = "* " + boldLabel;
      }
      optionsList.append(boldLabel, null);
      
      String italicLabel = BlogClientMIDlet.getString("italic.label");
      if(italicOn)
      {
        italicLabel = "* " + italicLabel;
      }
      optionsList.append(italicLabel, null);
      
      String underlineLabel = BlogClientMIDlet.getString("underline.label");
      if(underlineOn)
      {
        underlineLabel = "* " + underlineLabel;
      }
      optionsList.append(underlineLabel, null);
      
      
      String resetLabel = BlogClientMIDlet.getString("delete.label");
      optionsList.append(resetLabel, null);
      // Save is listed only while there are unsaved edits.
      if(modified)
      {
        String saveLabel = BlogClientMIDlet.getString("save.label");
        optionsList.append(saveLabel, null);
      }
      String layoutLabel = BlogClientMIDlet.getString("layout.label");
      optionsList.append(layoutLabel, null);
      String blogsLabel = BlogClientMIDlet.getString("myblogs.label");
      optionsList.append(blogsLabel, null);
      String exitLabel = BlogClientMIDlet.getString("exit.label");
      optionsList.append(exitLabel, null);
        
     
      Command dummyCommand = new Command("", Command.BACK, 1);
      optionsList.addCommand(dummyCommand);
      optionsList.setCommandListener(this);
      applyHeadlineIcon(optionsList);
      BlogClientMIDlet.show(optionsList);
    } 
    catch(Exception exception) 
    {

    }
  }
  
  /**
   * Dispatches by the sending screen first and by command type or label second; most sub-screen
   * branches show this editor again before acting.
   */
  public final void commandAction(Command c, Displayable s)
  {
    if(s == this)
    {
      // Handle events from this form
      if(c == mediaCommand)
      {
        // Insert media: Picture, audio, video
        String insertLabel = BlogClientMIDlet.getString("insert.label");
        // Its label tells the two roles apart: the insert label opens the media menu, the delete
        // label asks to remove the attachment.
        String c_label = c.getLabel();
        if(c_label.equals(insertLabel))
        {
          showInsertMenu();
        }
        else
        {
          // Remove current attachment
          String deleteLabel = BlogClientMIDlet.getString("delete.label");
          if(c_label.equals(deleteLabel))
          {
            removeAttachment();
          }
        }
      }
      else
      {
        // A SCREEN command acts only if its label is the options label; BACK and EXIT go to the
        // parent.
        switch(c.getCommandType())
        {
          case Command.SCREEN:
            String optionsLabel = BlogClientMIDlet.getString("options.label");
            if(c.getLabel().equals(optionsLabel))
            {
              showOptionsMenu();
            }
            break;
          case Command.BACK:
          case Command.EXIT:
            // Pass on to the parent listener
            parentListener.commandAction(c, this);
            break;
        }
      }
    }
    else if(s == optionsList)
    {
      switch(c.getCommandType())
      {
        case Command.SCREEN:
          // Handle events from Options menu
          String selectedOption = optionsList.getString(optionsList.getSelectedIndex());
          // The editor is shown before the chosen action, so a screen or alert the action opens
          // replaces the editor rather than the menu.
          BlogClientMIDlet.show(this);
          String uploadLabel = BlogClientMIDlet.getString("upload.label");
          if(selectedOption.equals(uploadLabel))
          {
            // Upload entry
            uploadEntry();
          }
          else
          {
            // categories
            String categoryLabel = BlogClientMIDlet.getString("category.label");
            if(selectedOption.equals(categoryLabel))
            {
              showCategories();
            }
            else
            {
              // bold
              String boldLabel=BlogClientMIDlet.getString("bold.label");
              // Example: two selections insert "<b>" and then "</b>" at the caret positions of
              // those moments, wrapping whatever text lies between them.
              if(selectedOption.endsWith(boldLabel))
              {
                if(boldOn)
                {
                  // Each selection inserts the closing or opening tag at the caret and flips the
                  // flag, so tags alternate open and close. MIDP does not call itemStateChanged
                  // for changes made by the application, so modified is set by hand.
                  bodyField.insert("</b>",bodyField.getCaretPosition());
                  boldOn=false;
                }
                else
                { 
                  bodyField.insert("<b>",bodyField.getCaretPosition());
                  boldOn=true;
                }                  
                modified = true;
              }
              else
              {
                // italic
                String italicLabel=BlogClientMIDlet.getString("italic.label");
                if(selectedOption.endsWith(italicLabel))
                {
                  if(italicOn)
                  {
                    bodyField.insert("</i>",bodyField.getCaretPosition());
                    italicOn=false;
                  }
                  else
                  { 
                    bodyField.insert("<i>",bodyField.getCaretPosition());
                    italicOn=true;
                  }                  
                  modified = true;
                }
                else
                {
                  // underline
                  String underlineLabel=BlogClientMIDlet.getString("underline.label");
                  if(selectedOption.endsWith(underlineLabel))
                   {
                     if(underlineOn)
                     {
                       bodyField.insert("</u>",bodyField.getCaretPosition());
                       underlineOn=false;
                     }
                     else
                     { 
                       bodyField.insert("<u>",bodyField.getCaretPosition());
                       underlineOn=true;
                     }                  
                     modified = true;
                   }
                else
                {
              
            // insert link
            String linkLabel = BlogClientMIDlet.getString("insertlink.label");
            // The link editor answers through commandAction with a LinkCommand, which is turned
            // into an anchor at the caret.
            if(selectedOption.equals(linkLabel))
            {
              // Display form where hyper link can be defined
              linkEditor = new LinkEditor(this);
              applyHeadlineIcon(linkEditor);
              BlogClientMIDlet.show(linkEditor);
            }
            else
            {
              // insert an ordered or unordered list
              String listLabel = BlogClientMIDlet.getString("insertlist.title");
              if(selectedOption.equals(listLabel))
              {
                // Display form where ordered or unordered lists can be added
                listEditor = new ListEditor(this, bodyField);
                applyHeadlineIcon(listEditor);
                BlogClientMIDlet.show(listEditor);
              }
              else
              {
                // Save
                String saveLabel = BlogClientMIDlet.getString("save.label");
                if(selectedOption.equals(saveLabel))
                {
                  // 2 is the status used for every save made while editing; onUploadSuccess saves
                  // with 1.
                  saveDraft(2);
                }
                else
                {
                  // Reset
                  String deleteLabel = BlogClientMIDlet.getString("delete.label");
                  if(selectedOption.equals(deleteLabel))
                  {
                    confirmDelete();
                  }
                  else
                  {
                    // Preview
                    String previewLabel = BlogClientMIDlet.getString("preview.label");
                    if(selectedOption.equals(previewLabel))
                    {
                      showPreview();
                    }
                    else
                    {
                      // Choose Layout
                      String layoutLabel = BlogClientMIDlet.getString("layout.label");
                      if(selectedOption.equals(layoutLabel))
                      {
                        showPositionChooser();
                      }
                      else
                      {
                        // Show Blogs
                        String blogsLabel = BlogClientMIDlet.getString("myblogs.label");
                        if(selectedOption.equals(blogsLabel))
                        {
                          // A new BACK or EXIT command with an empty label is handed to the
                          // parent, the same as the form's own BACK and EXIT.
                          parentListener.commandAction(new Command("", Command.BACK, 1), this);
                        }
                        else
                        {
                          // Exit
                          String exitLabel = BlogClientMIDlet.getString("exit.label");
                          if(selectedOption.equals(exitLabel))
                          {
                            parentListener.commandAction(new Command("", Command.EXIT, 1), this);
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
              }
            }
          }
          }
          break;
        case Command.BACK:
          BlogClientMIDlet.show(this);
          break;
        case Command.EXIT:
          parentListener.commandAction(c, this);
          break;
      }
    }
    else if(s == categoryList)
    {
      // Set category
      if(c instanceof FetchCategoriesCommand)
      {
        // Fetch a fresh list of categories
        String title = BlogClientMIDlet.getString("updatecategories.title");
        String text = BlogClientMIDlet.getString("getcategories.text");
        // The alert is shown over the category list and given the client; the result arrives later
        // through handle and onCategoriesLoaded.
        alertDialog = BlogClientMIDlet.createAlert(categoryList, title, text, blogService);
        applyHeadlineIcon(alertDialog);
        blogService.fetchCategories(blogContext.username, blogContext.password, blogContext.url);
      } 
      else
      {
        if(c.getCommandType() == Command.SCREEN)
        {
          // The list's index is applied to categoryChoice directly, so both must list the
          // categories in the same order.
          int index = categoryList.getSelectedIndex();
          categoryChoice.setSelectedIndex(index, true);
          // Set by hand because the programmatic selection does not reach itemStateChanged.
          modified = true;
        }
        BlogClientMIDlet.show(this);
      }
    }
    else if(s == positionChooser)
    {
      BlogClientMIDlet.show(this);
      if(c.getCommandType() == Command.SCREEN)
      {
        int value = positionChooser.position;
        // The draft changes, and modified is set, only when OK picks a position different from the
        // current one.
        if(value != draft.attachmentPosition)
        {
          draft.attachmentPosition = value;
          modified = true;
        }
      }
    }
    else if(s == previewForm)
    {
      BlogClientMIDlet.show(this);
    }
    else if(s == insertMediaList)
    {
      BlogClientMIDlet.show(this);
      if(c.getCommandType() == Command.SCREEN)
      {
        String selectedOption = insertMediaList.getString(insertMediaList.getSelectedIndex());
        String pictureLabel = BlogClientMIDlet.getString("picturevideo.label");
        if(selectedOption.equals(pictureLabel))
        {
          // Picture falls back to a file browser with an empty start path when no camera is
          // available; sound falls back to one that starts in the folder named by a system
          // property.
          if(BlogManager.cameraAvailable())
          {
            pictureBrowser = new CameraCanvas(this);
            BlogClientMIDlet.show(pictureBrowser);
          }
          else
          {
            fileBrowser = new FileBrowser(this, "");
            BlogClientMIDlet.show(fileBrowser);
          }
        }
        else
        {
          String soundLabel = BlogClientMIDlet.getString("sound.label");
          if(selectedOption.equals(soundLabel))
          {
            if(BlogManager.soundAvailable())
            {
              soundBrowser = new VoiceRecorderCanvas(this);
              BlogClientMIDlet.show(soundBrowser);
            }
            else
            {
              fileBrowser = new FileBrowser
              (this, System.getProperty("com.siemens.mp.systemfolder.ringingtone"));
              BlogClientMIDlet.show(fileBrowser);
            }
          }
        }
      }
    }
    else if(s == soundBrowser || s == pictureBrowser || s == fileBrowser)
    {
      BlogClientMIDlet.show(this);
      // All three pickers report here. A non-empty message is shown as an error; otherwise the
      // path becomes the draft's attachment, replacing any earlier one and switching the media
      // command to delete.
      if(c instanceof FileCommand)
      {
        FileCommand fileCommand = (FileCommand)c;
        if(fileCommand.message.length() > 0)
        {
          showError(new ErrorMessage(fileCommand.message));
        }
        else
        { 
          Attachment embed = new Attachment(fileCommand.getPath());
          draft.attachment = embed;
          updateInsertCommand();
          updateAttachment(embed);
          modified = true;
        }
      }
    }
    else if(s == linkEditor)
    {
      // Handle result when link values are set
      BlogClientMIDlet.show(this);
      // Every command from the link editor is cast to LinkCommand. Example: url "u" with an empty
      // label inserts <a href="u">u</a> at the caret.
      LinkCommand linkCommand = (LinkCommand)c;
      String url = linkCommand.url;
      String title = linkCommand.label;
      if(title.length() == 0)
      {
        title = url;
      }
      String sLink = "<a href=\"" + url + "\">" + title + "</a>";
      bodyField.insert(sLink, bodyField.getCaretPosition());
      modified = true;
    }
    else if(s == listEditor)
    {
      // Handle events when list items have been added
      BlogClientMIDlet.show(this);
      // ListEditor passes OK, a SCREEN command, on only once the list is inserted.
      if(c.getCommandType() == Command.SCREEN)
      {
        modified = true;
      }
    }
    else if(s == alertDialog)
    {
      BlogClientMIDlet.show(this);
    }
  }
  
  /**
   * Below 1024 bytes the count is shown as is, so 1000 gives "1000 Bytes". Above that, the KB
   * value is cut, not rounded, to one digit after the point: 1536 gives 1.5 and "1.5 KB", and 1600
   * gives 1.5625 and also "1.5 KB".
   */
  private final String formatSize(int nBytes)
  {
    String textSize = null;
    float fBytes = nBytes;
    if(nBytes < 1024)
    {
      textSize = nBytes + " Bytes";
    }
    else
    {
      fBytes = fBytes / 1024;
      String sBuffer = Float.toString(fBytes);
      int comma = sBuffer.lastIndexOf('.');
      if((comma + 2) <= sBuffer.length())
      {
        textSize = sBuffer.substring(0, comma + 2);
      }
      else
      {
        textSize = sBuffer;
      }
      textSize += " KB";
    }
    return textSize;
  }
  
  /**
   * Pending edits are saved first, because upload reads the draft, not the fields.
   */
  private final void uploadEntry()
  {
    if(modified)
    {
      saveDraft(2);
    }
    if(null != blogService)
    {
      int capabilities = blogService.getCapabilities();
      // With bit 0x20 the client is cast to EmailClient and the draft is sent on a new thread,
      // which also reports the result; other clients report through callbacks to handle.
      boolean isEmail = (capabilities & 0x20) == 0x20;
      if(isEmail) 
      {
        Alert connectionAlert = BlogClientMIDlet.createAlert(null, BlogClientMIDlet.getString("createnewentry.title"), BlogClientMIDlet.getString("uploadentry.text"), AlertType.INFO);
        connectionAlert.setIndicator(new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
        applyHeadlineIcon(connectionAlert);
        Runnable task = new Runnable()
        {
          public final void run()
          {
            try
            {
              if(((EmailClient)blogService).send(draft.title, draft.body, draft.attachment))
              {
                onUploadSuccess(new UploadSuccess("", "", ""));
              }
              else
              {
                showError(new ErrorMessage(BlogClientMIDlet.getString("emailsend.error")));
              }
            }
            catch(UploadException exception)
            {
              showError(new ErrorMessage(exception.getMessage()));
            }
          }
        };
        new Thread(task).start();
      }
      else
      {
        // An attachment with an empty caption is uploaded first. The client's EmailContact reply
        // then fills the caption in applyCaption, which submits the entry. A caption that is
        // already set skips that step.
        Attachment embed = draft.attachment;
        if(null != embed)
        {
          if(embed.caption.length() == 0)
          {
            uploadMedia(embed);
          }
          else
          {
            submitEntry();
          }
        }
        else
        {
          submitEntry();
        }
      }
    }
    else
    {
      // Without a client nothing is sent; only an error alert is shown.
      alertDialog = BlogClientMIDlet.createAlert
      (this, BlogClientMIDlet.getString("createnewentry.title"), 
      BlogClientMIDlet.getString("unexpectedapi.error"), AlertType.ERROR);
      applyHeadlineIcon(alertDialog);
    }
  }
  
  private final void uploadMedia(Attachment uploadFile)
  {
    String title = BlogClientMIDlet.getString("createnewentry.title");
    String text = BlogClientMIDlet.getString("uploadmedia.text");
    alertDialog = BlogClientMIDlet.createAlert(this, title, text, blogService);
    applyHeadlineIcon(alertDialog);
    // A false return is reported as a media error; otherwise the outcome is left to the client's
    // reply through handle.
    if(!blogService.uploadAttachment
    (blogContext.username, blogContext.password, blogContext.url, uploadFile))
    {
      showError(new ErrorMessage(BlogClientMIDlet.getString("media.error")));
    }
  }
  
  /**
   * Builds the text to publish from the draft, not the fields, and adds the media tag when the
   * attachment has a caption.
   */
  private final void submitEntry()
  {
    String title = draft.title;
    String body = draft.body;
    Attachment attachment = draft.attachment;
    if(null != attachment)
    {
      String caption = attachment.caption;
      if(caption.length() > 0)
      {
        // Position 0 appends the tag after the body; any other value puts it first. Example: body
        // "Hi" with image caption "c" at position 0 gives Hi<br /><img src="c"/>.
        if(0 == draft.attachmentPosition)
        {
          body += "<br />" + buildMediaTag(caption, attachment.type);
        }
        else
        {
          body = buildMediaTag(caption, attachment.type) + "<br />" + body;
        }
      }
    }
    // Clients other than AtomClient get title and body escaped, so all markup, including the media
    // tag and the inserted b, i, u and link tags, reaches them as escaped text.
    if(!(blogService instanceof AtomClient))
    {
      title = escapeHtml(title);
      body = escapeHtml(body);
    }
    String uploadLabel = BlogClientMIDlet.getString("createnewentry.title");
    String uploadText = BlogClientMIDlet.getString("uploadentry.text");
    alertDialog = BlogClientMIDlet.createAlert(this, uploadLabel, uploadText, blogService);
    applyHeadlineIcon(alertDialog);
    // The outcome arrives later in handle, as UploadSuccess or ErrorMessage.
    blogService.publishEntry
    (blogContext.username, blogContext.password, blogContext.url, title, body, draft.category);
  }
  
  /**
   * Type 1 gives an image tag, and types 2 and 3 a link with localized text; any other type gives
   * an empty string, so submitEntry then adds only the line break.
   */
  private final String buildMediaTag(String caption, int type)
  {
    String mediaTag = "";
    switch(type)
    {
      case 1:
        mediaTag = "<img src=\"" + caption + "\"/>";
        break;
      case 2:
        String audioText = BlogClientMIDlet.getString("audio.title");
        mediaTag = "<a href=\"" + caption + "\">" + audioText + "</a>";
        break;
      case 3:
        String videoText = BlogClientMIDlet.getString("video.label");
        mediaTag = "<a href=\"" + caption + "\">" + videoText + "</a>";
        break;
    }
    return mediaTag;
  }
  
  /**
   * Single pass, so entities produced here are never escaped again, e.g. "a<b&c" becomes
   * "a&lt;b&amp;c".
   */
  private final String escapeHtml(String text)
  {
    StringBuffer result = new StringBuffer();
    int len = text.length();
    for(int i=0; i<len; i++)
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
        case '\u00b4':
          result.append("&#180;");
          break;
        default:
          result.append(character);
          break;
      }
    }
    return result.toString();
  }
  
  /**
   * A new CategoryList is made on each call and replaces categoryList, so commandAction recognizes
   * only the latest one.
   */
  private final void showCategories()
  {
    categoryList = new CategoryList(this, blogContext);
    applyHeadlineIcon(categoryList);
    BlogClientMIDlet.show(categoryList);
  }
  
  /**
   * Only the two labels appended here are acted on in commandAction; the BACK command just returns
   * to the editor.
   */
  private final void showInsertMenu()
  {
    String mediaTitle = BlogClientMIDlet.getString("insertmedia.title");
    insertMediaList = new List(mediaTitle, List.IMPLICIT);
    try
    {
      String videoLabel = BlogClientMIDlet.getString("picturevideo.label");
      insertMediaList.append(videoLabel, null);
      String soundLabel = BlogClientMIDlet.getString("sound.label");
      insertMediaList.append(soundLabel, null);
      Command dummyCommand = new Command("", Command.BACK, 1);
 
    
      insertMediaList.addCommand(dummyCommand);
      applyHeadlineIcon(insertMediaList);
      insertMediaList.setCommandListener(this);
      BlogClientMIDlet.show(insertMediaList);
    } 
    catch(Exception exception)
    {
    }
  }
  
  /**
   * The dialog stays up until a choice is made; confirming clears the whole form without saving,
   * and cancelling just returns to the editor.
   */
  private final void confirmDelete()
  {
    ConfirmDialog deleteDialog = new ConfirmDialog(draft) 
    {
      public final void onConfirm()
      {
        resetForm();
      }
      
      public final void onCancel()
      {
        dismiss();
      }
    };
    deleteDialog.setTimeout(Alert.FOREVER);
    applyHeadlineIcon(deleteDialog);
    BlogClientMIDlet.showAlert(deleteDialog, this);
  }
  
  private final void dismiss()
  {
    BlogClientMIDlet.show(this);
  }
  
  /**
   * Clears the form to an empty new draft; it runs after a confirmed delete and after a successful
   * upload.
   */
  private final void resetForm()
  {
    BlogClientMIDlet.show(this);
    // The item listener is detached while fields are cleared and reattached at the end, after
    // modified has been cleared.
    setItemStateListener(null);
    if(null != titleField)
    {
      titleField.setString("");
    }
    bodyField.setString("");
    // A fresh draft resets category, attachment and position to the EntryDraft defaults; the
    // item is cleared after it, so the command it renews reads the fresh draft.
    draft = new EntryDraft(blogContext.blogId, "", "");
    updateAttachment(null);
    // Focus goes to the first item present: category, else title, else body; the category choice
    // goes back to its first entry.
    if(null != categoryChoice)
    {
      categoryChoice.setSelectedIndex(0, true);
      BlogClientMIDlet.getDisplay().setCurrentItem(categoryChoice);
    }
    else if(null != titleField)
    {
      BlogClientMIDlet.getDisplay().setCurrentItem(titleField);
    }
    else
    {
      BlogClientMIDlet.getDisplay().setCurrentItem(bodyField);
    }
    modified = false;
    setItemStateListener(this);
  }
  
  /**
   * Confirming clears the draft's attachment and the item and switches the media command back to
   * insert; either choice returns to the editor.
   */
  private final void removeAttachment()
  {
    Attachment attachment = draft.attachment;
    RemoveAttachmentDialog removeImageDialog = new RemoveAttachmentDialog(attachment)
    {
      public final void onConfirm()
      {
        draft.attachment = null;
        updateAttachment(null);
        updateInsertCommand();
        dismiss();
      }
      
      public final void onCancel()
      {
        dismiss();
      }
    };
    removeImageDialog.setTimeout(Alert.FOREVER);
    applyHeadlineIcon(removeImageDialog);
    BlogClientMIDlet.showAlert(removeImageDialog, this);
  }
  
  /**
   * Copies the form into the draft and persists it; the category is looked up by the choice's
   * index in blogContext.categories, the same vector the choice was built from.
   */
  public final void saveDraft(int status)
  {
    if(null != titleField)
    {
      draft.title = titleField.getString();
    }
    draft.body = bodyField.getString();
    if(null != categoryChoice) 
    {
      int index = categoryChoice.getSelectedIndex();
      draft.category = (Category)blogContext.categories.elementAt(index);
    }
    try
    {
      draft.status = status;
      BlogManager.getInstance().saveEntry(draft);
      // Reached only when saveEntry throws no DraftException, so a failed save leaves modified
      // set.
      modified = false;
    }
    catch(DraftException exception)
    {
      showError(new ErrorMessage(exception.getMessage()));
    }
  }
  
  /**
   * Pending edits are saved first because the preview is built from the draft; render runs after
   * the form is shown.
   */
  private final void showPreview()
  {
    if(modified)
    {
      saveDraft(2);
    }
    previewForm = new PreviewForm(draft);
    previewForm.setCommandListener(this);
    applyHeadlineIcon(previewForm);
    BlogClientMIDlet.show(previewForm);
    previewForm.render();
  }
  
  /**
   * Starts the chooser at the draft's current position; commandAction stores a changed choice.
   */
  private final void showPositionChooser()
  {
    positionChooser = new PositionChooser(draft.attachmentPosition);
    positionChooser.setCommandListener(this);
    applyHeadlineIcon(positionChooser);
    BlogClientMIDlet.show(positionChooser);
  }
  
  /**
   * Replies from any other client are ignored. Each known reply type goes to its own handler:
   * upload success, the media address, a new category list or an error; other records are dropped.
   */
  public final void handle(BlogApi blogService, Record message)
  {
    if(blogService == this.blogService)
    {
      if(message instanceof UploadSuccess)
      {
        onUploadSuccess((UploadSuccess)message);
      }
      else
      {
        // Submit entry
        if(message instanceof EmailContact)
        {
          applyCaption((EmailContact)message);
        }
        else
        {
          if(message instanceof CategoriesResult)
          {
            onCategoriesLoaded((CategoriesResult)message);
          }
          else
          {
            // Errors
            if(message instanceof ErrorMessage)
            {
              showError((ErrorMessage)message);
            }
          }
        }
      }
    }
  }
  
  private final void onCategoriesLoaded(CategoriesResult result)
  {
    Vector categories = result.categories;
    // The new categories are stored on blogContext before the choice is rebuilt and saved, so
    // saveDraft indexes the same vector the choice shows.
    blogContext.categories = categories;
    updateCategories(categories);
    try
    {
      BlogManager.getInstance().saveCategories(blogContext);
      // A null result removes the choice and reports that none were found; otherwise the category
      // list is rebuilt and an info alert is shown over it. A failed save replaces both with an
      // error alert.
      if(null == categories)
      {
        String categoryTitle = BlogClientMIDlet.getString("updatecategories.title");
        String message = BlogClientMIDlet.getString("nocategoriesfound.error");
        alertDialog = BlogClientMIDlet.createAlert
        (this, categoryTitle, message, AlertType.ERROR);
        applyHeadlineIcon(alertDialog);
      }
      else
      {
        // Navigate back to category list
        showCategories();
        String showCategories = BlogClientMIDlet.getString("updatecategories.title");
        String showMessage = BlogClientMIDlet.getString("updatecategoriessuccess.text");
        alertDialog = BlogClientMIDlet.createAlert
        (categoryList, showCategories, showMessage, AlertType.INFO);
        applyHeadlineIcon(alertDialog);
      }
    }
    catch(DraftException exception)
    {
      String categoryTitle = BlogClientMIDlet.getString("updatecategories.title");
      String message = BlogClientMIDlet.getString("updatecategories.error");
      alertDialog = BlogClientMIDlet.createAlert
      (this, categoryTitle, message, AlertType.ERROR);
      applyHeadlineIcon(alertDialog);
    }
  }
  
  public final void itemStateChanged(Item item)
  {
    // Only these three items count as edits; changes to other items, such as the attachment item,
    // do not set modified.
    if((item == titleField) || (item == bodyField) || (item == categoryChoice))
    {
      modified = true;
    }
  }
  
  /**
   * Any state other than 1 or 2 does nothing, and showing when a command already exists keeps the
   * existing one.
   */
  public final void setInsertCommandVisible(int state)
  {
    // 1 shows the insert/delete command, 2 hides it
    if(state == 1)
    {
      if(null == mediaCommand)
      {
        updateInsertCommand();
      }
    }
    else
    {
      if(state == 2)
      {
        if(null != mediaCommand)
        {
          removeCommand(mediaCommand);
          mediaCommand = null;
        }
      }
    }
  }
  
  /**
   * The old command is removed before the new one is added, one thread at a time, so at most one
   * media command is on the form.
   */
  public final synchronized void updateInsertCommand()
  {
    if(null != mediaCommand)
    {
      removeCommand(mediaCommand);
    }
    Attachment embed = draft.attachment;
    if(null == embed)
    {
      // commandAction compares the label against the insert and delete labels, so the label must
      // be one of these two.
      String label = BlogClientMIDlet.getString("insert.label");
      mediaCommand = new Command(label, Command.SCREEN, 1);
    }
    else
    {
      String label = BlogClientMIDlet.getString("delete.label");
      mediaCommand = new Command(label, Command.SCREEN, 1);
    }
    addCommand(mediaCommand);
  }
  
  private final void onUploadSuccess(UploadSuccess success)
  {
    // The draft is saved with status 1 before resetForm replaces it with an empty one, so the
    // uploaded text is kept.
    saveDraft(1);
    resetForm();
    String uploadTitle = BlogClientMIDlet.getString("createnewentry.title");
    String uploadSuccess = BlogClientMIDlet.getString("uploadsuccess.text");
    alertDialog = BlogClientMIDlet.createAlert
    (this, uploadTitle, uploadSuccess, AlertType.INFO);
    applyHeadlineIcon(alertDialog);
  }
  
  /**
   * The contact's address becomes the attachment caption, which submitEntry turns into the media
   * tag; with no attachment the entry is submitted as is.
   */
  private final void applyCaption(EmailContact caption)
  {
    Attachment embed = draft.attachment;
    if(null != embed)
    {
      embed.caption = caption.address;
    }
    submitEntry();
  }
  
  private final void showError(ErrorMessage result)
  {
    String errorTitle = BlogClientMIDlet.getString("createnewentry.title");
    String errorLabel = BlogClientMIDlet.getString("error.label");
    // The error label and the message are joined directly, with nothing added between them.
    String message = errorLabel + result.message;
    alertDialog = BlogClientMIDlet.createAlert(this, errorTitle, message, AlertType.ERROR);
    applyHeadlineIcon(alertDialog);
  }

}
