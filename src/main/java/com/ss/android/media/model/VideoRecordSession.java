/*
 * Tracks one multi-part recording: output paths for the merged video and audio, a fixed bit rate,
 * and an ordered list of recorded parts with a pointer to the current one. startPart appends a
 * part whose position and index come from the parts already present. removePart and getCurrentPart
 * keep the pointer on the last remaining part.
 */
package com.ss.android.media.model;

import java.util.LinkedList;

public class VideoRecordSession {
    // 原始视频
    private String videoPath;
    // 合成的声音文件
    private String audioPath;
    // 视频比特率
    private int bitRate;
    // 视频最大时长
    private int maxDuration;
    // 视频名称
    private String sessionName;
    // 多段拍摄片段的列表
    private LinkedList<VideoPart> parts = new LinkedList<VideoPart>();
    // 当前拍摄片段
    private transient volatile VideoPart currentPart;

    public VideoRecordSession(String sessionName, String dest) {
        // Uses 2400 as the maximum duration.
        this(sessionName, dest, 2400);
    }

    public VideoRecordSession(String sessionName, String dest, int maxDuration) {
        this.sessionName = sessionName;
        this.maxDuration = maxDuration;
        // dest is joined with no separator, so dest should end with one. Example: dest "/cache/"
        // and name "s1" give "/cache/ttvideos1.mp4" and "/cache/ttvideos1.wav".
        videoPath = dest + "ttvideo" + this.sessionName + ".mp4";
        audioPath = dest + "ttvideo" + this.sessionName + ".wav";
        this.bitRate = 300000;
    }

    /**
     * 视频比特率
     */
    public int getBitRate() {
        return bitRate;
    }

    /**
     * 视频路径
     */
    public String getVideoPath() {
        return videoPath;
    }

    /**
     * 获得拍摄视频总时长，超过400时扣除400
     */
    public int getTotalDuration() {
        int duration = 0;
        if (parts != null) {
            for (VideoPart part : parts) {
                duration += part.getDuration();
            }
        }
        // Example: parts of 300 and 250 sum to 550 and return 150. A sum of exactly 400 returns
        // 400, while 401 returns 1.
        if (duration > 400) {
            return duration - 400;
        }
        return duration;
    }

    public void removePart(VideoPart video, boolean tail) {
        if (video == null || parts == null) {
            return;
        }
        // The pointer moves only when the part was actually in the list. It then falls to the new
        // last part, or to null once the list is empty.
        if (parts.remove(video)) {
            currentPart = null;
            if (parts.size() > 0) {
                currentPart = parts.get(parts.size() - 1);
            }
        }
    }

    public VideoPart startPart(int yuvWidth, int yuvHeight) {
        currentPart = new VideoPart();
        // Position and index are read before the part is added. With parts totalling 250, the new
        // part gets position 250 and an index equal to the prior part count.
        currentPart.position = getTotalDuration();
        currentPart.index = parts.size();
        currentPart.recording = true;
        currentPart.startTime = System.currentTimeMillis();
        currentPart.yuvWidth = yuvWidth;
        currentPart.yuvHeight = yuvHeight;
        parts.add(currentPart);
        return currentPart;
    }

    public VideoPart getCurrentPart() {
        if (currentPart != null) {
            return currentPart;
        }
        if (parts != null && parts.size() > 0) {
            currentPart = parts.get(parts.size() - 1);
        }
        return currentPart;
    }

    public LinkedList<VideoPart> getParts() {
        return parts;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        if (parts != null) {
            buffer.append("[" + parts.size() + "]");
            for (VideoPart part : parts) {
                buffer.append(part.mediaPath + ":" + part.duration + "\n");
            }
        }
        return buffer.toString();
    }
}
