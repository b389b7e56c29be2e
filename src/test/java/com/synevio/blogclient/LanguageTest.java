/*
 * Starts the MIDlet under a Spanish phone locale and checks screens by literal strings rather than
 * text() lookups: the My Blogs title, the New command, the invite form and its Send via choices.
 */
package com.synevio.blogclient;

import static com.synevio.blogclient.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class LanguageTest
{
  /** With a Spanish phone the Spanish table's texts show, keys it lacks fall back to English. */
  @Test
  public void showsTheTablesLanguageAndFallsBackToEnglish() throws Exception
  {
    // Set before start, which launches the MIDlet, so the first screens already use this locale.
    System.setProperty("microedition.locale", "es-ES");
    start("MetaWeblog");
    await(List.class, "Mis blogs");
    assertNotNull(command("Nuevo"));
    press("Invitar a un amigo");
    await(Form.class, "Invitar a un amigo");
    // item fails the test unless a form item has exactly this label.
    ChoiceGroup sendVia = (ChoiceGroup) item("Enviar por");
    assertEquals("SMS", sendVia.getString(0));
    assertEquals("Email", sendVia.getString(1));
  }
}
