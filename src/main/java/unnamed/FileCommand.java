/*
 * Screen command that carries either a chosen file's folder and name, or an error message. getPath
 * joins folder and name with exactly one slash, so "0:/pics" and "a.jpg" give "0:/pics/a.jpg".
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class FileCommand extends Command
{
  public String message = "";
  private String fileName = "";
  private String directory = "";
  
  public FileCommand()
  {
    super("", Command.SCREEN, 1);
  }
  
  public FileCommand(String directory, String fileName)
  {
    super("", Command.SCREEN, 1);
    this.fileName = fileName;
    this.directory = directory;
  }
  
  public FileCommand(String message)
  {
    super("", Command.SCREEN, 1);
    this.message = message;
  }
  
  public final String getPath()
  {
    if (this.directory.endsWith("/"))
      return this.directory + this.fileName;
    else
      return this.directory + "/" + this.fileName;
  }
}
