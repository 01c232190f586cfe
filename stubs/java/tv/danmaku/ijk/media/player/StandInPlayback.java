/*
 * Stand-in, with no counterpart in the ijkplayer library: the playback clock behind the stand-ins
 * of the player engines (IjkMediaPlayer, AndroidMediaPlayer, com.ss.ttm.player.MediaPlayer).
 * It decodes and renders nothing. It takes the data source, reads it (an http(s) url through the
 * network, a path from disk) to report prepared and buffering, then runs a clock over a nominal
 * duration to report the first frame drawn (info 3, as an engine does once it renders), position,
 * seek complete and completion. Events come on the looper of the thread that created it, or the
 * main looper.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StandInPlayback {

    /** The length every source plays for, in milliseconds. */
    public static final long DURATION_MS = 10000;
    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 360;

    /** What the engine reports; each call comes on the engine's looper. */
    public interface Events {
        void onPrepared();

        void onBufferingUpdate(int percent);

        void onSeekComplete();

        void onCompletion();

        void onError(int what, int extra);

        void onVideoSizeChanged(int width, int height);

        void onInfo(int what, int extra);
    }

    /** What an engine reports once the first frame of a source is drawn. */
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private final Events events;
    private final Handler handler;
    private String source;
    private boolean prepared;
    private boolean playing;
    private boolean rendered;
    private boolean looping;
    private long position;
    private long startedAt;
    private int generation;
    private final Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            onEnd();
        }
    };

    public StandInPlayback(Events events) {
        this.events = events;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public synchronized void setDataSource(String source) {
        if (source == null) {
            throw new IllegalArgumentException("data source is null");
        }
        if (this.source != null) {
            throw new IllegalStateException("data source already set");
        }
        this.source = source;
    }

    public synchronized String getDataSource() {
        return source;
    }

    /** Reads the source on a thread of its own; prepared comes once it answers. */
    public void prepareAsync() {
        final String url;
        final int gen;
        synchronized (this) {
            if (source == null) {
                throw new IllegalStateException("no data source");
            }
            url = source;
            gen = generation;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                load(url, gen);
            }
        }, "stand-in-player");
        thread.setDaemon(true);
        thread.start();
    }

    /** Checks the source on the calling thread; a remote body is still read in the background. */
    public void prepare() throws java.io.IOException {
        String url;
        synchronized (this) {
            if (source == null) {
                throw new IllegalStateException("no data source");
            }
            url = source;
        }
        if (url.startsWith("/") && !new File(url).exists()) {
            throw new java.io.IOException("no such file: " + url);
        }
        prepareAsync();
    }

    private void load(String url, final int gen) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int code = connection.getResponseCode();
                if (code >= 400) {
                    post(gen, new Failure(1, -1004));
                    return;
                }
                long length = connection.getContentLength();
                post(gen, new Prepared());
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                long read = 0;
                int lastPercent = -1;
                int count;
                while ((count = in.read(buffer)) >= 0) {
                    read += count;
                    int percent = length > 0 ? (int) (read * 100 / length) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(gen, new Buffering(percent));
                    }
                    synchronized (this) {
                        if (gen != generation) {
                            break;
                        }
                    }
                }
                in.close();
                post(gen, new Buffering(100));
            } catch (Exception e) {
                post(gen, new Failure(1, -1004));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } else if (url.startsWith("/") && !new File(url).exists()) {
            post(gen, new Failure(1, -1004));
        } else {
            post(gen, new Prepared());
            post(gen, new Buffering(100));
        }
    }

    /** Runs r on the looper unless a reset or release came in between. */
    private void post(final int gen, final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (StandInPlayback.this) {
                    if (gen != generation) {
                        return;
                    }
                }
                r.run();
            }
        });
    }

    private class Prepared implements Runnable {
        @Override
        public void run() {
            synchronized (StandInPlayback.this) {
                prepared = true;
            }
            events.onVideoSizeChanged(VIDEO_WIDTH, VIDEO_HEIGHT);
            events.onPrepared();
        }
    }

    private class Buffering implements Runnable {
        final int percent;

        Buffering(int percent) {
            this.percent = percent;
        }

        @Override
        public void run() {
            events.onBufferingUpdate(percent);
        }
    }

    private class Failure implements Runnable {
        final int what;
        final int extra;

        Failure(int what, int extra) {
            this.what = what;
            this.extra = extra;
        }

        @Override
        public void run() {
            synchronized (StandInPlayback.this) {
                playing = false;
                handler.removeCallbacks(completeRunnable);
            }
            events.onError(what, extra);
        }
    }

    public synchronized void start() {
        if (!prepared) {
            throw new IllegalStateException("not prepared");
        }
        if (playing) {
            return;
        }
        if (position >= DURATION_MS) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(completeRunnable);
        handler.postDelayed(completeRunnable, DURATION_MS - position);
        if (!rendered) {
            rendered = true;
            post(generation, new Runnable() {
                @Override
                public void run() {
                    events.onInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    public synchronized void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completeRunnable);
        }
    }

    public synchronized void stop() {
        pause();
        prepared = false;
        rendered = false;
        position = 0;
    }

    public synchronized void seekTo(long msec) {
        if (!prepared) {
            throw new IllegalStateException("not prepared");
        }
        position = Math.max(0, Math.min(msec, DURATION_MS));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(completeRunnable);
            handler.postDelayed(completeRunnable, DURATION_MS - position);
        }
        post(generation, new Runnable() {
            @Override
            public void run() {
                events.onSeekComplete();
            }
        });
    }

    private void onEnd() {
        synchronized (this) {
            if (!playing) {
                return;
            }
            playing = false;
            position = DURATION_MS;
            if (looping) {
                start();
                return;
            }
        }
        events.onCompletion();
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    public synchronized long getCurrentPosition() {
        if (playing) {
            return Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - startedAt);
        }
        return position;
    }

    public synchronized long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    public synchronized int getVideoWidth() {
        return prepared ? VIDEO_WIDTH : 0;
    }

    public synchronized int getVideoHeight() {
        return prepared ? VIDEO_HEIGHT : 0;
    }

    public synchronized void setLooping(boolean looping) {
        this.looping = looping;
    }

    public synchronized boolean isLooping() {
        return looping;
    }

    /** Back to idle: drops the source and every pending event. */
    public synchronized void reset() {
        generation++;
        handler.removeCallbacks(completeRunnable);
        source = null;
        prepared = false;
        playing = false;
        rendered = false;
        position = 0;
    }
}
