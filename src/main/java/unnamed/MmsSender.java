package unnamed;

import com.siemens.mp.wireless.messaging.MessagePart;
import com.siemens.mp.wireless.messaging.MultipartMessage;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;

public final class MmsSender
{

    private String host;
    private String subject;
    private Vector parts;
    private Inviter resultListener;

    public MmsSender(Vector contentParts, String recipientHost, String subject, Inviter resultListener)
    {
        parts = new Vector();
        host = recipientHost;
        this.subject = subject;
        for(Enumeration contentPartEnum = contentParts.elements(); contentPartEnum.hasMoreElements();)
            parts.addElement(contentPartEnum.nextElement());
        this.resultListener = resultListener;
    }

    public final void send()
    {
        String trimmedHost = host.trim();
        String destination = "mms://" + trimmedHost;
        MessageConnection conn = null;
        try
        {
            conn = (MessageConnection)Connector.open(destination);
            MultipartMessage mmsMessage = (MultipartMessage)conn.newMessage("multipart");
            mmsMessage.setSubject(subject);
            mmsMessage.setAddress(destination);
            if(!parts.isEmpty())
            {
                for(Enumeration partsEnum = parts.elements(); partsEnum.hasMoreElements();)
                {
                    MessagePart part = (MessagePart)partsEnum.nextElement();
                    mmsMessage.addMessagePart(part);
                }

            }
            conn.send(mmsMessage);
            // onSmsSent follows only a completed send. Any exception, including one thrown by
            // onSmsSent, leads to showEmailError. The connection is always closed, and close
            // errors are ignored.
            resultListener.onSmsSent();
        }
        catch(Exception _ex)
        {
            resultListener.showEmailError();
        }
        finally
        {
            try
            {
                if(conn != null)
                    conn.close();
            }
            catch(Exception _ex) { }
        }
    }

    public static final boolean isValidEmail(String email)
    {
        int index = email.indexOf('@');
        if(index == -1 || index == 0)
            return false;
        int dot = email.lastIndexOf('.');
        int tlen = email.length() - dot;
        if(dot == -1 || tlen < 3 || tlen > 5 || dot <= index + 2)
            return false;
        if(email.length() == 0)
            return false;
        char email_chars[] = email.toCharArray();
        for(int i = 0; i < email_chars.length; i++)
        {
            char x = email_chars[i];
            if(x < '-')
                return false;
            if(x >= '-' && x <= 'z')
            {
                if(x == '/')
                    return false;
                if(x > '9' && x < 'A')
                {
                    if(x != '@')
                        return false;
                    // index holds the first '@', so a second '@' anywhere fails here.
                    if(i != index)
                        return false;
                }
                if(x > 'Z' && x < 'a' && x != '_')
                    return false;
            } else
            {
                return false;
            }
        }

        return true;
    }
}
