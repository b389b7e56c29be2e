/*
 * Stand-in for the phone's JSR-120 MessageConnection, with only the members the MIDlet calls.
 * The emulator gets it from standin.PhoneMessageConnection.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection
{
  String TEXT_MESSAGE = "text";

  String MULTIPART_MESSAGE = "multipart";

  Message newMessage(String type);

  void send(Message message) throws IOException;
}
