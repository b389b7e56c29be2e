/*
 * Stand-in for the emulator's Gauge (MicroEmulator 2.0.4), whose preferred-size fields never hold
 * the -1 that the emulator's Alert.setIndicator demands, so no gauge could be put on an alert. A
 * plain bar with only what the program (a non-interactive gauge on its progress alerts) and the
 * emulator's Alert and Display use.
 */
package javax.microedition.lcdui;

public class Gauge extends Item
{
  public static final int INDEFINITE = -1;
  public static final int CONTINUOUS_IDLE = 0;
  public static final int INCREMENTAL_IDLE = 1;
  public static final int CONTINUOUS_RUNNING = 2;
  public static final int INCREMENTAL_UPDATING = 3;

  private static final int HEIGHT = 16;

  int prefWidth = -1;
  int prefHeight = -1;
  private boolean interactive;
  private int maxValue;
  private int value;
  private int frame = 0;

  public Gauge(String label, boolean interactive, int maxValue, int initialValue)
  {
    super(label);
    this.interactive = interactive;
    this.maxValue = maxValue;
    this.value = initialValue;
  }

  public int getValue()
  {
    return value;
  }

  public int getMaxValue()
  {
    return maxValue;
  }

  public boolean isInteractive()
  {
    return interactive;
  }

  boolean hasIndefiniteRange()
  {
    return !interactive && INDEFINITE == maxValue;
  }

  /** Moves the running bar of an indefinite gauge one quarter on. */
  void updateIndefiniteFrame()
  {
    frame = (frame + 1) % 4;
    repaint();
  }

  int getHeight()
  {
    return super.getHeight() + HEIGHT;
  }

  /** A running indefinite gauge shows a quarter-wide block; a definite one fills to its value. */
  int paint(Graphics g)
  {
    super.paintContent(g);
    int width = owner.getWidth() - 8;
    int top = super.getHeight() + 4;
    if (!hasIndefiniteRange())
      g.fillRect(4, top, width * value / maxValue, HEIGHT - 8);
    else if (CONTINUOUS_RUNNING == value || INCREMENTAL_UPDATING == value)
      g.fillRect(4 + frame * width / 4, top, width / 4, HEIGHT - 8);
    else
      g.drawRect(4, top, width, HEIGHT - 8);
    return getHeight();
  }
}
