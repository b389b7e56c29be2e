package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message to a single number and reports the outcome to the Inviter.
 */
public final class SmsSender
{
  private String number;
  private String text;
  private Inviter inviter;

  public SmsSender(String number, String text, Inviter inviter)
  {
    this.number = number;
    this.text = text;
    this.inviter = inviter;
  }

  /**
   * Any exception, including one thrown by onSmsSent, leads to showSmsError. The connection is
   * always closed, and close errors are ignored.
   */
  public final void send()
  {
    MessageConnection conn = null;
    try
    {
      conn = (MessageConnection)Connector.open("sms://" + this.number);
      TextMessage message = (TextMessage)conn.newMessage(MessageConnection.TEXT_MESSAGE);
      message.setPayloadText(this.text);
      conn.send(message);
      this.inviter.onSmsSent();
    }
    catch (Exception e)
    {
      this.inviter.showSmsError();
    }
    finally
    {
      try
      {
        if (conn != null)
          conn.close();
      }
      catch (Exception e) { }
    }
  }

  /**
   * An optional leading '+' followed by at least one digit and nothing else.
   */
  public static final boolean isValidNumber(String number)
  {
    int start = number.startsWith("+") ? 1 : 0;
    if (number.length() <= start)
      return false;
    for (int i = start; i < number.length(); i++)
    {
      char c = number.charAt(i);
      if (c < '0' || c > '9')
        return false;
    }
    return true;
  }
}
