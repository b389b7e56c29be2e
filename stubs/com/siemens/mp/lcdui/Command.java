/*
 * Stand-in for the Siemens command with an icon. The emulator draws no command icons, so the icon
 * is dropped and the command behaves as a plain MIDP command.
 */
package com.siemens.mp.lcdui;

import javax.microedition.lcdui.Image;

public class Command extends javax.microedition.lcdui.Command
{
  public Command(String label, int type, int priority, Image icon)
  {
    super(label, type, priority);
  }
}
