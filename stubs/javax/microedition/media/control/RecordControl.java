/*
 * Stand-in for the JSR-135 RecordControl (MicroEmulator has none), with the members the camera and
 * voice recorder screens use.
 */
package javax.microedition.media.control;

import java.io.IOException;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface RecordControl extends Control
{
  void setRecordLocation(String locator) throws IOException, MediaException;

  void startRecord();

  void stopRecord();

  void commit() throws IOException;

  void reset() throws IOException;
}
