/*
 * Form for sending an invitation text by SMS or by email, with the text taken from the owner's
 * inviteText and the subject from inviteSubject. Its items sit at fixed positions: the send-via
 * popup at 0, the phone number or email address field at 1, and the message field at 2.
 * itemStateChanged swaps position 1 and, for email, rebuilds position 2. The send command
 * dispatches on sendMode to sendSms or sendEmail. Each validates the recipient, then either shows
 * an error alert or hands off to SmsSender or MmsSender, passing this form as the Inviter.
 */
package unnamed;

import com.siemens.mp.lcdui.Command;
import com.siemens.mp.resource.Resource;
import com.siemens.mp.wireless.messaging.MessagePart;
import com.synevio.blogclient.BlogClientMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class InviteForm extends Form implements CommandListener, ItemStateListener, Inviter 
{
  /**
   * Supplies the theme applied to each alert and to this form, as well as the invite text and
   * subject.
   */
  private BlogConfig owner;
  
  private Alert alert = null;
  
  private TextField numberField;
  /**
   * Rebuilt in buildForm and again whenever email is picked; the SMS version holds up to 160
   * characters, the email version up to 10000.
   */
  private TextField messageField = null;
  private TextField addressField;
  
  private CommandListener listener;
  
  private ChoiceGroup sendViaChoice;
  /**
   * 0 for SMS and 1 for email, matching the popup's item order; only itemStateChanged changes it.
   */
  private int sendMode = 0;
  
  /**
   * Kept so the message field can be refilled after a send or a switch to email.
   */
  private String messageText = null;
    
  /**
   * Always this form; onSmsSent passes it to createAlert.
   */
  public Displayable screen;

  public InviteForm(CommandListener l, BlogConfig owner) 
  {
    super(BlogClientMIDlet.getString("invite.label"));
    
    // Set up input fields
    this.numberField = new TextField(BlogClientMIDlet.getString("number.label"), "", 20, TextField.PHONENUMBER);
    this.addressField = new TextField(BlogClientMIDlet.getString("address.label"), "", 50, TextField.EMAILADDR);
    
    try
    {
      this.listener = l;
      this.owner = owner;
      
      this.messageText = this.owner.inviteText;
      
      // Set up the display
      BlogClientMIDlet.applyTheme(this.owner.theme, this);
      
      // Get a reference to the screen
      this.screen = this;
            
      // Any exception during theming or building is swallowed, which can leave the form only
      // partly built.
      this.buildForm();
    } 
    catch (Exception err) { }
  } 
  
  public final void buildForm()
  {
    // Set up the "Send via" list
    this.sendViaChoice = new ChoiceGroup(BlogClientMIDlet.getString("sendvia.label"), ChoiceGroup.POPUP);
    this.sendViaChoice.append(BlogClientMIDlet.getString("sms.label"), null);
    this.sendViaChoice.append(BlogClientMIDlet.getString("email.label"), null);
    this.append(sendViaChoice);
    
    // A text field rejects initial text longer than its maximum size, so an invite text over 160
    // characters starts the SMS field empty instead.
    if (this.messageText.length() <= 160)
      this.messageField = new TextField(BlogClientMIDlet.getString("text.label"), this.messageText, 160, TextField.ANY | TextField.INITIAL_CAPS_SENTENCE);
    else
      this.messageField = new TextField(BlogClientMIDlet.getString("text.label"), null, 160, TextField.ANY | TextField.INITIAL_CAPS_SENTENCE);
    
    // Send uses the platform's extended Command to show the center-key icon, while Back uses the
    // standard Command with an empty label.
    Command sendCommand = new Command(BlogClientMIDlet.getString("send.label"), javax.microedition.lcdui.Command.SCREEN, 1, Resource.getCenterKeyIcon(1));
    javax.microedition.lcdui.Command backCommand = new javax.microedition.lcdui.Command("", javax.microedition.lcdui.Command.BACK, 1);
    
    this.addCommand(backCommand);
    this.addCommand(sendCommand);
    
    this.setCommandListener(this);
    this.setItemStateListener(this);
    
    // Appends the number and message fields after the popup, giving the SMS layout as the initial
    // state, which matches sendMode 0.
    this.addFields();
  }
  
  public final void commandAction(javax.microedition.lcdui.Command c, Displayable nextDisplayable)
  {
    switch (c.getCommandType())
    {
      case javax.microedition.lcdui.Command.BACK:
        this.listener.commandAction(c, this);
        break;

      case javax.microedition.lcdui.Command.SCREEN:
        // The two tests read sendMode separately; it holds only one value, so one send runs per
        // press.
        if (this.sendMode == 0)
          this.sendSms();
        if (this.sendMode == 1)
          this.sendEmail();
    }
  }
  
  public final void sendSms()
  {
    // Trimmed so that a field holding only blanks counts as missing.
    String recipient = this.numberField.getString().trim();
    String message = this.messageField.getString();
    
    if (recipient.length() == 0)
    {
      // Validation errors pass this form as createAlert's first argument, theme both the alert and
      // the form, and return without sending.
      this.alert = BlogClientMIDlet.createAlert(this, 
                                      BlogClientMIDlet.getString("invite.label"), 
                                      BlogClientMIDlet.getString("missingphonenumber.error"), 
                                      AlertType.ERROR);
      BlogClientMIDlet.applyTheme(this.owner.theme, this.alert);
      BlogClientMIDlet.applyTheme(this.owner.theme, this);
      return;
    }
    else
    {
      if (!SmsSender.isValidNumber(recipient))
      {
        this.alert = BlogClientMIDlet.createAlert(this, 
                                        BlogClientMIDlet.getString("invite.label"), 
                                        BlogClientMIDlet.getString("invalidnumber.error"), 
                                        AlertType.ERROR);
        BlogClientMIDlet.applyTheme(this.owner.theme, this.alert);
        BlogClientMIDlet.applyTheme(this.owner.theme, this);
        return;
      }
    }
    
    // The sender is built before the progress alert but started only after the alert is set up.
    SmsSender s = new SmsSender(recipient, message, this);
    
    this.alert = BlogClientMIDlet.createAlert(null, 
                                    BlogClientMIDlet.getString("invite.label"), 
                                    BlogClientMIDlet.getString("sendsms.text"), 
                                    AlertType.INFO);
    BlogClientMIDlet.applyTheme(this.owner.theme, this.alert);
       
    // An indefinite, continuously running gauge shows activity without a known length.
    Gauge gauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
    this.alert.setIndicator(gauge);
    
    try
    {
      // Any exception thrown by send leads to the SMS error alert.
      s.send();
    }
    catch (Exception e)
    {
      this.showSmsError();
    }
  } 

  /**
   * After a successful send the number is cleared and the message is restored under the same
   * 160-character rule as buildForm; after an email the email form is reset as well.
   */
  public final void onSmsSent()
  {
    this.alert = BlogClientMIDlet.createAlert(this.screen, 
                                    BlogClientMIDlet.getString("invite.label"), 
                                    BlogClientMIDlet.getString("sent.label"), 
                                    AlertType.INFO);
    BlogClientMIDlet.applyTheme(this.owner.theme, this.alert);
    BlogClientMIDlet.applyTheme(this.owner.theme, this);
    this.numberField.setString("");
    if (this.messageText.length() <= 160)
      this.messageField.setString(this.messageText);
    else
      this.messageField.setString("");
    if (this.sendMode == 1)
      this.resetEmailForm();
  }

  public final void showSmsError()
  {
    this.alert = BlogClientMIDlet.createAlert(this, 
                                    BlogClientMIDlet.getString("invite.label"), 
                                    BlogClientMIDlet.getString("smssend.error"), 
                                    AlertType.ERROR);
    BlogClientMIDlet.applyTheme(this.owner.theme, this.alert);
  }
  
  public final void sendEmail()
    throws IllegalStateException
  {
    // Trimmed so that a field holding only blanks counts as missing.
    String address = this.addressField.getString().trim();
    
    if (address.length() == 0)
    {
      this.alert = BlogClientMIDlet.createAlert(this, 
                                      BlogClientMIDlet.getString("invite.label"), 
                                      BlogClientMIDlet.getString("missingemailaddress.error"), 
                                      AlertType.ERROR);
      BlogClientMIDlet.applyTheme(this.owner.theme, this.alert);
      BlogClientMIDlet.applyTheme(this.owner.theme, this);
      return;
    }
    else if (!MmsSender.isValidEmail(address))
    {
      this.alert = BlogClientMIDlet.createAlert(this, 
                                      BlogClientMIDlet.getString("invite.label"), 
                                      BlogClientMIDlet.getString("invalidaddress.error"), 
                                      AlertType.ERROR);
      BlogClientMIDlet.applyTheme(this.owner.theme, this.alert);
      BlogClientMIDlet.applyTheme(this.owner.theme, this);
      return;
    }
    
    try
    {
      String subject = this.owner.inviteSubject;

      Vector parts = new Vector();
      // Sends the current field text, not the stored invite text, as one UTF-8 plain-text part; an
      // encoding exception from getBytes is caught by the outer catch.
      parts.addElement(new MessagePart(this.messageField.getString().getBytes("UTF-8"), "text/plain", "part1", null, "UTF-8"));
      
      MmsSender s = new MmsSender(parts, address, subject, this);
            
      try
      {
        // The sender reports its own failure, so the form is reset by onSmsSent only after a
        // completed send.
        s.send();
      }
      catch (Exception e)
      {
        this.showEmailError();
      }
    } 
    catch (Exception e)
    {
      this.showEmailError();
    }
  }
  
  /**
   * Refills the message field with the full invite text; in email mode the field holds up to 10000
   * characters, so texts over 160 fit there.
   */
  public final void resetEmailForm()
  {
    this.addressField.setString("");
    this.messageField.setString(this.messageText);
  }
  
  public final void showEmailError()
  {
    this.alert = BlogClientMIDlet.createAlert(this, 
                                    BlogClientMIDlet.getString("invite.label"), 
                                    BlogClientMIDlet.getString("emailsend.error"), 
                                    AlertType.ERROR);
    BlogClientMIDlet.applyTheme(this.owner.theme, this.alert);
  }
  
  /**
   * Item 1 is the number field and item 2 the message field, which are the positions
   * itemStateChanged later deletes and inserts at.
   */
  public final void addFields()
  {
    this.append(this.numberField);
    this.append(this.messageField);
  }
  
  /**
   * Compares the chosen label with the localized sms and email strings to swap item 1. Picking
   * email deletes item 1 (the number), inserts the address field there and sets sendMode to 1. It
   * then deletes item 2 and appends a new 10000-character field holding the full invite text.
   * Picking SMS swaps the number field back in and keeps the current message field.
   */
  public final void itemStateChanged(Item item)
  {
    String selectedChoice;
    if (item == this.sendViaChoice)
    {
      selectedChoice = this.sendViaChoice.getString(this.sendViaChoice.getSelectedIndex());
      if (selectedChoice.equals(BlogClientMIDlet.getString("sms.label")))
      {
        this.delete(1);
        this.insert(1, this.numberField);
        this.sendMode = 0;
      }
      else if (selectedChoice.equals(BlogClientMIDlet.getString("email.label")))
      {
        this.delete(1);
        this.insert(1, this.addressField);
        this.sendMode = 1;
      }
      
      if (this.sendMode == 1)
      {
        this.delete(2);
        this.messageField = new TextField(BlogClientMIDlet.getString("text.label"), this.messageText, 10000, TextField.ANY | TextField.INITIAL_CAPS_SENTENCE);
        this.append(this.messageField);
      }
    }
  }
}
