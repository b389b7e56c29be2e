package unnamed;

/**
 * Makes a text usable as a file name or URL segment.
 */
public final class FileNameSanitizer
{
  /**
   * Lowercases the text and drops every character other than letters, digits, '-' and '_', e.g.
   * "My Blog!" gives "myblog".
   */
  public final String sanitize(String text)
  {
    StringBuffer result = new StringBuffer();
    String lower = text.toLowerCase();
    for (int i = 0; i < lower.length(); i++)
    {
      char c = lower.charAt(i);
      if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '_')
        result.append(c);
    }
    return result.toString();
  }
}
