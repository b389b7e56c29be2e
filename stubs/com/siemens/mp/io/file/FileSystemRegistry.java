/*
 * Stand-in for the phone's file system registry: the roots are the subfolders of
 * standin.PhoneFiles.root().
 */
package com.siemens.mp.io.file;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import standin.PhoneFiles;

public final class FileSystemRegistry
{
  private FileSystemRegistry()
  {
  }

  /** "NAME/" for each subfolder of the phone folder, sorted. */
  public static Enumeration listRoots()
  {
    Vector roots = new Vector();
    File[] files = PhoneFiles.root().listFiles();
    if (files != null)
    {
      Arrays.sort(files);
      for (int i = 0; i < files.length; i++)
      {
        if (files[i].isDirectory())
          roots.addElement(files[i].getName() + "/");
      }
    }
    return roots.elements();
  }
}
