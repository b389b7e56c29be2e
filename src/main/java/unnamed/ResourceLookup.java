package unnamed;

import java.util.Hashtable;

/**
 * Base of the text tables. A table is a class named after a resource path, optionally followed by
 * "_" and a language code, whose getContents pairs keys with texts.
 */
public abstract class ResourceLookup
{
  private static Hashtable tables = new Hashtable();

  public abstract Object[][] getContents();

  /**
   * Looks in the table of the current language first, then in the table without a language, then
   * falls back to the default.
   */
  public static final String getString(String path, String key, String defaultValue)
  {
    String value = null;
    String language = LocaleInfo.getCurrent().language;
    if (null != language)
      value = find(path + "_" + language, key);
    if (null == value)
      value = find(path, key);
    if (null == value)
      return defaultValue;
    return value;
  }

  /**
   * A table that does not exist holds no keys. Loaded tables are kept for later lookups.
   */
  private static final String find(String className, String key)
  {
    Object[][] contents = (Object[][]) tables.get(className);
    if (null == contents)
    {
      try
      {
        contents = ((ResourceLookup) Class.forName(className).newInstance()).getContents();
      }
      catch (Exception e)
      {
        contents = new Object[0][];
      }
      tables.put(className, contents);
    }
    for (int i = 0; i < contents.length; i++)
    {
      if (key.equals(contents[i][0]))
        return (String) contents[i][1];
    }
    return null;
  }
}
