/*
 * Stand-in for the phone's MMS message part: the contents with their MIME type, content id,
 * content location and encoding.
 */
package com.siemens.mp.wireless.messaging;

public class MessagePart
{
  private final byte[] contents;
  private final String mimeType;
  private final String contentId;
  private final String contentLocation;
  private final String encoding;

  public MessagePart(byte[] contents, String mimeType, String contentId, String contentLocation, String encoding)
  {
    this.contents = contents;
    this.mimeType = mimeType;
    this.contentId = contentId;
    this.contentLocation = contentLocation;
    this.encoding = encoding;
  }

  public byte[] getContent()
  {
    return contents;
  }

  public String getMIMEType()
  {
    return mimeType;
  }

  public String getContentID()
  {
    return contentId;
  }

  public String getContentLocation()
  {
    return contentLocation;
  }

  public String getEncoding()
  {
    return encoding;
  }
}
