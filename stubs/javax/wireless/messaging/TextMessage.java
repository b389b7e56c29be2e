/*
 * Stand-in for the phone's JSR-120 TextMessage, with only the members the MIDlet calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message
{
  void setPayloadText(String text);
}
