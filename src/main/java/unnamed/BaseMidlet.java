package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Holds the running MIDlet and its Display in static fields, so the static helpers only work after
 * this constructor has run.
 */
public abstract class BaseMidlet extends MIDlet 
{
  public static BaseMidlet instance;
  public static Display display;
  public static String resourcePath;
  public StringBundle resources = null;
      
  public BaseMidlet() 
  {
    // Initialize singleton
    instance = this;
    display = Display.getDisplay(this);
    
    // Resource data path is derived from the midlet class name
    String midletName = this.getClass().getName();
    int k = midletName.lastIndexOf('.');
    // For "a.b.Main" this gives "a.b.resources.Main". The class must be in a package, because with
    // no '.' k is -1 and substring throws.
    resourcePath = midletName.substring(0, k) + ".resources" + midletName.substring(k);
    
    // Load the data in the string bundle
    this.resources = new StringBundle(midletName.substring(k + 1));

  }
  
  public static final void exit()
  {
    instance.notifyDestroyed();
  }
  
  /**
   * Flush runs before close so that bundle changes are written out first.
   */
  public final void destroyApp(boolean unconditional) 
  {
    if (null != this.resources)
    {
      this.resources.flush();
      this.resources.close();
    }
  }
  
  public static final BaseMidlet getInstance()
  {
    return instance;
  }
  
  public static final Display getDisplay()
  {
    return display;
  }
  
  public static final void show(Displayable d)
  {
    display.setCurrent(d);
  }
  
  /**
   * The next screen is set first and the alert over it, both queued in the order of the other
   * setCurrent calls, so an alert shown right after a change of screen stays on top.
   */
  public static final void showAlert(Alert a, Displayable nextDisplayable)
  {
    display.setCurrent(nextDisplayable);
    display.setCurrent(a);
  }
  
  /**
   * Lookup order is the string bundle, then the descriptor with dots turned to dashes ("a.b"
   * becomes "a-b"), then system properties, then the resource file with the default. A null key
   * returns null.
   */
  public static final String getStringOrDefault(String s, String defaultString)
  {
    if (null == s)
      return null;
    
    String v = null;
    
    if (instance != null)
    {
      // First try the string bundle
      if (null != instance.resources)
        v = instance.resources.get(s);
      if (null != v)
        return v;
    
      // Then try the application descriptor
      v = instance.getAppProperty(s.replace('.', '-'));
      if (null != v)
        return v;
    }
    
    // Then try the system properties
    v = System.getProperty(s);
    if (null != v)
      return v;
    
    // Finally try the default resource file
    return ResourceLookup.getString(resourcePath, s, defaultString);
  }
  
  public static final String getString(String s)
  {
    return getStringOrDefault(s, null);
  }
}
