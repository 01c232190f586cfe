/*
 * Draws a progress bar for a recording session. Each recorded part is a segment scaled against the
 * duration limit, and segments are separated by gap strips; removed parts use their own color, and
 * time past the limit uses an overflow color. A handler message loop flips blinkOn every 500 ms
 * while the view is attached. A marker after the last segment is drawn steadily while recording
 * and blinks otherwise. setData supplies the session and the limit.
 */
package com.ss.android.media.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.common.utility.collection.CallbackHandler;
import com.ss.android.article.videp.R;
import com.ss.android.media.model.VideoPart;
import com.ss.android.media.model.VideoRecordSession;

import java.util.Iterator;

/**
 * 视频录制过程中的进度
 */
public class VideoRecodeProgressView extends View implements CallbackHandler.MessageCallback {
    private Paint progressPaint;
    private Paint activePaint;
    private Paint gapPaint;
    private Paint removedPaint;
    private Paint miniTimePaint;
    private Paint overflowPaint;

    /**
     * Until setData is called, no segments are drawn.
     */
    private VideoRecordSession videoData;
    private boolean blinkOn;
    private Handler handler = new CallbackHandler(this);
    /**
     * Duration limit, taken from the session's getBitRate value in setData. It sets the scale of
     * the bar unless the recording runs past it.
     */
    private int totalDuration;
    private boolean detached;
    private boolean recording;

    /**
     * activeGapWidth is both the width of the gap strip at the right end of each segment except
     * the last and the space left before the marker.
     */
    private int activeGapWidth;
    private int miniTimeWidth;
    private boolean showMiniTime = false;
    private boolean showActive = true;

    private int activeWidth;

    public VideoRecodeProgressView(Context context) {
        super(context);
        initPaints();
    }

    public VideoRecodeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public VideoRecodeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        activePaint = new Paint();
        gapPaint = new Paint();
        removedPaint = new Paint();
        miniTimePaint = new Paint();
        overflowPaint = new Paint();

        activeGapWidth = getResources().getDimensionPixelOffset(R.dimen.video_progress_active_gap_width);
        miniTimeWidth = getResources().getDimensionPixelOffset(R.dimen.video_progress_mini_time_width);
        activeWidth = getResources().getDimensionPixelOffset(R.dimen.video_progress_active_width);
        setBackgroundColor(resolveColor(R.color.progress_background, R.color.material_white_15));

        progressPaint.setColor(resolveColor(R.color.progress_progress, R.color.white));
        progressPaint.setStyle(Paint.Style.FILL);

        activePaint.setColor(resolveColor(R.color.progress_active, R.color.material_white_50));
        activePaint.setStyle(Paint.Style.FILL);

        gapPaint.setColor(resolveColor(R.color.ssxinmian4, R.color.black));
        gapPaint.setStyle(Paint.Style.FILL);

        removedPaint.setColor(resolveColor(R.color.ssxinzi4, R.color.material_red));
        removedPaint.setStyle(Paint.Style.FILL);

        miniTimePaint.setColor(resolveColor(R.color.ssxinzi1, R.color.white));
        miniTimePaint.setStyle(Paint.Style.FILL);

        overflowPaint.setColor(resolveColor(R.color.ssxinmian7, R.color.material_red));
        overflowPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 0 redraws, flips blinkOn and reposts itself after 500 ms while the view is
        // attached. Message 1 redraws and, while recording, sends message 0.
        switch (msg.what) {
            case 0:
                invalidate();
                blinkOn = !blinkOn;
                if (!detached) {
                    handler.sendEmptyMessageDelayed(0, 500);
                }
                break;
            case 1:
                invalidate();
                if (recording) {
                    handler.sendEmptyMessage(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int dw = 0;
        int drawnDuration = 0;
        if (videoData != null && videoData.getParts() != null) {
            Iterator<VideoPart> iterator = videoData.getParts().iterator();
            boolean hasNext = iterator.hasNext();
            int totalDuration = this.totalDuration;

            // once the recording exceeds the limit, the bar is scaled to the recorded duration
            int recordedDuration = videoData.getTotalDuration();
            boolean overflow = recordedDuration > this.totalDuration;
            int totalDurationWidth;
            if (overflow) {
                totalDurationWidth = recordedDuration;
            } else {
                totalDurationWidth = totalDuration;
            }
            while (hasNext) {
                VideoPart part = iterator.next();

                int partDuration = part.getDuration();

                int leftBound = dw;
                dw += (int) (1.0f * partDuration / totalDurationWidth * width);
                // A removed part keeps its width in the removed color, and its duration still
                // counts toward drawnDuration.
                if (part.remove) {
                    canvas.drawRect(leftBound, 0, dw, height, removedPaint);
                } else {
                    if (overflow) {
                        // partMaxDuration is the part of this segment still within the limit,
                        // drawn in the progress color; the rest uses the overflow color. Example:
                        // with a 10000 ms limit, a 1000 px width and two parts of 6000 ms, the
                        // scale is 12000 ms. The first part fills 0 to 500. The second draws
                        // progress from 500 to 833 (4000 ms) and overflow from 833 to 999 (2000
                        // ms), because the pixel widths are truncated.
                        int partMaxDuration = Math.max(0, Math.min(partDuration, this.totalDuration - drawnDuration));
                        int partMaxWidth = (int) (1.0f * partMaxDuration / totalDurationWidth * width);
                        canvas.drawRect(leftBound, 0, leftBound + partMaxWidth, height, progressPaint);
                        leftBound += partMaxWidth;
                        dw = leftBound + (int) (1.0f * (partDuration - partMaxDuration) / totalDurationWidth * width);
                        canvas.drawRect(leftBound, 0, dw, height, overflowPaint);
                    } else {
                        canvas.drawRect(leftBound, 0, dw, height, progressPaint);
                    }
                }

                hasNext = iterator.hasNext();
                if (hasNext) {
                    // The gap strip covers the last activeGapWidth pixels of the segment just
                    // drawn, so later segments are not shifted.
                    canvas.drawRect(dw - activeGapWidth, 0, dw, height, this.gapPaint);
                }

                drawnDuration += partDuration;
            }
        }
        //draw the miniTime part
        if (showMiniTime && drawnDuration < 3000) {
            // The mark sits at the 3000 ms point of the limit, for example at 300 px on a 1000 px
            // bar with a 10000 ms limit. It is shown only while less than 3000 ms has been drawn.
            int miniTimeLeft = (int) (3000.0f / this.totalDuration * width);
            canvas.drawRect(miniTimeLeft, 0, miniTimeLeft + miniTimeWidth, height, miniTimePaint);
        }

        // draw active part
        if (showActive && (recording || blinkOn)) {
            // The marker starts where the segments end but is pulled back so that activeWidth fits
            // inside the view. Its filled part begins activeGapWidth to the right of that start.
            if (dw + activeWidth >= width) {
                dw = width - activeWidth;
            }
            canvas.drawRect(dw + activeGapWidth, 0, dw + activeWidth, height, activePaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // Attaching starts the blink loop, and detaching sets the flag and removes pending blink
        // messages so the loop stops.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        handler.removeMessages(0);
    }

    public void setData(VideoRecordSession data) {
        this.videoData = data;
        this.totalDuration = data.getBitRate();
        invalidate();
    }

    private int resolveColor(int attr, int defRes) {
        Context context = getContext();
        // Without a context the color is 0, which is fully transparent; otherwise it comes from
        // the fallback color resource.
        if (context == null) {
            return 0;
        }

        return ContextCompat.getColor(getContext(), defRes);
    }

    /**
     * While recording, the marker is drawn steadily instead of blinking; setting the flag does not
     * by itself trigger a redraw.
     */
    public void startRecording() {
        this.recording = true;
    }

    public void stopRecording() {
        this.recording = false;
    }
}
