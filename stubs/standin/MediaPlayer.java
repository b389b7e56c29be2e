/*
 * Stand-in for a player of the phone's JSR-135 implementation: the player states, the media clock,
 * END_OF_MEDIA once a clip of known length has played through, and one event thread per player
 * that tells the listeners, in order, what happened.
 */
package standin;

import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MediaPlayer implements Player
{
  private final Vector<PlayerListener> listeners = new Vector<>();
  private final ScheduledExecutorService events = Executors.newSingleThreadScheduledExecutor(task ->
  {
    Thread thread = new Thread(task, "player events");
    thread.setDaemon(true);
    return thread;
  });
  private final String contentType;
  /** Length of the clip in ms, or -1 for a live source that never ends. */
  private final long durationMs;
  private Control[] controls = new Control[0];
  private Recorder recorder;
  private int state = UNREALIZED;
  /** Media time in ms up to the current start. */
  private long playedMs;
  private long startedAt;
  /** Counts starts, so a clip end timed for an earlier start is ignored. */
  private int starts;

  MediaPlayer(String contentType, long durationMs)
  {
    this.contentType = contentType;
    this.durationMs = durationMs;
  }

  void setControls(Control... controls)
  {
    this.controls = controls;
    for (Control control : controls)
    {
      if (control instanceof Recorder)
      {
        recorder = (Recorder) control;
      }
    }
  }

  public synchronized void realize()
  {
    checkOpen();
    if (state == UNREALIZED)
    {
      state = REALIZED;
    }
  }

  public synchronized void prefetch()
  {
    realize();
    if (state == REALIZED)
    {
      state = PREFETCHED;
    }
  }

  public synchronized void start()
  {
    prefetch();
    if (state == STARTED)
    {
      return;
    }
    if (durationMs >= 0 && playedMs >= durationMs)
    {
      playedMs = 0;
    }
    state = STARTED;
    startedAt = System.currentTimeMillis();
    post(PlayerListener.STARTED, getMediaTime());
    if (recorder != null)
    {
      recorder.playerStarted();
    }
    if (durationMs >= 0)
    {
      int start = ++starts;
      events.schedule(() -> reachEnd(start), durationMs - playedMs, TimeUnit.MILLISECONDS);
    }
  }

  public synchronized void stop()
  {
    checkOpen();
    if (state != STARTED)
    {
      return;
    }
    playedMs = getMediaTime() / 1000;
    state = PREFETCHED;
    // Stopping the player stops a recording too.
    if (recorder != null)
    {
      recorder.stopRecord();
    }
    post(PlayerListener.STOPPED, getMediaTime());
  }

  private synchronized void reachEnd(int start)
  {
    if (state == STARTED && start == starts)
    {
      playedMs = durationMs;
      state = PREFETCHED;
      post(PlayerListener.END_OF_MEDIA, getMediaTime());
    }
  }

  public synchronized void deallocate()
  {
    stop();
    if (state == PREFETCHED)
    {
      state = REALIZED;
    }
  }

  public synchronized void close()
  {
    if (state == CLOSED)
    {
      return;
    }
    stop();
    state = CLOSED;
    post(PlayerListener.CLOSED, null);
    events.shutdown();
  }

  public long setMediaTime(long now) throws MediaException
  {
    throw new MediaException("not seekable");
  }

  /** Media time in microseconds. */
  public synchronized long getMediaTime()
  {
    checkOpen();
    long ms = playedMs + (state == STARTED ? System.currentTimeMillis() - startedAt : 0);
    return (durationMs >= 0 ? Math.min(ms, durationMs) : ms) * 1000;
  }

  public synchronized int getState()
  {
    return state;
  }

  public long getDuration()
  {
    return durationMs >= 0 ? durationMs * 1000 : TIME_UNKNOWN;
  }

  public String getContentType()
  {
    return contentType;
  }

  /** Clips play once. */
  public void setLoopCount(int count)
  {
  }

  public void addPlayerListener(PlayerListener listener)
  {
    if (listener != null)
    {
      listeners.addElement(listener);
    }
  }

  public void removePlayerListener(PlayerListener listener)
  {
    listeners.removeElement(listener);
  }

  public synchronized Control[] getControls()
  {
    checkRealized();
    return controls.clone();
  }

  /** Finds the control by interface name, in javax.microedition.media.control when unqualified. */
  public synchronized Control getControl(String controlType)
  {
    checkRealized();
    String name = controlType.indexOf('.') < 0 ? "javax.microedition.media.control." + controlType : controlType;
    for (Control control : controls)
    {
      for (Class<?> type = control.getClass(); type != null; type = type.getSuperclass())
      {
        for (Class<?> implemented : type.getInterfaces())
        {
          if (implemented.getName().equals(name))
          {
            return control;
          }
        }
      }
    }
    return null;
  }

  /** Queues the event for the listeners on this player's event thread; dropped once closed. */
  synchronized void post(String event, Object data)
  {
    if (events.isShutdown())
    {
      return;
    }
    events.execute(() ->
    {
      for (PlayerListener listener : listeners.toArray(new PlayerListener[0]))
      {
        try
        {
          listener.playerUpdate(this, event, data);
        }
        catch (RuntimeException e)
        {
          // The executor would swallow it unseen.
          e.printStackTrace();
        }
      }
    });
  }

  private void checkOpen()
  {
    if (state == CLOSED)
    {
      throw new IllegalStateException("player closed");
    }
  }

  private void checkRealized()
  {
    checkOpen();
    if (state == UNREALIZED)
    {
      throw new IllegalStateException("player not realized");
    }
  }
}
