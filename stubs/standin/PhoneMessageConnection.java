/*
 * Stand-in for the phone's sms:// and mms:// message connections: send() writes each message to
 * its own numbered subfolder of PhoneFiles.outbox() instead of sending it.
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import com.siemens.mp.wireless.messaging.MessagePart;
import com.siemens.mp.wireless.messaging.MultipartMessage;

public final class PhoneMessageConnection implements MessageConnection
{
  private final String url;

  public PhoneMessageConnection(String url)
  {
    this.url = url;
  }

  public Message newMessage(String type)
  {
    if (TEXT_MESSAGE.equals(type))
      return new Text(url);
    if (MULTIPART_MESSAGE.equals(type))
      return new Multipart(url);
    throw new IllegalArgumentException("Unknown message type: " + type);
  }

  /**
   * Writes message.properties (scheme, address, subject, text, part keys) and one file per part
   * into the next numbered outbox folder.
   */
  public void send(Message message) throws IOException
  {
    Properties properties = new Properties();
    properties.setProperty("scheme", url.substring(0, url.indexOf(':')));
    // A message without an address gets a NullPointerException here, whereas WMA's send throws
    // IllegalArgumentException for an incomplete message.
    String address = message.getAddress();
    int start = address.indexOf("://");
    properties.setProperty("address", start < 0 ? address : address.substring(start + 3));
    File folder;
    synchronized (PhoneMessageConnection.class)
    {
      folder = nextFolder();
    }
    if (message instanceof Text)
    {
      String text = ((Text) message).text;
      if (text != null)
        properties.setProperty("text", text);
    }
    else
    {
      Multipart multipart = (Multipart) message;
      if (multipart.subject != null && multipart.subject.length() > 0)
        properties.setProperty("subject", multipart.subject);
      for (int i = 0; i < multipart.parts.size(); i++)
      {
        MessagePart part = multipart.parts.get(i);
        String key = "part" + (i + 1);
        properties.setProperty(key + ".mimeType", orEmpty(part.getMIMEType()));
        properties.setProperty(key + ".contentId", orEmpty(part.getContentID()));
        properties.setProperty(key + ".contentLocation", orEmpty(part.getContentLocation()));
        properties.setProperty(key + ".encoding", orEmpty(part.getEncoding()));
        properties.setProperty(key + ".file", key);
        try (OutputStream out = new FileOutputStream(new File(folder, key)))
        {
          out.write(part.getContent());
        }
      }
    }
    try (OutputStream out = new FileOutputStream(new File(folder, "message.properties")))
    {
      properties.store(out, null);
    }
  }

  /**
   * Closing does nothing here, so send keeps working afterwards, unlike a closed GCF Connection,
   * which throws IOException.
   */
  public void close()
  {
  }

  /** Creates the outbox subfolder numbered one above the highest one there. */
  private static File nextFolder() throws IOException
  {
    File outbox = PhoneFiles.outbox();
    int highest = 0;
    String[] names = outbox.list();
    if (names != null)
    {
      for (int i = 0; i < names.length; i++)
      {
        if (names[i].matches("[0-9]+"))
          highest = Math.max(highest, Integer.parseInt(names[i]));
      }
    }
    File folder = new File(outbox, String.valueOf(highest + 1));
    if (!folder.mkdirs())
      throw new IOException("Cannot create " + folder);
    return folder;
  }

  private static String orEmpty(String value)
  {
    return value == null ? "" : value;
  }

  private static class Base implements Message
  {
    private String address;

    Base(String address)
    {
      this.address = address;
    }

    public String getAddress()
    {
      return address;
    }

    public void setAddress(String address)
    {
      this.address = address;
    }
  }

  private static final class Text extends Base implements TextMessage
  {
    String text;

    Text(String address)
    {
      super(address);
    }

    public void setPayloadText(String text)
    {
      this.text = text;
    }
  }

  private static final class Multipart extends Base implements MultipartMessage
  {
    String subject;
    final List<MessagePart> parts = new ArrayList<MessagePart>();

    Multipart(String address)
    {
      super(address);
    }

    public void setSubject(String subject)
    {
      this.subject = subject;
    }

    public void addMessagePart(MessagePart part)
    {
      parts.add(part);
    }
  }
}
