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
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

public final class CameraCanvas extends Canvas implements CommandListener, PlayerListener {

	/**
	 * The thing that's in fact doing the video capture for the canvas
	 */
	private VideoControl videoControl = null;

	/**
	 * Control class uses for recording video
	 */
	private RecordControl recordControl = null;

	/**
	 * The player
	 */
	private Player player = null;

	private Command secondaryCommand = null;

	private Command primaryCommand = null;

	private String fileName = "";

	/**
	 * Top-left corner of the preview window
	 */
	private int previewX = 0, previewY = 0;

	/**
	 * The source resolution of the video stream
	 */
	private int sourceWidth = 0, sourceHeight = 0;

	/**
	 * This holds the saved snapshot's pixels. It is non-null only while a snapshot is shown.
	 */
	private int[] rgbPixels = null;

	/**
	 * The command listener
	 */
	private CommandListener listener = null;

	/**
	 * Application state constants
	 */
	private final static int STATE_CLOSED = 0;

	private final static int STATE_PREVIEW = 1;

	private final static int STATE_IMAGE_PREVIEW = 2;

	private final static int STATE_VIDEO_PREVIEW = 3;

	private final static int STATE_RECORDING = 4;

	private final static int STATE_RECORDED_VIDEO_PREVIEW = 5;

	private final static int STATE_VIDEO_PLAYBACK = 6;

	private static int recordDurationMs = 30000;

	private int state = STATE_CLOSED;

	private Timer stopTimer = null;

	private Timer recordTimer = null;

	private FileBrowser browser = null;

	private String snapshotParams = null;

	/**
	 * Constructor
	 * 
	 * @param listener
	 *            A CommandListener which receives the back command and a
	 *            FileCommand for the chosen or captured file, or for an error
	 */
	public CameraCanvas(CommandListener listener) {
		this.listener = listener;

		browser = null;

		String platform = null;

		try {
			platform = System.getProperty("microedition.platform");
		} catch (Exception e) {
			platform = "unknown";
		}

		// The CX75 takes 160x120 snapshots; every other platform takes 320x240.
		if (platform.equals("CX75")) {

			// The CX75 takes smaller snapshots
			snapshotParams = "width=160&height=120";
		} else {
			snapshotParams = "width=320&height=240";
		}

		// Start the camera preview
		startPlayer("capture://video");

		// The BACK command has an empty label and is recognised in commandAction by its type.
		addCommand(new Command("", Command.BACK, 1));
		setCommandListener(this);

		Image icon = null;

		try {
			icon = Image.createImage("/HL_MainMenuCamera_I__18x14.png");
			if (null != icon) {
				Displayable.setHeadlineIcon(this, icon);
			}
		} catch (IOException e) {
		}

		// state starts as STATE_CLOSED, so this is a real change. That is what builds the
		// commands, centre key icon and title for the first time.
		setState(STATE_PREVIEW);
	}

	/**
	 * Starts the given video source using the player
	 * 
	 * @param videoSource
	 *            The video source
	 */
	private final void startPlayer(String videoSource) {
		try {

			if (null != player) {
				// The old player is released before a new one is created for the next source.
				player.deallocate();
				player.stop();
				player.close();
			}

			player = Manager.createPlayer(videoSource);
			player.addPlayerListener(this);
			player.realize();
			player.prefetch();

			// Just obtain the video control from the video player, that's what we're
			// gonna use when capturing the video
			videoControl = (VideoControl) player.getControl("VideoControl");

			if (null != videoControl) {

				// Render the video directly on this canvas
				videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);

				// We need to know the actual size of the source video stream so that
				// we're
				// able to center the preview on the screen
				sourceWidth = videoControl.getSourceWidth();
				sourceHeight = videoControl.getSourceHeight();

				// The preview is centred on the canvas. For example, a 176x220 canvas and a
				// 160x120 source give previewX 8 and previewY 50.
				previewX = (getWidth() - sourceWidth) / 2;
				previewY = (getHeight() - sourceHeight) / 2;
				videoControl.setDisplayLocation(previewX, previewY);

				videoControl.setVisible(true);
			}

			// Start the player
			player.start();
		} catch (Throwable t) {
			// Each failure site appends its own two-digit code to the localised message, so a
			// reported error points to where it came from.
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 01"), this);
		}
	}

	/**
	 * Stops and cleans up the current player
	 */
	private final void stopPlayer() {
		// Set the close state so when the player stops during its deallocation,
		// it does not start disabling the buttons etc
		setState(STATE_CLOSED);

		try {
			if (null != videoControl)
				videoControl.setVisible(false);
			// The player is closed only if it is not already closed, and only then is the
			// reference dropped.
			if (null != player && player.getState() != Player.CLOSED) {
				player.deallocate();
				player.close();
				player = null;
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * Transits the application to the new state
	 * 
	 * @param newState
	 *            The new state
	 */
	private final void setState(int newState) {
		if (state != newState) {
			state = newState;

			// In STATE_CLOSED the commands, icon and title are left as they were, because the
			// canvas is being shut down.
			if (STATE_CLOSED != state) {
				updateSecondaryCommand();
				updatePrimaryCommand();
				updateCenterKeyIcon();
				updateTitle();
			}

			if (STATE_RECORDED_VIDEO_PREVIEW == state) {
				try {
					player.getDuration();
				} catch (Exception e) {
				}

			}

			// Make sure we repaint stuff in the new state
			repaint();
		}
	}

	private final void updateTitle() {
		switch (state) {
		case STATE_PREVIEW:
		case STATE_IMAGE_PREVIEW:
			this.setTitle(BlogClientMIDlet.getString("camera.title"));
			break;

		case STATE_RECORDING:
		case STATE_VIDEO_PREVIEW:
		case STATE_RECORDED_VIDEO_PREVIEW:
		case STATE_VIDEO_PLAYBACK:
			this.setTitle(BlogClientMIDlet.getString("video.label"));
			break;

		default:
			break;
		}
	}

	private final void updateCenterKeyIcon() {
		switch (state) {
		case STATE_PREVIEW:

			setCenterKeyIcon(Resource.getCenterKeyIcon(2));
			break;

		case STATE_IMAGE_PREVIEW:

			setCenterKeyIcon(Resource.getCenterKeyIcon(1));
			break;

		case STATE_VIDEO_PREVIEW:
		case STATE_RECORDING:
		case STATE_RECORDED_VIDEO_PREVIEW:
		case STATE_VIDEO_PLAYBACK:
			setCenterKeyIcon(Resource.getCenterKeyIcon(1));

			break;

		default:
			break;
		}
	}

	/**
	 * Updates the menu - removes the old secondary command, then adds the one
	 * that is required for the given state
	 */
	private final void updateSecondaryCommand() {
		// Cleanup the old menu
		if (null != secondaryCommand) {
			removeCommand(secondaryCommand);
			secondaryCommand = null;
		}

		// Set up the required menu commands
		switch (state) {
		case STATE_PREVIEW:
		case STATE_IMAGE_PREVIEW:

			secondaryCommand = new Command(BlogClientMIDlet.getString("pictures.label"), Command.SCREEN, 2);
			addCommand(secondaryCommand);
			break;

		case STATE_VIDEO_PREVIEW:

			secondaryCommand = new Command(BlogClientMIDlet.getString("videos.label"), Command.SCREEN, 2);
			addCommand(secondaryCommand);
			break;

		case STATE_RECORDING:

			secondaryCommand = new Command(BlogClientMIDlet.getString("stop.label"), Command.SCREEN, 2);
			addCommand(secondaryCommand);
			break;

		case STATE_RECORDED_VIDEO_PREVIEW:

			secondaryCommand = new Command(BlogClientMIDlet.getString("delete.label"), Command.SCREEN, 2);
			addCommand(secondaryCommand);

			break;

		case STATE_VIDEO_PLAYBACK:

			// Playback has no primary command, so Stop takes priority 1 here.
			secondaryCommand = new Command(BlogClientMIDlet.getString("stop.label"), Command.SCREEN, 1);
			addCommand(secondaryCommand);
			break;
		default:
			break;
		}
	}

	/**
	 * Updates the primary command for the given state
	 */
	private final void updatePrimaryCommand() {
		// Cleanup the old menu
		if (null != primaryCommand) {
			removeCommand(primaryCommand);
			primaryCommand = null;
		}

		// Set up the required menu commands
		switch (state) {
		case STATE_PREVIEW:

			primaryCommand = new Command(BlogClientMIDlet.getString("video.label"), Command.SCREEN, 1);
			addCommand(primaryCommand);
			break;

		case STATE_IMAGE_PREVIEW:

			primaryCommand = new Command(BlogClientMIDlet.getString("delete.label"), Command.SCREEN, 1);
			addCommand(primaryCommand);
			break;

		case STATE_VIDEO_PREVIEW:

			primaryCommand = new Command(BlogClientMIDlet.getString("snapshot.label"), Command.SCREEN, 1);
			addCommand(primaryCommand);
			break;

		case STATE_RECORDING:

			// No primary command is present while recording
			break;

		case STATE_RECORDED_VIDEO_PREVIEW:

			primaryCommand = new Command(BlogClientMIDlet.getString("play.label"), Command.SCREEN, 1);
			addCommand(primaryCommand);

			break;

		default:
			break;
		}
	}

	/**
	 * The keyboard listener
	 */
	public final void keyPressed(int keyCode) {
		// Only the centre key (FIRE) is handled. It performs the main action for the current
		// state.
		if (Canvas.FIRE == this.getGameAction(keyCode)) {

			// "Center" = shortcut for both Snapshot & Select
			switch (state) {
			case STATE_PREVIEW:
				capturePicture();
				break;

			case STATE_IMAGE_PREVIEW:
				acceptPicture();
				break;

			case STATE_VIDEO_PREVIEW:
				startRecording();
				break;

			case STATE_RECORDING:
				stopRecording();
				break;

			case STATE_RECORDED_VIDEO_PREVIEW:

				acceptVideo();
				break;

			case STATE_VIDEO_PLAYBACK:

				stopPlayback();

				break;

			default:
				break;
			}
		}
	}

	/**
	 * The menu listener
	 */
	public final void commandAction(Command cmd, javax.microedition.lcdui.Displayable disp) {
		if (disp == this) {
			// BACK is matched by type rather than identity. In the recorded preview it means
			// retake, during playback it means stop, and otherwise it stops a recording, closes the
			// camera and passes the command on.
			if (cmd.getCommandType() == Command.BACK) {

				if (state == STATE_RECORDED_VIDEO_PREVIEW) {
					retakeVideo();

				} else if (state == STATE_VIDEO_PLAYBACK) {
					stopPlayback();
				} else {
					if (state == STATE_RECORDING)
						stopRecording();
					stopPlayer();

					listener.commandAction(cmd, this);
				}
				return;
			}

			if (cmd == primaryCommand) {
				handlePrimaryAction();
				return;
			}

			if (cmd == secondaryCommand) {
				handleSecondaryAction();
				return;
			}

		} else if (disp == browser) {

			BlogClientMIDlet.show(this);

			// Only a FileCommand from the browser closes the camera. Other browser commands just
			// return to this canvas.
			if (cmd instanceof FileCommand) {
				stopPlayer();

				listener.commandAction(cmd, this);
			}
		}
	}

	/**
	 * Executed on primary actions, depending on the application state
	 */
	private final void handlePrimaryAction() {
		switch (state) {
		case STATE_PREVIEW:

			setState(STATE_VIDEO_PREVIEW);
			break;

		case STATE_IMAGE_PREVIEW:

			deletePicture();
			break;

		case STATE_VIDEO_PREVIEW:

			setState(STATE_PREVIEW);
			break;

		case STATE_RECORDING:

			// N/A
			break;

		case STATE_RECORDED_VIDEO_PREVIEW:

			openRecordedVideo();

			break;

		default:
			break;
		}
	}

	/**
	 * Executed on secondary actions, depending on the application state
	 */
	private final void handleSecondaryAction() {
		switch (state) {
		case STATE_PREVIEW:
		case STATE_IMAGE_PREVIEW: {
			String picturesFolder = System.getProperty("com.siemens.mp.systemfolder.pictures");

			browser = new FileBrowser(this, picturesFolder);
			
			BlogClientMIDlet.show(browser);
		}
			break;

		case STATE_VIDEO_PREVIEW: {
			String videosFolder = System.getProperty("com.siemens.mp.systemfolder.videos");

			// Unlike the pictures folder, the videos folder falls back to "0:/" when the property
			// is missing.
			if (null == videosFolder)
				videosFolder = "0:/";

			browser = new FileBrowser(this, videosFolder);
			
			BlogClientMIDlet.show(browser);
		}
			break;

		case STATE_RECORDING:

			stopRecording();
			break;

		case STATE_RECORDED_VIDEO_PREVIEW:

			// Delete retakes, then removes the clip once its player is closed.
			retakeVideo();
			try {
				FileConnection f = (FileConnection) Connector.open("file:///" + System.getProperty("com.siemens.mp.systemfolder.videos") + "/" + fileName, Connector.READ_WRITE);
				f.delete();
				f.close();
			} catch (Throwable t) {
			}
			break;

		case STATE_VIDEO_PLAYBACK:

			stopPlayback();
			break;

		default:
			break;
		}
	}

	/**
	 * Generates a timestamp-based filename
	 * 
	 * @return The filename
	 */
	private final String timestamp() {
		Calendar cal = Calendar.getInstance();

		String year = cal.get(Calendar.YEAR) + "";
		// This keeps the last two digits of a four-digit year. The file name has the form
		// YYMMDD_HHMMSS.
		year = year.substring(2);

		// Calendar.MONTH counts from 0, so January becomes "01" after adding one and padding.
		String month = (cal.get(Calendar.MONTH) + 1) + "";

		// Every field is at most two digits, so one leading zero is enough.
		if (month.length() != 2) {
			month = "0" + month;
		}

		String day = cal.get(Calendar.DAY_OF_MONTH) + "";

		if (day.length() != 2) {
			day = "0" + day;
		}

		String hour = cal.get(Calendar.HOUR_OF_DAY) + "";

		if (hour.length() != 2) {
			hour = "0" + hour;
		}

		String min = cal.get(Calendar.MINUTE) + "";

		if (min.length() != 2) {
			min = "0" + min;
		}

		String sec = cal.get(Calendar.SECOND) + "";

		if (sec.length() != 2) {
			sec = "0" + sec;
		}

		return (year + month + day + "_" + hour + min + sec);
	}

	/**
	 * Takes a snapshot of the current video source view, saves it and shows it
	 * so the user can accept or reject it
	 */
	private final void capturePicture() {
		try {
			byte[] imgData = null;

			// This gives a parameter string such as "encoding=image/jpeg&width=320&height=240".
			imgData = videoControl.getSnapshot("encoding=image/jpeg&" + snapshotParams);

			// Create the image
			Image img = Image.createImage(imgData, 0, imgData.length);

			// Pause the preview until the user accepts/rejects the captured image
			player.stop();
			videoControl.setVisible(false);

			fileName = timestamp() + ".jpg";

			String picturesFolder = System.getProperty("com.siemens.mp.systemfolder.pictures");
			String fullPicturePath = picturesFolder + "/" + fileName;

			com.siemens.mp.lcdui.Image.writeImageToFile(img, fullPicturePath, 2);

			 // paint draws rgbPixels with scan length sourceWidth and a size of sourceWidth by
			 // sourceHeight. The image read back here must therefore give at least that many
			 // pixels, laid out in rows of sourceWidth.
			 img = com.siemens.mp.lcdui.Image.createImageFromFile(fullPicturePath, sourceWidth, sourceHeight);
			 rgbPixels = new int[img.getWidth() * img.getHeight()];
			
			 img.getRGB(rgbPixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

			// Time to decide what to do with the image - accept or reject
			setState(STATE_IMAGE_PREVIEW);
		} catch (MediaException me) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 02"), this);
		} catch (SecurityException se) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 03"), this);
		} catch (IllegalStateException ise) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 04"), this);
		} catch (IOException ioe) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("picsave.error") + ": 05"), this);
		} catch (IllegalArgumentException iae) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("picsave.error") + ": 16"), this);
		}
	}

	/**
	 * Accept the picture - close the controller and pass the filename by using a
	 * FileCommand
	 */
	private final void acceptPicture() {
		try {
			stopPlayer();

			// The snapshot pixels are needed only in STATE_IMAGE_PREVIEW.
			rgbPixels = null;

			listener.commandAction(new FileCommand(System.getProperty("com.siemens.mp.systemfolder.pictures"), fileName),
					this);
		} catch (Throwable t) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 06"), this);
		}
	}

	/**
	 * Accept the recorded video clip - close the controller and pass the filename by
	 * using a FileCommand
	 */
	private final void acceptVideo() {
		// Closing first keeps the player's stop events from rebuilding commands while the clip is
		// handed over.
		setState(STATE_CLOSED);

		try {

			stopPlayer();

			listener.commandAction(new FileCommand(System.getProperty("com.siemens.mp.systemfolder.videos"), fileName),
					this);
		} catch (Throwable t) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 07"), this);

		}
	}

	/**
	 * Deletes the last snapshotted picture
	 */
	private final void deletePicture() {
		try {
			String picturesFolder = System.getProperty("com.siemens.mp.systemfolder.pictures");
			String fullPicturePath = "file:///" + picturesFolder + "/" + fileName;

			FileConnection f = (FileConnection) Connector.open(fullPicturePath, Connector.READ_WRITE);
			// The file is deleted only if it exists. Any failure here is ignored so that the
			// preview can still resume.
			if (f.exists())
				f.delete();
			f.close();
			f = null;

		} catch (Throwable t) {
			// The file may have not been created or saved, so we have
			// nothing to worry about here
		}

		try {
			// Reactivate the controller
			videoControl.setVisible(true);
			player.start();

			rgbPixels = null;

			// Go back to the preview mode
			setState(STATE_PREVIEW);

		} catch (Throwable t) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 08"), this);
		}
	}

	/**
	 * Starts recording the video
	 */
	private final void startRecording() {

		try {
			recordControl = (RecordControl) player.getControl("RecordControl");

			fileName = timestamp() + ".3gp";

			String videosFolder = System.getProperty("com.siemens.mp.systemfolder.videos");
			String fullVideoPath = "file:///" + videosFolder + "/" + fileName;

			// The recording goes to the videos folder under the timestamp name ending in .3gp.
			recordControl.setRecordLocation(fullVideoPath);

			long startTime = System.currentTimeMillis();

			recordControl.startRecord();

			recordTimer = new Timer();
			stopTimer = new Timer();

			// Stop the recording automatically after the maximum duration
			stopTimer.schedule(new TimerTask() {

				public void run() {
					// This runs on the timer thread, not the UI thread. stopRecording cancels this
					// same timer from inside its own task.
					stopRecording();
				}
			}, recordDurationMs);

		} catch (IOException ioe) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 09"), this);
		} catch (MediaException me) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 10"), this);
		} catch (IllegalStateException ise) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 11"), this);
		}
	}

	/**
	 * Stops the current (hopefully successful) recording
	 */
	private final void stopRecording() {
		// Both timers are created only in startRecording, so this is reached only after a
		// recording has been started.
		recordTimer.cancel();
		stopTimer.cancel();

		if (null != recordControl)
			recordControl.stopRecord();
	}

	/**
	 * Commits the recording - i. e. stops capturing the data and prepares it for
	 * previewing/saving
	 */
	private final void commitRecording() {
		try {
			// The state moves to the recorded preview even when commit fails; the error is
			// reported first.
			recordControl.commit();
		} catch (Throwable t) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 17"), this);
		}

		setState(STATE_RECORDED_VIDEO_PREVIEW);
	}

	/**
	 * Opens the last captured video for playback
	 */
	private final void openRecordedVideo() {
		try {
			String videosFolder = System.getProperty("com.siemens.mp.systemfolder.videos");
			String fullVideoPath = "file:///" + videosFolder + "/" + fileName;

			// startPlayer reports its own failures with code 01 and returns normally, so the state
			// still moves to playback.
			startPlayer(fullVideoPath);

			setState(STATE_VIDEO_PLAYBACK);
		} catch (Throwable t) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 12"), this);
		}

	}

	private final void stopPlayback() {
		try {
			player.stop();
		} catch (Throwable t) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 13"), this);
		}

		setState(STATE_RECORDED_VIDEO_PREVIEW);
	}

	/**
	 * When playback reaches the end, the canvas returns to the recorded preview so the clip can be
	 * played again, accepted or deleted.
	 */
	private final void onEndOfMedia() {
		setState(STATE_RECORDED_VIDEO_PREVIEW);
	}

	/**
	 * Retake the video
	 */
	private final void retakeVideo() {
		try {
			// The record control exists only once a recording has been started.
			if (null != recordControl)
				recordControl.reset();

			// This replaces the playback player with a new camera capture player.
			startPlayer("capture://video");

			setState(STATE_VIDEO_PREVIEW);
		} catch (Throwable t) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 14"), this);
		}
	}

	/**
	 * Handle player updates. Required by the PlayerListener interface.
	 */
	public final void playerUpdate(Player player, String event, Object arg) {

		// The canvas enters STATE_RECORDING only when the player reports RECORD_STARTED, and
		// commits only on RECORD_STOPPED. startRecording and stopRecording never set the state
		// themselves.
		if (event == PlayerListener.RECORD_STARTED) {
			setState(STATE_RECORDING);
		} else if (event == PlayerListener.RECORD_STOPPED) {
			commitRecording();
		} else if (event == PlayerListener.END_OF_MEDIA) {
			onEndOfMedia();
		} else if (event == PlayerListener.RECORD_ERROR) {
			listener.commandAction(new FileCommand(BlogClientMIDlet.getString("camera.error") + ": 15"), this);
		}

	}

	/**
	 * Paint event handler
	 * 
	 * @param g
	 *            Graphics object rendered by the canvas
	 */
	public final void paint(Graphics g) {
		switch (state) {
		case STATE_IMAGE_PREVIEW:

			if (null != rgbPixels)
				try {
					// The snapshot is drawn at the preview position with its alpha channel
					// applied. Drawing errors are ignored.
					g.drawRGB(rgbPixels, 0, //
							sourceWidth, //
							previewX, previewY, //
							sourceWidth, //
							sourceHeight, //
							true);
				} catch (Throwable t) {
				}

			break;
		}
	}

	/**
	 * Formats a passed time in seconds as M:SS
	 * 
	 * @param sec
	 *            Seconds
	 * @return Formatted string
	 */
	public final static String formatTime(int sec) {
		// The result is minutes and two-digit seconds. For example, 125 gives "2:05" and 59 gives
		// "0:59".
		int min = 0;

		if (sec >= 60) {
			min = sec / 60;
			sec = sec % 60;
		}

		String secStr = sec + "";

		if (secStr.length() == 1)
			secStr = "0" + secStr;

		return min + ":" + secStr;
	}
}
