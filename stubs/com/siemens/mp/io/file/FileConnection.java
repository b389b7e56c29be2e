/*
 * Stand-in for the phone's file connection API, with only the members the MIDlet calls. The
 * emulator gets it from standin.PhoneFileConnection.
 */
package com.siemens.mp.io.file;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.StreamConnection;

public interface FileConnection extends StreamConnection
{
  boolean exists();

  boolean isDirectory();

  /** Names in this folder, sorted; folder names end in '/'. */
  Enumeration list() throws IOException;

  /** Size in bytes, or -1 when the file does not exist. */
  long fileSize() throws IOException;

  void create() throws IOException;

  void delete() throws IOException;
}
