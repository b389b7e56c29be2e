/*
 * Supplies two fixed tables of nine languages each: one pairs a two-letter code with a
 * three-letter code, the other pairs a two-letter code with the language's own name.
 */
package com.synevio.blogclient.ui;

import unnamed.LanguageListBase;

public class TwentySixLanguages extends LanguageListBase {
  /**
   * Each row is {two-letter, three-letter}; the row order differs from names, so rows must be
   * matched by their first column, not by position.
   */
  private static final String[][] codes = {
    { "de", "ger"},
    { "en", "eng"},
    { "fr", "fre"},
    { "es", "spa"},
    { "it", "ita"},
    { "ru", "rus"},
    { "nl", "dut"},
    { "da", "dan"},
    { "pl", "pol"},
  };
  private static final String[][] names = {
    { "en", "English"},
    { "de", "Deutsch"},
    { "fr", "Fran\u00e7ais"},
    { "es", "Espa\u00f1ol"},
    { "it", "Italiano"},
    { "ru", "\u0420\u0443cc\u043a\u0438\u0439"},
    { "nl", "Nederlands"},
    { "da", "Dansk"},
    { "pl", "Polski"},
  };

  public TwentySixLanguages( ) {
  }

  /**
   * Hands out the static array itself, so a caller's change to a row is seen by every later
   * caller.
   */
  public final String[][] getCodes( ) {
    return codes;
  }

  public final String[][] getNames( ) {
    return names;
  }
}
