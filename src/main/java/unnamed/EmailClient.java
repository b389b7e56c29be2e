package unnamed;

import com.siemens.mp.wireless.messaging.MessagePart;
import com.siemens.mp.wireless.messaging.MultipartMessage;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;

/**
 * Email service: an entry goes out as one multipart MMS to the address, with its title as the
 * subject. It has no blog API, so the other operations keep the BlogClient defaults.
 */
public final class EmailClient extends BlogClient
{
  private String address;
  
  public EmailClient(String address)
  {
    super(address, "");
    this.address = address;
  }
  
  public final int getCapabilities()
  {
    return 4 | 0x20;
  }
  
  /**
   * Sends the subject, the content as a UTF-8 text/plain part and the attachment, when there is
   * one, as a second part. Any failure throws UploadException with the emailsend.error text.
   */
  public final boolean send(String subject, String content, Attachment attachment)
    throws UploadException
  {
    String destination = "mms://" + address;
    MessageConnection conn = null;
    try
    {
      conn = (MessageConnection)Connector.open(destination);
      MultipartMessage message = (MultipartMessage)conn.newMessage(MessageConnection.MULTIPART_MESSAGE);
      message.setSubject(subject);
      message.setAddress(destination);
      message.addMessagePart(new MessagePart(content.getBytes("UTF-8"), "text/plain", "part1", null, "UTF-8"));
      if(null != attachment)
      {
        message.addMessagePart(new MessagePart(attachment.read(), attachment.mimeType(), "part2", attachment.fileName(), null));
      }
      conn.send(message);
      return true;
    }
    catch(Exception exception)
    {
      throw new UploadException(BaseMidlet.getString("emailsend.error"));
    }
    finally
    {
      try
      {
        if(null != conn)
        {
          conn.close();
        }
      }
      catch(Exception exception) { }
    }
  }
}
