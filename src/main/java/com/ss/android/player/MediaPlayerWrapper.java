/*
 * Wraps one of three media player backends behind a numbered state machine that runs on its own
 * HandlerThread: IJK, a TTMediaPlayerAdapter, or the system player. Most public calls become small
 * Runnables that send numbered messages to workHandler. handleMessage makes the player call for
 * each message, updates state, and reports results and errors as messages to the caller's
 * eventHandler, as do the player callbacks. post() runs these Runnables at once, except between
 * release() and the handling of message 103, when they wait until runPendingRunnables. Static
 * fields are shared by every instance: playerType, the per-backend failure counts that steer
 * backend choice, and the queued log and event strings.
 */
package com.ss.android.player;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bytedance.article.common.url.UrlMatcher;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.CallbackHandler;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.ss.android.article.base.feature.video.VideoErrorReporter;
import com.ss.android.article.base.feature.video.dns.VideoDnsResolver;
import com.ss.android.article.base.feature.video.player.TTMediaPlayerAdapter;
import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.common.util.DebugSettings;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.newmedia.NewMediaBaseApplication;
import com.ss.ttm.player.MediaPlayer;
import com.ss.ttm.player.TTPlayerConfiger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaPlayerWrapper
implements CallbackHandler.MessageCallback, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener
{
  /**
   * Number of failures a backend may record before choosePlayerType stops picking it; a successful
   * prepare or completion clears the count.
   */
  private static final int MAX_VIDEO_ERROR_COUNT = 3;
  /**
   * Backend code shared by all instances: 0 is IJK, 1 the system player, 2 TTMediaPlayerAdapter.
   * Each constructor overwrites it, and ensurePlayer rewrites it on fallback.
   */
  public static int playerType = 0;
  /**
   * Together with savedVolume, remembers one temporary stream volume change so that restoreVolume
   * can undo it.
   */
  private boolean volumeOverridden = false;
  /**
   * Failures per backend code. recordError adds one on each onError, and onPrepared or
   * onCompletion removes the entry. The map is static, so failures in one wrapper steer the choice
   * made by the next.
   */
  private static Map<Integer, Integer> errorCounts = new HashMap();
  private static final IjkLibLoader libLoader = new SafeIjkLibLoader();
  private static Object eventsLock = new Object();
  /**
   * Strings kept for a later report; drainPendingEvents hands them out as a JSONArray and empties
   * the list under eventsLock.
   */
  public static final List<String> pendingEvents = new ArrayList();
  private static Object logsLock = new Object();
  /**
   * Message codes and error lines from every instance, appended by addPendingLog and emptied by
   * drainPendingLogs under logsLock.
   */
  public static final List<String> pendingLogs = new ArrayList();
  /**
   * Set by pause() so isPlaying turns false before message 101 runs; cleared when a pause succeeds
   * or a start is requested. onPrepared reads it to pause instead of start.
   */
  boolean pausePending;
  boolean pausedByFocus;
  private AudioManager audioManager;
  /**
   * True from release() until message 103 is handled; in that span post() queues Runnables instead
   * of running them.
   */
  private boolean deferRunnables;
  private boolean errorReported = false;
  private AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusListener(this);
  private ArrayList<Runnable> pendingRunnables;
  /**
   * Set to null by message 103 so that the next ensurePlayer builds a fresh backend.
   */
  volatile IMediaPlayer player = null;
  private boolean runningQueue;
  private int savedVolume;
  /**
   * State codes as the code assigns them: 201 initial or reset, 202 source set, 203 released, 205
   * prepared, 206 started, 207 paused, 208 stopped, 209 completed without looping.
   */
  int state = 201;
  private HandlerThread handlerThread;
  private Handler eventHandler;
  Handler workHandler;
  private boolean looping = false;
  /**
   * Seek applied right after the next start; startPlayback sets it on restart, and only values
   * above zero are used before it returns to -1.
   */
  private long seekPosition = -1L;
  String playerVersion = "0";

  public MediaPlayerWrapper(Handler handler)
  {
    this(handler, false);
  }

  public MediaPlayerWrapper(Handler handler, boolean forceSystemPlayer)
  {
    playerType = 1;

    // Unless the system player is forced, settings and failure counts pick the backend; the code
    // is static, so getPlayerType changes for every instance.
    if (!forceSystemPlayer)
    {
      playerType = choosePlayerType();
    }
    else
    {
      playerType = 1;
    }

    eventHandler = handler;
    // Every player call runs on this thread's looper through workHandler, whose messages land in
    // handleMessage until quitHandlerThread stops it.
    handlerThread = new HandlerThread("VideoManager");
    handlerThread.start();
    workHandler = new CallbackHandler(handlerThread.getLooper(), this);
    ensurePlayer();
  }

  void ensurePlayer()
  {
    // A backend is built only when none exists, which is at construction and after a release.
    if (player == null)
    {
      if (playerType == 0)
      {
        Logger.d("SSMediaPlayerWrapper", "SSMediaPlayerWrapper use IJKMediaPlayer");
        player = new IjkMediaPlayer(NewMediaBaseApplication.getAppContext());
        //for ijk player, always return -1
        playerVersion = "-1";
      }
      else if (playerType == 2)
      {
        Logger.d("SSMediaPlayerWrapper", "SSMediaPlayerWrapper use TT TTMediaPlayer");

        TTPlayerConfiger.setValue(2, AppData.getInstance().isTtPlayerSeparateProcess());

        TTPlayerConfiger.setValue(1, true);

        player = new TTMediaPlayerAdapter(NewMediaBaseApplication.getAppContext());

        MediaPlayer mediaPlayer = ((TTMediaPlayerAdapter)player).getPlayer();
        // If reading the version throws, playerVersion keeps its previous value.
        try
        {
          this.playerVersion = TTPlayerConfiger.getValue(13, "1.0.0");
        }
        catch (Throwable t)
        {
        }

        // When the adapter exposes no inner MediaPlayer, the fallback mirrors choosePlayerType and
        // rewrites the static playerType.
        if (mediaPlayer == null)
        {
          if (canUseIjkPlayer())
          {
            player = new IjkMediaPlayer(NewMediaBaseApplication.getAppContext());
            playerType = 0;
            playerVersion = "-1";
          }
          else
          {
            player = new AndroidMediaPlayer();
            playerType = 1;
            playerVersion = "0";
          }
        }
        else
        {
          // Only when AppData's isDanmakuDefaultOff() is true does the player get a local cache
          // folder, video_core_cache under the app cache directory, which is created if absent.
          if (AppData.getInstance().isDanmakuDefaultOff()){
            File cacheDir = NewMediaBaseApplication.getAppContext().getCacheDir();
            if (cacheDir != null) {
              mediaPlayer.setIntOption(14, 1);
              File cacheFolder = new File(cacheDir, "video_core_cache");
              if (!cacheFolder.exists()) {
                cacheFolder.mkdirs();
              }
              mediaPlayer.setLocalPath(cacheFolder.getAbsolutePath(), 2);
            }
          }
        }
      } else {
        Logger.d("SSMediaPlayerWrapper", "SSMediaPlayerWrapper use System MediaPlayer");
        player = new AndroidMediaPlayer();
        playerVersion = "0";
      }

      if (player == null)
      {
        player = new AndroidMediaPlayer();
        playerType = 1;
        playerVersion = "0";
      }

      // Every backend reports to this wrapper; errorReported is reset so the new player may send
      // one invalid-state event (308).
      player.setOnPreparedListener(this);
      player.setOnCompletionListener(this);
      player.setOnErrorListener(this);
      player.setOnBufferingUpdateListener(this);
      player.setOnSeekCompleteListener(this);
      player.setOnInfoListener(this);
      player.setLooping(looping);
      errorReported = false;
    }
  }

  private int choosePlayerType()
  {
    int result;

    int videoPlayerType = DebugSettings.getInstance().getVideoPlayerType();

    // In a debug build, a non-negative debug setting overrides the app setting; both sources map
    // values the same way.
    if ((!DeviceUtils.isDebugMode()) || (videoPlayerType < 0))
    {
      videoPlayerType = AppData.getInstance().getVideoPlayerType();

      //this is a filter: if settings indicate TT, but cannot be TT player, then will reset to IJK if can, system player otherwise
      if (videoPlayerType == 2)
      {
        result = 2;
        // Example: setting 2 with the com.ss.ttm plugin missing or three failures for code 2 gives
        // 0 if the IJK libraries load and IJK has under three failures, else 1.
        if (!canUseTTPlayer())
        {
          result = canUseIjkPlayer() ? 0 : 1;
        }
      }
      else if (videoPlayerType == 0)
      {
        result = canUseIjkPlayer() ? 0 : 1;
      }
      else
      {
        // Any other value, 1 included, selects the system player.
        result = 1;
      }
    }
    else
    {
      if (videoPlayerType == 2)
      {
        result = 2;
        if (!canUseTTPlayer())
        {
          result = canUseIjkPlayer() ? 0 : 1;
        }
      }
      else if (videoPlayerType == 0)
      {
        result = canUseIjkPlayer() ? 0 : 1;
      }
      else
      {
        result = 1;
      }
    }

    return result;
  }

  // whether the given player type has not yet failed too often
  private static boolean hasErrorHeadroom(int type)
  {
    boolean result = true;

    // True when the type has no recorded failures or fewer than MAX_VIDEO_ERROR_COUNT. For
    // example, counts 0 to 2 keep it usable, while 3 excludes it until a prepare or completion
    // clears the entry.
    Integer count = errorCounts.get(type);
    if (count != null)
    {
      Integer storedCount = errorCounts.get(type);
      if ((count < MAX_VIDEO_ERROR_COUNT) || ((storedCount != null) && (count < storedCount)))
      {
        result = true;
      }
      else
      {
        result = false;
      }
    }
    return result;
  }

  public static JSONArray drainPendingEvents()
  {
    JSONArray args = null;
    // Returns null rather than an empty array when nothing is queued; otherwise copies and then
    // empties the list inside the lock.
    if (pendingEvents.size() > 0)
    {
      synchronized (eventsLock)
      {
        args = new JSONArray(pendingEvents);
        pendingEvents.clear();
      }
    }
    return args;
  }

  public static JSONArray drainPendingLogs()
  {
    JSONArray logs = null;
    // addPendingLog takes the same lock, so a log added concurrently lands either in this batch or
    // the next.
    if (pendingLogs.size() > 0)
    {
      synchronized (logsLock)
      {
        logs = new JSONArray(pendingLogs);
        pendingLogs.clear();
      }
    }
    return logs;
  }

  /**
   * A copy of the queued logs; they stay queued for the report that drains them.
   */
  public JSONArray getPlayLog()
  {
    synchronized (logsLock) {
      return new JSONArray(pendingLogs);
    }
  }

  public static void addPendingLog(String log)
  {
    // Null or empty strings are dropped.
    if (!TextUtils.isEmpty(log)) {
      synchronized (logsLock) {
        if (pendingLogs != null) {
          pendingLogs.add(log);
        }
      }
    }
  }

  private boolean canUseIjkPlayer()
  {
    boolean usable = false;
    // If the libraries are not loaded, IJK is unusable whatever its failure count.
    IjkMediaPlayer.loadLibrariesOnce(NewMediaBaseApplication.getAppContext(), libLoader);
    if (IjkMediaPlayer.isLibLoaded())
      usable = hasErrorHeadroom(0);
    else {
      usable = false;
    }
    return usable;
  }

  private boolean canUseTTPlayer()
  {
    // Requires the com.ss.ttm plugin to be installed and fewer than three recorded failures for
    // code 2.
    return (PluginPackageManager.checkPluginInstalled("com.ss.ttm")) && (hasErrorHeadroom(2));
  }

  public int getPlayerType()
  {
    return playerType;
  }

  public boolean isPausedByFocus()
  {
    return pausedByFocus;
  }

  public void startPlayback(boolean restart, long seekPos)
  {
    // Both pause flags are cleared first so that isPlaying can become true again.
    pausePending = false;
    pausedByFocus = false;
    requestAudioFocus();
    // With restart, the player is prepared again and seekPos waits for message 100; otherwise
    // DelayedStartTask sends the start 50 ms later.
    if (restart) {
      prepare();
      seekPosition = seekPos;
    } else {
      post(new DelayedStartTask(this));
    }
  }

  private void requestAudioFocus() {
    if (NewMediaBaseApplication.getAppContext() != null) {
      // abandonAudioFocus drops the AudioManager, so the next request fetches it again; a failing
      // request is ignored and playback goes on without focus.
      if (audioManager == null)
        audioManager = ((AudioManager)NewMediaBaseApplication.getAppContext().getSystemService("audio"));
      try
      {
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
      }
      catch (Throwable t)
      {
      }
    }
  }

  private void abandonAudioFocus() {
    if ((audioManager != null) && (focusListener != null)) {
      audioManager.abandonAudioFocus(focusListener);
      audioManager = null;
    }
  }

  public void pause() {
    abandonAudioFocus();
    // Dropping a queued start keeps it from undoing this pause; pausePending makes isPlaying false
    // before message 101 runs.
    workHandler.removeMessages(100);
    pausePending = true;
    workHandler.sendEmptyMessage(101);
  }

  /**
   * Stops the player on its own thread (message 105, state 208) and gives up the audio focus; a
   * queued start is dropped first so it cannot run after the stop.
   */
  public void stop() {
    abandonAudioFocus();
    workHandler.removeMessages(100);
    workHandler.sendEmptyMessage(105);
  }

  public void reset() {
    post(new ResetPlayerTask(this));
  }

  public void release() {
    pausedByFocus = false;
    // State becomes 203 at once, so callers see the release before the work thread handles it.
    state = 203;
    if (player != null) {
      restoreVolume();
      // Queued Runnables and every pending message are discarded; deferral then holds later posts
      // until runPendingRunnables is called.
      clearPendingRunnables();
      if (workHandler != null)
        try {
          workHandler.removeCallbacksAndMessages(null);
          deferRunnables = true;
          workHandler.sendEmptyMessage(103);
        }
        catch (Throwable t) {
        }
    }
  }

  public void prepare() {
    post(new PreparePlayerTask(this));
  }

  public void seekTo(long pos) {
    // Only started, paused or completed players take seeks here; handleMessage checks the state
    // again when the message runs.
    if ((state == 207) || (state == 206) || (state == 209))
      post(new SeekTask(this, pos));
  }

  public void setSurface(Surface surface)
  {
    post(new SetSurfaceTask(this, surface));
  }

  public void setDisplay(SurfaceHolder sh) {
    post(new SetDisplayTask(this, sh));
  }

  public void requestDuration() {
    // The answer arrives on eventHandler as event 108 carrying a Long, which is 0 unless the
    // player is started or paused.
    if (workHandler != null) {
      Message m = workHandler.obtainMessage(108);
      m.sendToTarget();
    }
  }

  public void requestPosition() {
    // The answer arrives as event 109 with the position, again 0 outside the started and paused
    // states.
    if (workHandler != null) {
      Message m = workHandler.obtainMessage(109);
      m.sendToTarget();
    }
  }

  public int getState() {
    return state;
  }

  public String getPlayerVersion() {
    return playerVersion;
  }

  public void setDataSource(String url) {
    post(new SetDataSourceTask(this, url));
  }

  public boolean isPlaying() {
    // A queued start counts as playing. Example: right after startPlayback(false, …) state may
    // still be 205 while message 100 waits, so this returns true until pause() sets pausePending.
    return ((state == 206) || (workHandler.hasMessages(100))) && (!pausePending);
  }

  public boolean isBusy() {
    return (isPrepared()) || (isPlaying()) || (isPaused());
  }

  public boolean isPaused() {
    // Paused means state 207 or a pending pause, unless a start message is queued.
    return ((state == 207) || (pausePending)) && (!workHandler.hasMessages(100));
  }

  public boolean isPrepared() {
    return state == 205;
  }

  // runs on the handler thread; each message drives one step of the player state machine
  @Override
  public void handleMessage(Message msg)
  {
    boolean invalidState = false;
    Integer errorCode = null;

    int code = msg.what;
    String codeStr = String.valueOf(code);
    // Duration and position polls stay out of the debug log and the pending logs; every other code
    // is logged.
    if ((msg.what != 108) && (msg.what != 109)) {
      logDebugInfo(codeStr);
      addPendingLog(codeStr);
    }

    if (player != null)
    {
      switch (msg.what)
      {
        case 100:
          // Start is accepted from prepared, started, paused or completed; a stored seekPosition
          // is applied once after the start and then cleared.
          if ((state == 205) || (state == 206) || (state == 207) || (state == 209)) {
            try {
              player.start();
              state = 206;
              if (seekPosition > 0L) {
                player.seekTo(seekPosition);
                seekPosition = -1L;
              }
            }
            catch (Exception e) {
              errorCode = Integer.valueOf(1004);
              VideoErrorReporter.reportStartError();
            }
          } else {
            invalidState = true;
          }
          break;
        case 101:
          if ((state == 206) || (state == 207) || (state == 209)) {
            try {
              player.pause();
              state = 207;
              pausePending = false;
            }
            catch (Exception e) {
              errorCode = Integer.valueOf(1005);
            }
          } else {
            invalidState = true;
          }
          break;
        case 102:
          try {
            // Reset is accepted in any state and returns to 201, where a new source can be set.
            player.reset();
            state = 201;
          }
          catch (Exception e) {
            errorCode = Integer.valueOf(1006);
          }
          break;
        case 103:
          try {
            player.release();
          }
          catch (Exception e) {
            e.printStackTrace();
            errorCode = Integer.valueOf(1009);
          }
          // Whether or not release threw, deferral ends, event 309 restores any temporary volume,
          // and the player is dropped for ensurePlayer to rebuild.
          deferRunnables = false;
          sendEvent(309, null);
          state = 203;
          player = null;
          break;
        case 104:
          if ((state == 202) || (state == 208)) {
            try
            {
              // The system player prepares synchronously here and reaches 205 at once; other
              // backends prepare asynchronously and onPrepared sets 205.
              if ((player instanceof AndroidMediaPlayer)) {
                ((AndroidMediaPlayer)player).getInternalMediaPlayer().prepare();
                state = 205;
              }
              else {
                player.prepareAsync();
              }
            }
            catch (Exception e) {
              e.printStackTrace();
              errorCode = Integer.valueOf(1003);
            }
          } else {
            invalidState = true;
          }
          break;
        case 105:
          // Stopping leads to 208, one of the two states message 104 accepts, so a stopped player
          // can be prepared again.
          if ((state == 205) || (state == 206) || (state == 208) || (state == 207) || (state == 209)) {
            try {
              player.stop();
              state = 208;
            }
            catch (Exception e) {
              errorCode = Integer.valueOf(1008);
            }
          } else {
            invalidState = true;
          }
          break;
        case 106:
          if ((state == 206) || (state == 207) || (state == 209)) {
            try {
              player.seekTo(((Long)msg.obj).longValue());
            }
            catch (Exception e) {
              errorCode = Integer.valueOf(1007);
            }
          } else {
            invalidState = true;
          }
          break;
        case 107:
          // A source is accepted only in 201 or 203; setting it moves to 202, which is ready for
          // prepare.
          if ((state == 201) || (state == 203)) {
            try {
              String url = (String)msg.obj;
              // Paths starting with "/" go to the player as-is. URLs that UrlMatcher accepts are
              // handed to VideoDnsResolver, which sets the source and returns the address.
              // Anything else is parsed as a Uri.
              if ((url != null) && (url.startsWith("/"))) {
                player.setDataSource(url);
              } else if (UrlMatcher.matches(url)) {
                String ip = VideoDnsResolver.getInstance().setDataSource(player, url);
                // reports which address the url was resolved to
                try {
                  JSONObject object = new JSONObject();
                  object.put("url", url);
                  object.put("ip", ip);
                  sendEvent(320, object);
                }
                catch (Exception e) {
                }
              } else {
                Uri uri = Uri.parse(url);
                player.setDataSource(BaseApplication.getAppContext(), uri);
              }
              state = 202;
            }
            catch (Exception e) {
              e.printStackTrace();
              errorCode = Integer.valueOf(1001);
            }
          } else {
            invalidState = true;
          }
          break;
        case 108:
        {
          // Whenever a player exists this replies, with 0 on a wrong state or failure, so each
          // request gets an answer.
          long duration = 0L;
          if ((state == 206) || (state == 207))
            try {
              duration = player.getDuration();
            } catch (Exception e) {
              errorCode = Integer.valueOf(1010);
            }
          sendEvent(108, Long.valueOf(duration));
          break;
        }
        case 109:
        {
          long position = 0L;
          if ((state == 206) || (state == 207))
            try {
              position = player.getCurrentPosition();
            } catch (Exception e) {
              errorCode = Integer.valueOf(1011);
            }
          sendEvent(109, Long.valueOf(position));
          break;
        }
        case 110:
          try {
            SurfaceHolder sh = (SurfaceHolder)msg.obj;
            player.setDisplay(sh);
            player.setScreenOnWhilePlaying(true);
          }
          catch (Exception e)
          {
            errorCode = Integer.valueOf(1002);
            Logger.e("SSMediaPlayerWrapper", e.getMessage());
          }
          break;
        case 111:
          try {
            Surface realSurface = (Surface)msg.obj;
            player.setSurface(realSurface);

            try
            {
              player.setWakeMode(NewMediaBaseApplication.getAppContext(), 10);
            }
            catch (Throwable t)
            {
              t.printStackTrace();
            }

            player.setScreenOnWhilePlaying(true);
          }
          catch (Exception e)
          {
            errorCode = Integer.valueOf(1002);
            Logger.e("SSMediaPlayerWrapper", e.getMessage());
          }
          break;
        default:
          break;
      }
    }

    // An exception becomes event 310 with its 100x code, and the log queue gets a line naming the
    // message code that failed.
    if (errorCode != null) {
      Logger.e("SSMediaPlayerWrapper", "MediaPlayer exception: " + errorCode + " at state: " + code);
      addPendingLog("MediaPlayer exception: " + errorCode + " at state: " + code);
      sendEvent(310, errorCode);
    }
    if (invalidState) {
      Logger.e("SSMediaPlayerWrapper", "Cause error at state " + code + " currentState: " + state);
      addPendingLog("Cause error at state " + code + " currentState: " + state);

      // Event 308 carries the rejected message code and is sent at most once per player, since
      // ensurePlayer resets errorReported.
      if (!errorReported) {
        sendEvent(308, Integer.valueOf(code));
        errorReported = true;
      }
    }
  }

  public void quitHandlerThread()
  {
    // Quitting the looper ends message handling; handlerThread is nulled, so only the first call
    // interrupts the thread.
    if ((workHandler != null) && (workHandler.getLooper() != null))
      try {
        workHandler.getLooper().quit();
      } catch (Exception e) {
      }
    if (handlerThread != null) {
      Thread thread = handlerThread;
      handlerThread = null;
      try {
        thread.interrupt();
      } catch (Exception e) {
      }
    }
  }

  private void sendEvent(int event, Object data) {
    // Event 309, sent on release, also restores a temporarily changed volume.
    if (event == 309) {
      restoreVolume();
    }
    if (eventHandler != null) {
      Message m = eventHandler.obtainMessage(event, data);
      m.sendToTarget();
    }
  }

  @Override
  public void onBufferingUpdate(IMediaPlayer mp, int buffers) {
    // Callbacks from any player other than the current one are ignored.
    if ((player == mp) && (eventHandler != null)) {
      Message m = eventHandler.obtainMessage(301, Integer.valueOf(buffers));
      m.sendToTarget();
    }
  }

  public static void recordError() {
    // Counts against the static playerType, the most recently chosen backend; for example, three
    // calls with code 2 make canUseTTPlayer false.
    Integer count = errorCounts.get(playerType);
    if (count == null) {
      errorCounts.put(playerType, 1);
    } else {
      count = Integer.valueOf(count.intValue() + 1);
      errorCounts.put(playerType, count);
    }
  }

  @Override
  public void onCompletion(IMediaPlayer mp) {
    // With looping the state stays 206; otherwise it is 209, from which start and seek are still
    // accepted.
    if (looping)
      state = 206;
    else {
      state = 209;
    }

    errorCounts.remove(Integer.valueOf(playerType));

    if (eventHandler != null) {
      Message m = eventHandler.obtainMessage(302);
      m.sendToTarget();
    }
  }

  @Override
  public boolean onError(IMediaPlayer mp, int what, int extra) {
    addPendingLog("onError：" + what + " currentState: " + state + "; extra: " + extra);
    // Unlike the other callbacks, errors are counted and forwarded whichever player sent them.
    recordError();

    if (eventHandler != null) {
      eventHandler.obtainMessage(303, what, extra).sendToTarget();
    }
    return false;
  }

  @Override
  public boolean onInfo(IMediaPlayer mp, int what, int extra) {
    if ((player == mp) && (eventHandler != null)) {
      eventHandler.obtainMessage(304, what, extra).sendToTarget();
    }

    return false;
  }

  @Override
  public void onPrepared(IMediaPlayer mp)
  {
    state = 205;

    errorCounts.remove(Integer.valueOf(playerType));

    // If pause() came first, PausePlayerTask pauses on the work thread; otherwise message 100
    // starts playback. Event 305 is sent either way.
    if (pausePending)
      workHandler.post(new PausePlayerTask(this)); else {
      workHandler.sendMessage(workHandler.obtainMessage(100, -1, -1));
    }
    if (eventHandler != null)
      eventHandler.sendEmptyMessage(305);
  }

  @Override
  public void onSeekComplete(IMediaPlayer mp)
  {
    if (eventHandler != null)
      eventHandler.sendEmptyMessage(306);
  }

  private void enqueue(Runnable runnable)
  {
    if (pendingRunnables == null) {
      pendingRunnables = new ArrayList();
    }
    pendingRunnables.add(runnable);
  }

  public void runPendingRunnables() {
    // Returns at once if a run is already underway, for example when a Runnable calls back in, or
    // when nothing is queued.
    if ((runningQueue) || (pendingRunnables == null) || (pendingRunnables.isEmpty())) {
      return;
    }
    runningQueue = true;
    // Iterates a snapshot so the list is not changed mid-iteration, then clears it.
    ArrayList copy = new ArrayList(pendingRunnables);
    Iterator it = copy.iterator();
    while (true) {
      if (!it.hasNext()) break;
      Runnable runnable = (Runnable)it.next();
      runnable.run();
    }

    pendingRunnables.clear();
    runningQueue = false;
  }

  private void clearPendingRunnables() {
    if ((pendingRunnables != null) && (!pendingRunnables.isEmpty()))
      pendingRunnables.clear();
  }

  public void post(Runnable r)
  {
    // Null is ignored; Runnables run on the calling thread unless a release is pending.
    if (r != null)
      if (!deferRunnables)
        r.run();
      else
        enqueue(r);
  }

  public void setVolume(int volume, boolean temp)
  {
    int nowVolume = volume;
    // Negative volumes are clamped to 0.
    if (nowVolume < 0)
    {
      nowVolume = 0;
    }

    // Saves the current level only when it differs. Example: at level 7, setVolume(3, true) saves
    // 7 and restoreVolume later sets 7; setVolume(7, true) saves nothing.
    if (temp)
    {
      int cur = getVolume();
      if (cur != nowVolume)
      {
        volumeOverridden = true;
        savedVolume = cur;
      }
    }
    ((AudioManager)NewMediaBaseApplication.getAppContext().getSystemService("audio")).setStreamVolume(AudioManager.STREAM_MUSIC, nowVolume, 0);
  }

  public int getVolume()
  {
    return ((AudioManager)NewMediaBaseApplication.getAppContext().getSystemService("audio")).getStreamVolume(AudioManager.STREAM_MUSIC);
  }

  public int getMaxVolume() {
    return ((AudioManager)NewMediaBaseApplication.getAppContext().getSystemService("audio")).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
  }

  public void restoreVolume() {
    // Undoes one temporary change; release and event 309 both call it.
    if (volumeOverridden) {
      setVolume(savedVolume, false);
      volumeOverridden = false;
    }
  }

  public long getBufferedDuration() {
    long result = 0L;
    // Reads the volatile player once so the type check and cast use the same object; backends
    // other than TTMediaPlayerAdapter give 0.
    IMediaPlayer current = player;
    if ((current instanceof TTMediaPlayerAdapter)) {
      result = ((TTMediaPlayerAdapter)current).getLongOption();
    }
    return result;
  }

  private void logDebugInfo(String message) {
    Logger.d("VideoPlay", "Video Test SSMediaPlayerWrapper " + message);
  }
}
