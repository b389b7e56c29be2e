/*
 * Stand-in for the Siemens built-in icons. The emulator draws no centre key icons, so every icon is
 * a small blank image.
 */
package com.siemens.mp.resource;

import javax.microedition.lcdui.Image;

public final class Resource
{
  private Resource()
  {
  }

  public static Image getCenterKeyIcon(int id)
  {
    return Image.createImage(18, 14);
  }
}
