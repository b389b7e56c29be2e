/*
 * Stand-in for the phone's JSR-120 Message, with only the members the MIDlet calls.
 */
package javax.wireless.messaging;

public interface Message
{
  String getAddress();

  void setAddress(String address);
}
