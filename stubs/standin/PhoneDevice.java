/*
 * Stand-in for the phone's device setup, loaded by the emulator's "--impl standin.PhoneDevice":
 * registers the file://, sms:// and mms:// schemes, sets the phone's folder and capture
 * properties when absent, and creates those folders.
 */
package standin;

import java.io.IOException;
import java.util.Map;

import javax.microedition.io.Connection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public final class PhoneDevice implements ImplementationInitialization
{
  public void registerImplementation(Map parameters)
  {
    PhoneConnector connector = new PhoneConnector();
    ImplFactory.registerGCF("file", connector);
    ImplFactory.registerGCF("sms", connector);
    ImplFactory.registerGCF("mms", connector);
    setDefault("com.siemens.mp.systemfolder.pictures", "0:/Pictures");
    setDefault("com.siemens.mp.systemfolder.videos", "0:/Videos");
    setDefault("com.siemens.mp.systemfolder.ringingtone", "0:/Sounds");
    setDefault("supports.video.capture", "true");
    setDefault("supports.audio.capture", "true");
    PhoneFiles.toFile(System.getProperty("com.siemens.mp.systemfolder.pictures")).mkdirs();
    PhoneFiles.toFile(System.getProperty("com.siemens.mp.systemfolder.videos")).mkdirs();
    PhoneFiles.toFile(System.getProperty("com.siemens.mp.systemfolder.ringingtone")).mkdirs();
  }

  public void notifyMIDletStart()
  {
  }

  public void notifyMIDletDestroyed()
  {
  }

  private static void setDefault(String key, String value)
  {
    if (System.getProperty(key) == null)
      System.setProperty(key, value);
  }

  /** Opens file:/// URLs as PhoneFileConnection and sms:// or mms:// as PhoneMessageConnection. */
  private static final class PhoneConnector extends ConnectorAdapter
  {
    public Connection open(String name, int mode, boolean timeouts) throws IOException
    {
      if (name.startsWith("file:"))
        return new PhoneFileConnection(name);
      return new PhoneMessageConnection(name);
    }
  }
}
