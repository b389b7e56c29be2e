package unnamed;

/**
 * A list of languages: pairs of a two-letter code with a three-letter code, and with a name.
 */
public abstract class LanguageListBase
{
  public abstract String[][] getCodes();

  public abstract String[][] getNames();
}
