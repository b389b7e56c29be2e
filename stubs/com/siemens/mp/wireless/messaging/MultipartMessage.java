/*
 * Stand-in for the phone's multipart (MMS) message, with only the members the MIDlet calls.
 */
package com.siemens.mp.wireless.messaging;

import javax.wireless.messaging.Message;

public interface MultipartMessage extends Message
{
  void setSubject(String subject);

  void addMessagePart(MessagePart part);
}
