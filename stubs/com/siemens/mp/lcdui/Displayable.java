/*
 * Stand-in for the Siemens headline icon of a screen. The emulator draws no headline icons, so
 * setting one does nothing.
 */
package com.siemens.mp.lcdui;

import javax.microedition.lcdui.Image;

public final class Displayable
{
  private Displayable()
  {
  }

  public static void setHeadlineIcon(javax.microedition.lcdui.Displayable displayable, Image icon)
  {
  }
}
