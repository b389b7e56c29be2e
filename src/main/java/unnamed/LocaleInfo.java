/*
 * Splits a dash-separated locale string into lowercase language, country and variant parts. One
 * shared instance is built from the microedition.locale system property when the class loads.
 */
package unnamed;

public final class LocaleInfo
{

    public static LocaleInfo current;
    public String language;
    public String country;
    public String variant;

    public LocaleInfo(String locale)
    {
        // A null input leaves all three parts null. Only the first two dashes split: "de-DE-x-y"
        // gives language "de", country "de" and variant "x-y". A string without a dash, such as
        // "en_US", stays whole as the language.
        String temp = locale != null ? locale.toLowerCase() : null;
        if(temp != null)
        {
            int dash = temp.indexOf('-');
            if(dash >= 0)
            {
                language = temp.substring(0, dash);
                temp = temp.substring(dash + 1);
                dash = temp.indexOf('-');
                if(dash >= 0)
                {
                    country = temp.substring(0, dash);
                    variant = temp.substring(dash + 1);
                } else
                {
                    country = temp;
                }
            } else
            {
                language = temp;
            }
        }
    }

    public static final LocaleInfo getCurrent()
    {
        return current;
    }

    static 
    {
        current = new LocaleInfo(System.getProperty("microedition.locale"));
    }
}
