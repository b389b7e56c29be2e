/*
 * Stand-in for the Siemens canvas with a centre key icon. The emulator draws no centre key icon,
 * so setting one does nothing.
 */
package com.siemens.mp.lcdui;

import javax.microedition.lcdui.Image;

public abstract class Canvas extends javax.microedition.lcdui.Canvas
{
  public void setCenterKeyIcon(Image icon)
  {
  }
}
