/*
 * Records a voice clip from the microphone into the ringing-tone system folder, lets the user play
 * it back or delete it, and hands the result to a CommandListener as a FileCommand. One int state
 * drives the screen, and setState rebuilds the soft-key commands, the centre-key icon and the
 * display whenever it changes. User commands, the FIRE key, player events in playerUpdate and two
 * timers move that state on. Failed media steps are reported to the listener as a FileCommand
 * carrying the media error text.
 */
package unnamed;

import com.siemens.mp.io.file.FileConnection;
import com.siemens.mp.lcdui.Canvas;
import com.siemens.mp.lcdui.Displayable;
import com.siemens.mp.resource.Resource;
import com.synevio.blogclient.BlogClientMIDlet;

import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

public final class VoiceRecorderCanvas extends Canvas
    implements CommandListener, PlayerListener
{

    /**
     * Receives this screen's outcome through commandAction: BACK, a file passed on from the
     * browser, the finished recording, or a media error.
     */
    private CommandListener listener;
    private Command primaryCommand;
    private Command secondaryCommand;
    /**
     * -1 before setup, 0 idle, 1 recording, 2 recorded, 3 playing, 4 leaving. Change it only
     * through setState so the commands stay in step.
     */
    private int state;
    /**
     * Name of the current .amr file in the ringing-tone folder. It is null when no recording
     * exists, and it is painted above the bar.
     */
    private String fileName;
    private Player player;
    private RecordControl recorder;
    /**
     * durationTimer fires once to end recording at the limit. tickTimer counts seconds and is
     * created anew for each recording and playback, because a cancelled Timer cannot schedule
     * again.
     */
    private Timer durationTimer;
    private Timer tickTimer;
    /**
     * Length of the recording in whole seconds, counted while state is 1. Playback is measured
     * against it.
     */
    private int elapsedSeconds;
    /**
     * Seconds played so far in state 3, never more than elapsedSeconds.
     */
    private int playedSeconds;
    /**
     * Opened from the idle state. Commands it sends arrive at commandAction with it as the
     * displayable.
     */
    private FileBrowser fileBrowser;
    /**
     * The bar has a 10 px margin on each side, is 30 px high and is centred vertically. On a 176
     * by 220 screen that gives x 10, width 156 and y 95.
     */
    private int barX;
    private int barY;
    private int barWidth;
    private int barHeight;

    public VoiceRecorderCanvas(CommandListener cmdListener)
    {
        // Starting at -1 makes the final setState(0) a real change, so the commands and icon get
        // built.
        state = -1;
        barX = 10;
        barWidth = getWidth() - 20;
        barHeight = 30;
        barY = getHeight() / 2 - barHeight / 2;
        // Must be set before openPlayer, because its error path calls the listener.
        listener = cmdListener;
        // The capture player is realized and started at once. startRecording later takes its
        // RecordControl.
        openPlayer("capture://audio");
        // commandAction treats BACK as stop while recording or playing, and in every other state
        // closes the player and passes it on.
        addCommand(new Command("", Command.BACK, 1));
        setCommandListener(this);
        try
        {
            // If the icon cannot be loaded, the screen runs without it.
            Image backImage = Image.createImage("/I_SK_Idle_Voice_Mail__18x14.png");
            if(null != backImage)
                Displayable.setHeadlineIcon(this, backImage);
        }
        catch(IOException _ex) { }
        setTitle(BlogClientMIDlet.getString("audio.title"));
        setState(0);
    }

    /**
     * Releases any previous player before creating the next, so only one is held at a time.
     * Failures are not thrown; they reach the listener as a media error FileCommand.
     */
    private final void openPlayer(String url)
    {
        try
        {
            if(player != null)
            {
                player.deallocate();
                player.stop();
                player.close();
            }
            player = Manager.createPlayer(url);
            player.addPlayerListener(this);
            player.realize();
            player.start();
        }
        catch(Exception excep)
        {
            listener.commandAction(new FileCommand(BlogClientMIDlet.getString("media.error")), this);
        }
    }

    private final void closePlayer()
    {
        // State 4 is set first, so setState leaves the screen untouched while it is being left.
        setState(4);
        try
        {
            // A closed player is not closed again. Errors are swallowed because the screen is
            // being left.
            if(null != player && player.getState() != Player.CLOSED)
            {
                player.deallocate();
                player.close();
                player = null;
            }
        }
        catch(Throwable throwable) { }
    }

    /**
     * Serves both this canvas and the FileBrowser, which is given this object in
     * performPrimaryAction.
     */
    public final void commandAction(Command command, javax.microedition.lcdui.Displayable displayable)
    {
        if(displayable == this && null != command)
        {
            if(command.getCommandType() == Command.BACK)
            {
                if(state == 3)
                    stopPlayback();
                else
                if(state == 1)
                    stopRecording();
                else
                {
                    closePlayer();
                    listener.commandAction(command, this);
                }
                return;
            }
            // Both commands are recreated on each state change, so comparing identity with the
            // current fields picks the action for the present state.
            if(command == primaryCommand)
            {
                performPrimaryAction();
                return;
            }
            if(command == secondaryCommand)
            {
                performSecondaryAction();
                return;
            }
        } else
        if(displayable == fileBrowser)
        {
            // Any browser command brings this canvas back. Only a FileCommand is passed on, after
            // the player is closed; any other command just leaves the recorder showing.
            BlogClientMIDlet.show(this);
            if(command instanceof FileCommand)
            {
                closePlayer();
                listener.commandAction(command, this);
            }
        }
    }

    /**
     * Swaps in the primary command for the state: sounds in 0, stop in 1 and 3, delete in 2, and
     * none otherwise. Priority 2 ranks it after the secondary command.
     */
    private final void updatePrimaryCommand()
    {
        if(null != primaryCommand)
        {
            removeCommand(primaryCommand);
            primaryCommand = null;
        }
        switch(state)
        {
        default:
            break;

        case 0:
            primaryCommand = new Command(BlogClientMIDlet.getString("sounds.label"), Command.SCREEN, 2);
            addCommand(primaryCommand);
            break;

        case 1:
            primaryCommand = new Command(BlogClientMIDlet.getString("stop.label"), Command.SCREEN, 2);
            addCommand(primaryCommand);
            break;

        case 2:
            primaryCommand = new Command(BlogClientMIDlet.getString("delete.label"), Command.SCREEN, 2);
            addCommand(primaryCommand);
            break;

        case 3:
            primaryCommand = new Command(BlogClientMIDlet.getString("stop.label"), Command.SCREEN, 2);
            addCommand(primaryCommand);
            break;
        }
    }

    /**
     * Offers record in state 0 and play in state 2. While recording or playing, only the primary
     * stop command is shown.
     */
    private final void updateSecondaryCommand()
    {
        if(null != secondaryCommand)
        {
            removeCommand(secondaryCommand);
            secondaryCommand = null;
        }
        switch(state)
        {
        default:
            break;

        case 0:
            secondaryCommand = new Command(BlogClientMIDlet.getString("record.label"), Command.SCREEN, 1);
            addCommand(secondaryCommand);
            break;

        case 2:
            secondaryCommand = new Command(BlogClientMIDlet.getString("play.label"), Command.SCREEN, 1);
            addCommand(secondaryCommand);
            break;
        }
    }

    /**
     * States 0 to 3 all set the same icon, while -1 and 4 keep whatever icon is shown.
     */
    private final void updateCenterKeyIcon()
    {
        switch(state)
        {
        default:
            break;

        case 0:
            setCenterKeyIcon(Resource.getCenterKeyIcon(1));
            break;

        case 1:
            setCenterKeyIcon(Resource.getCenterKeyIcon(1));
            break;

        case 2:
            setCenterKeyIcon(Resource.getCenterKeyIcon(1));
            break;

        case 3:
            setCenterKeyIcon(Resource.getCenterKeyIcon(1));
            break;
        }
    }

    private final void performPrimaryAction()
    {
        switch(state)
        {
        default:
            break;

        case 0:
            // Browses the same folder that recordings are saved to.
            fileBrowser = new FileBrowser(this, System.getProperty("com.siemens.mp.systemfolder.ringingtone"));
            BlogClientMIDlet.show(fileBrowser);
            break;

        case 1:
            stopRecording();
            break;

        case 2:
            resetRecorder();
            break;

        case 3:
            stopPlayback();
            break;
        }
    }

    private final void performSecondaryAction()
    {
        switch(state)
        {
        default:
            break;

        case 0:
            startRecording();
            break;

        case 2:
            startPlayback();
            break;
        }
    }

    public final void keyPressed(int keyCode)
    {
        int action = getGameAction(keyCode);
        // Only FIRE is handled. In the recorded state it returns the file rather than deleting or
        // playing it.
        if(FIRE != action)
            return;
        switch(state)
        {
        default:
            break;

        case 0:
            startRecording();
            break;

        case 1:
            stopRecording();
            break;

        case 2:
            returnRecording();
            break;

        case 3:
            stopPlayback();
            break;
        }
    }

    private final void returnRecording()
    {
        // State 4 and closePlayer both take effect before the listener hears of the file, so no
        // later event redraws this screen. The FileCommand carries the folder and the file name
        // separately.
        setState(4);
        try
        {
            closePlayer();
            listener.commandAction(new FileCommand(System.getProperty("com.siemens.mp.systemfolder.ringingtone"), fileName), this);
        }
        catch(Throwable throwable)
        {
            listener.commandAction(new FileCommand(BlogClientMIDlet.getString("media.error")), this);
        }
    }

    private final void resetRecorder()
    {
        try
        {
            // Replaces the file player with a fresh capture player, deletes the recorded file and
            // goes back to idle.
            openPlayer("capture://audio");
            FileConnection file = (FileConnection)Connector.open("file:///" + System.getProperty("com.siemens.mp.systemfolder.ringingtone") + "/" + fileName, Connector.READ_WRITE);
            file.delete();
            file.close();
            fileName = null;
            setState(0);
        }
        catch(Throwable throwable)
        {
            // Unlike the other error paths, this message ends with ": 01".
            listener.commandAction(new FileCommand(BlogClientMIDlet.getString("media.error") + ": 01"), this);
        }
    }

    private final void startRecording()
    {
        try
        {
            // The record location must be set before startRecord, and the timers are created only
            // once it has started. The state only becomes 1 when the player reports recordStarted.
            recorder = (RecordControl)player.getControl("RecordControl");
            // The name is built from the current time to the second, so two recordings in the same
            // second get the same name.
            fileName = createTimestampName() + ".amr";
            String ringerDir = System.getProperty("com.siemens.mp.systemfolder.ringingtone");
            String location = "file:///" + ringerDir + "/" + fileName;
            recorder.setRecordLocation(location);
            recorder.startRecord();
            // Counting restarts at 0 for each new recording.
            elapsedSeconds = 0;
            tickTimer = new Timer();
            durationTimer = new Timer();
            tickTimer.schedule(new TickTask(), 1000L, 1000L);
            // Fires once after 30 s, matching the 30 that paint shows as the limit.
            durationTimer.schedule(new RecordingLimitTask(), 30000L);
        }
        catch(IOException _ex)
        {
            listener.commandAction(new FileCommand(BlogClientMIDlet.getString("media.error")), this);
        }
        catch(MediaException _ex)
        {
            listener.commandAction(new FileCommand(BlogClientMIDlet.getString("media.error")), this);
        }
        catch(IllegalStateException _ex)
        {
            listener.commandAction(new FileCommand(BlogClientMIDlet.getString("media.error")), this);
        }
    }

    /**
     * Only asks the recorder to stop. playerUpdate commits the file and moves to state 2 when
     * RECORD_STOPPED arrives. The limit timer's thread calls this too. Before any recording,
     * recorder is null and nothing happens.
     */
    private final void stopRecording()
    {
        if(null != recorder)
            recorder.stopRecord();
    }

    /**
     * Writes the file and moves to state 2. Both timers are cancelled even if the commit fails, so
     * the count stops at the recorded length.
     */
    private final void commitRecording()
    {
        try
        {
            recorder.commit();
            setState(2);
        }
        catch(IOException _ex)
        {
            listener.commandAction(new FileCommand(BlogClientMIDlet.getString("media.error")), this);
        }
        finally
        {
            tickTimer.cancel();
            durationTimer.cancel();
        }
    }

    private final void startPlayback()
    {
        try
        {
            String ringerDir = System.getProperty("com.siemens.mp.systemfolder.ringingtone");
            String location = "file:///" + ringerDir + "/" + fileName;
            // Playback counts up from 0 toward elapsedSeconds on a fresh tick timer.
            playedSeconds = 0;
            tickTimer = new Timer();
            tickTimer.schedule(new TickTask(), 1000L, 1000L);
            // Replaces the capture player with one on the recorded file; resetRecorder later opens
            // a capture player again.
            openPlayer(location);
            setState(3);
        }
        catch(Throwable throwable)
        {
            listener.commandAction(new FileCommand(BlogClientMIDlet.getString("media.error")), this);
        }
    }

    private final void stopPlayback()
    {
        // The player is stopped but kept. Playing again opens a new one through openPlayer.
        if(null != player)
            try
            {
                player.stop();
                tickTimer.cancel();
                setState(2);
            }
            catch(Throwable throwable)
            {
                listener.commandAction(new FileCommand(BlogClientMIDlet.getString("media.error")), this);
            }
    }

    /**
     * Runs on END_OF_MEDIA and returns to state 2, so play and delete are offered again.
     */
    private final void onPlaybackEnd()
    {
        tickTimer.cancel();
        setState(2);
    }

    /**
     * Acts only on a change. For state 4 it stores the value and leaves the commands, icon and
     * screen as they are.
     */
    private final void setState(int state)
    {
        if(this.state != state)
        {
            this.state = state;
            if(this.state != 4)
            {
                updateSecondaryCommand();
                updatePrimaryCommand();
                updateCenterKeyIcon();
                repaint();
            }
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData)
    {
        // Events are matched by reference against the PlayerListener constants.
        if(event == PlayerListener.RECORD_STARTED)
        {
            setState(1);
        } else
        if(event == PlayerListener.RECORD_STOPPED)
        {
            // A stop is committed only while recording; a stop in any other state is ignored.
            if(1 == state)
                commitRecording();
        } else
        if(event == PlayerListener.END_OF_MEDIA)
            onPlaybackEnd();
        else
        if(event == PlayerListener.RECORD_ERROR)
        {
            // Both timers are cancelled before the error is reported, so the count no longer
            // ticks.
            tickTimer.cancel();
            durationTimer.cancel();
            listener.commandAction(new FileCommand(BlogClientMIDlet.getString("media.error")), this);
        }
    }

    // Builds a file name of the form yy-MM-dd_HH-mm-ss from the current time.
    private final String createTimestampName()
    {
        Calendar calendar = Calendar.getInstance();
        // substring(2) keeps the last two digits of a four-digit year.
        String value = calendar.get(Calendar.YEAR) + "";
        String shortYear = value.substring(2);
        // MONTH counts from 0, hence the +1. Each field is padded to two digits, so 7 becomes "07".
        value = (calendar.get(Calendar.MONTH) + 1) + "";
        String month;
        if(value.length() == 2)
            month = value;
        else
            month = "0" + value;
        value = calendar.get(Calendar.DAY_OF_MONTH) + "";
        String day;
        if(value.length() == 2)
            day = value;
        else
            day = "0" + value;
        value = calendar.get(Calendar.HOUR_OF_DAY) + "";
        String hours;
        if(value.length() == 2)
            hours = value;
        else
            hours = "0" + value;
        value = calendar.get(Calendar.MINUTE) + "";
        String minutes;
        if(value.length() == 2)
            minutes = value;
        else
            minutes = "0" + value;
        value = calendar.get(Calendar.SECOND) + "";
        String seconds;
        if(value.length() == 2)
            seconds = value;
        else
            seconds = "0" + value;
        return shortYear + "-" + month + "-" + day + "_" + hours + "-" + minutes + "-" + seconds;
    }

    public final void paint(Graphics g)
    {
        // States -1 and 0 show zero over zero. States 1 and 2 show the recorded seconds over the
        // 30-second limit, and state 3 shows played over recorded seconds. State 4 shows no text.
        String timeMessage = "";
        switch(state)
        {
        case -1:
        case 0:
            timeMessage = CameraCanvas.formatTime(0) + "/" + CameraCanvas.formatTime(0) + " " + BlogClientMIDlet.getString("min.label");
            break;

        case 1:
        case 2:
            timeMessage = CameraCanvas.formatTime(elapsedSeconds) + "/" + CameraCanvas.formatTime(30) + " " + BlogClientMIDlet.getString("min.label");
            break;

        case 3:
            timeMessage = CameraCanvas.formatTime(playedSeconds) + "/" + CameraCanvas.formatTime(elapsedSeconds) + " " + BlogClientMIDlet.getString("min.label");
            break;

        default:
            break;
        }
        // Only playback fills the bar; in every other state the bar is cleared to the background.
        if(3 == state)
        {
            g.setColor(BlogClientMIDlet.getDisplay().getColor(Display.COLOR_HIGHLIGHTED_FOREGROUND));
            // The bar grows by whole units per second. For example, a width of 100 and 7 seconds
            // give a unit of 14, so 98 px are filled at the end and the second fillRect covers the
            // last 2 px. A recording shorter than one second fills the whole bar.
            int unit = elapsedSeconds > 0 ? barWidth / elapsedSeconds : 0;
            int barLength = playedSeconds * unit;
            g.fillRect(barX, barY, barLength, barHeight);
            if(elapsedSeconds == playedSeconds && barLength < barWidth)
                g.fillRect(barX + barLength, barY, barWidth - barLength, barHeight);
        } else
        {
            g.setColor(BlogClientMIDlet.getDisplay().getColor(Display.COLOR_BACKGROUND));
            g.fillRect(barX, barY, barWidth, barHeight);
        }
        g.setColor(BlogClientMIDlet.getDisplay().getColor(Display.COLOR_HIGHLIGHTED_FOREGROUND));
        // The outline is drawn after the fill so it stays visible on top.
        g.drawRect(barX, barY, barWidth, barHeight);
        Font stdFont = g.getFont();
        g.setColor(BlogClientMIDlet.getDisplay().getColor(Display.COLOR_BACKGROUND));
        // Clears the strips above and below the bar so the previous name and time do not show
        // through. x is centred by hand.
        g.fillRect(0, barY - 20, getWidth(), 19);
        g.fillRect(0, barY + barHeight + 5, getWidth(), getHeight() - (barY + barHeight + 5));
        g.setColor(BlogClientMIDlet.getDisplay().getColor(Display.COLOR_HIGHLIGHTED_FOREGROUND));
        if(null != fileName && fileName.length() > 0)
            g.drawString(fileName, getWidth() / 2 - stdFont.stringWidth(fileName) / 2, barY - 20, Graphics.TOP | Graphics.LEFT);
        if(timeMessage.length() > 0)
            g.drawString(timeMessage, getWidth() / 2 - stdFont.stringWidth(timeMessage) / 2, barY + barHeight + 5, Graphics.TOP | Graphics.LEFT);
    }

    // Counts seconds while recording or playing back and refreshes the progress display.
    private class TickTask extends TimerTask
    {

        /**
         * In state 3, playedSeconds stops at elapsedSeconds, so neither the time nor the bar
         * passes the recorded length. In other states it only repaints.
         */
        public void run()
        {
            if(state == 1)
            {
                elapsedSeconds++;
            } else
            if(state == 3 && playedSeconds < elapsedSeconds)
            {
                playedSeconds++;
            }
            repaint();
        }
    }

    // Stops the recording once the maximum recording time has passed.
    private class RecordingLimitTask extends TimerTask
    {

        public void run()
        {
            // Goes through stopRecording, so the state moves on only when the player reports
            // RECORD_STOPPED.
            stopRecording();
        }
    }

}
