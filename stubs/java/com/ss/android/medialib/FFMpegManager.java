package com.ss.android.medialib;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video editing engine (a native encoder that is not served). It encodes
 * nothing: each recorded part keeps the preview frames it is given as they come, the last part can
 * be deleted, and concat writes the parts one after another into the output file (-1 when no frame
 * was given). Frames of an existing video are read through the platform's MediaMetadataRetriever:
 * initVideoToGraph answers {status, duration, video width, video height, thumb width, thumb
 * height}, getFrameThumbnail the ARGB pixels of a frame at full size (mode 0) or thumb size (mode 1).
 */
public class FFMpegManager {
    private static final FFMpegManager instance = new FFMpegManager();

    private FFMpegInterface caller;
    private final List<ByteArrayOutputStream> parts = new ArrayList<>();
    private boolean recording;
    private MediaMetadataRetriever retriever;
    private int videoWidth;
    private int videoHeight;
    private int thumbWidth;
    private int thumbHeight;

    public static FFMpegManager getInstance() {
        return instance;
    }

    public void setFFMpagCaller(FFMpegInterface caller) {
        this.caller = caller;
    }

    public void clearFragFile() {
        parts.clear();
    }

    public int initEncoderManager(String dir, int previewWidth, int previewHeight, int videoWidth, int videoHeight, int flags) {
        return 0;
    }

    public void uninitEncoderManager() {
    }

    public int startRecord(int orientation, int camera, int flags) {
        parts.add(new ByteArrayOutputStream());
        recording = true;
        return 0;
    }

    public int stopRecord() {
        recording = false;
        return 0;
    }

    public int encoderVideo(byte[] data) {
        if (recording) {
            parts.get(parts.size() - 1).write(data, 0, data.length);
        }
        return 0;
    }

    public int deleteLastFrag() {
        if (!parts.isEmpty()) {
            parts.remove(parts.size() - 1);
        }
        return 0;
    }

    public int concat(String outputPath) {
        int status = -1;
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            for (ByteArrayOutputStream part : parts) {
                part.writeTo(out);
                status = part.size() > 0 ? 0 : status;
            }
        } catch (IOException e) {
            status = -1;
        }
        if (caller != null) {
            caller.onConcatStatus(status);
        }
        return status;
    }

    public int initWavFile(int sampleRate, int numChannels, double duration) {
        return 0;
    }

    public int addPCMData(byte[] data, int size) {
        return 0;
    }

    public int closeWavFile() {
        return 0;
    }

    public synchronized int[] initVideoToGraph(String path, int thumbWidth) {
        uninitVideoToGraph();
        int[] result = new int[6];
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            result[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            this.thumbWidth = thumbWidth;
            this.thumbHeight = videoWidth > 0 ? thumbWidth * videoHeight / videoWidth : thumbWidth;
            result[2] = videoWidth;
            result[3] = videoHeight;
            result[4] = this.thumbWidth;
            result[5] = this.thumbHeight;
        } catch (RuntimeException e) {
            result[0] = -1;
        }
        return result;
    }

    public synchronized int[] getFrameThumbnail(int timeMs, int mode) {
        if (retriever == null) {
            return null;
        }
        Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        if (frame == null) {
            return null;
        }
        int width = mode == 0 ? videoWidth : thumbWidth;
        int height = mode == 0 ? videoHeight : thumbHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(frame, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    public synchronized void uninitVideoToGraph() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                // already released
            }
            retriever = null;
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
