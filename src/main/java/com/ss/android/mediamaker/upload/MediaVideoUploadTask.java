/*
 * Runs one video submission in three stages: an optional cover image upload, a resumable chunked
 * upload of the compressed video, then a form post that publishes it. run calls the stages in that
 * order, and any stage can throw to skip the rest. Every outcome becomes an entity status, a
 * listener callback and monitor or event reports. Progress moves through 0–20 for the cover, 20–80
 * for the video and 80–100 for the post. stop may be called from another thread: it sets a
 * volatile flag and cancels the stored chunk or post call, and the stages poll that flag through
 * checkCanceled between network calls.
 */
package com.ss.android.mediamaker.upload;

import android.text.TextUtils;
import com.ss.android.common.event.EventLogger;
import android.util.Log;
import android.util.Pair;

import com.bytedance.article.common.api.ApiServiceFactory;
import com.bytedance.article.common.api.XgInterceptor;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.retrofit2.Call;
import com.ss.android.common.app.AppContext;
import com.ss.android.mediamaker.UploadApi;
import com.ss.android.mediamaker.network.ChunkUploadNetworkHook;
import com.ss.android.mediamaker.body.ContentTypeBody;
import com.ss.android.mediamaker.entity.ImageUploadDataEntity;
import com.ss.android.mediamaker.entity.ImageUploadEntity;
import com.ss.android.mediamaker.entity.MediaVideoEntity;
import com.ss.android.mediamaker.entity.Task;
import com.ss.android.mediamaker.entity.VideoChunkEntity;
import com.ss.android.mediamaker.entity.VideoPostEntity;
import com.ss.android.mediamaker.entity.VideoUploadEntity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class MediaVideoUploadTask extends UploadTask {

    private static final String tag = MediaVideoUploadTask.class.getSimpleName();

    /**
     * The entity this task works on. It carries the inputs (paths, title, upload id, chunk offset,
     * chunk size) and the outputs that listeners read (status, progress, error type). Status is 1
     * after construction, 2 while running, 0 on success, 3 on cancel and -1 on failure.
     */
    private MediaVideoEntity videoEntity;
    /**
     * 当前提交的分块请求, 用于取消正在进行的任务.
     * <p>
     * 所有分块上传完成后, 该对象会被设为null.
     */
    private Call<VideoChunkEntity> chunkCall;

    /**
     * 当前提交的发布请求, 用于取消正在进行的任务.
     */
    private Call<String> postCall;

    /**
     * 控制用户取消操作.
     */
    private volatile boolean canceled = false;

    private volatile boolean finished = false;

    /**
     * Stage durations in milliseconds, filled in as stages finish and sent with every reportPost;
     * resetState zeroes them at the start of each run so a rerun does not report old timings.
     */
    private long totalTime = 0;
    private long coverUploadTime = 0;
    private long videoUploadTime = 0;
    private long postTime = 0;
    /**
     * JSON text of the latest upload-stage reply, attached by reportUpload; it stays null when no
     * reply entity came back.
     */
    private String lastResponse = null;
    private int errorCode = 0;// 最后发布返回的错误码或者异常错误码
    /**
     * True when this run started on an entity that already had progress from an earlier attempt;
     * reported as is_resend.
     */
    private boolean resend = false;

    public MediaVideoUploadTask(MediaVideoEntity videoEntity) {
        this.videoEntity = videoEntity;
        this.videoEntity.setStatus(1);
    }

    @Override
    public void run() {
        // Clears the timings, lastResponse and errorCode left by a previous run before anything is
        // reported.
        resetState();
        // resend must be read before progress is zeroed below; onStart still sees the previous
        // progress because the reset comes after it.
        resend = videoEntity.getProgress() > 0;
        videoEntity.setStatus(2);
        videoEntity.setErrorType(0);
        if (listener != null) {
            listener.onStart(getTaskId(), videoEntity);
        }
        videoEntity.setProgress(0);

        // An entity that fails isValid ends the run before any network work, with status -1, error
        // type -1 and a MediaSendException(-1) to the listener.
        if (videoEntity == null || !videoEntity.isValid()) {
            videoEntity.setStatus(-1);
            videoEntity.setErrorType(-1);
            if (listener != null) {
                listener.onError(getTaskId(), videoEntity,
                        new MediaSendException(-1));
            }
            logEvent("log_ugc_upload_task", "errorNo", "ERR_FILE_NOT_FOUND", null);
            return;
        }

        UploadApi retrofitApi = ApiServiceFactory.createService("http://media-upload.example", UploadApi.class);
        if (retrofitApi == null) {
            videoEntity.setStatus(-1);
            videoEntity.setErrorType(-4);
            if (listener != null) {
                listener.onError(getTaskId(), videoEntity,
                        new MediaSendException(-4));
            }
            logEvent("log_ugc_upload_task", "errorNo", "ERR_SERVICE", null);
            return;
        }
        // startTimeStamp is taken before the cover stage, so totalTime, set in postVideo, spans
        // all three stages.
        try {
            long startTimeStamp = System.currentTimeMillis();
            uploadCover(retrofitApi);
            uploadVideo(retrofitApi);
            postVideo(retrofitApi, startTimeStamp);
        } catch (InterruptedException ie) {
            Logger.d(tag, ie.toString());
            markCanceled();
            logEvent("log_ugc_upload_task", "errorNo", "onSendCancel - 1", Log.getStackTraceString(ie));
        } catch (MediaSendException mse) {
            Logger.d(tag, mse.toString());
            // Code -5 comes only from checkCanceled and code 1 from a canceled IOException; both
            // are treated as a user cancel, not an error.
            if (mse.getCode() == -5 || mse.getCode() == 1) {
                markCanceled();
                logEvent("log_ugc_upload_task", "errorNo", "onSendCancel - 2", Log.getStackTraceString(mse));
            } else {
                videoEntity.setErrorType(mse.getCode());
                handleError(mse);
                logEvent("log_ugc_upload_task", "errorNo", "onSendError - 1", Log.getStackTraceString(mse));
            }
        } catch (Exception e) {
            Logger.d(tag, e.toString());
            handleError(e);
            logEvent("log_ugc_upload_task", "errorNo", "onSendError - 2", Log.getStackTraceString(e));
        }
    }

    /**
     * errorCode is cleared first so the cancel report (post status 1) carries 0 instead of a code
     * left by an earlier request.
     */
    private void markCanceled() {
        videoEntity.setStatus(3);
        errorCode = 0;
        reportPost(1);
        if (listener != null) {
            listener.onCancel(getTaskId());
        }
    }

    private void handleError(Exception e) {
        videoEntity.setStatus(-1);
        if (listener != null) {
            listener.onError(getTaskId(), videoEntity, e);
        }
    }

    /**
     * Uploads the cover only when the entity has a local cover path but no web URI yet; otherwise
     * it just jumps to 20%. There are at most two attempts, 500 ms apart. On the second attempt a
     * non-success reply throws -4 and an IOException throws -3; an IOException after stop throws
     * 1. Both failure paths report post status 97.
     */
    private void uploadCover(UploadApi retrofitApi) throws MediaSendException {
        checkCanceled();
        MediaVideoEntity videoEntity = this.videoEntity;
        long startTimeStamp = System.currentTimeMillis();
        //upload thumb image
        if (TextUtils.isEmpty(videoEntity.getImageWebUri()) && !TextUtils.isEmpty(videoEntity.getCoverPath())) {
            for (int i = 0; i < 2; i++) {
                try {
                    ImageUploadEntity imageUploadEntity = retrofitApi.uploadImage(null,
                            new com.bytedance.retrofit2.mime.TypedFile(null, new File(videoEntity.getCoverPath()))).execute().body();
                    // Measured from the method start, so on a second attempt this includes the
                    // first try and the 500 ms pause.
                    coverUploadTime = System.currentTimeMillis() - startTimeStamp;
                    if ("success".equals(imageUploadEntity.getMessage()) && imageUploadEntity.getData() != null) {
                        videoEntity.setImageEntity(imageUploadEntity.getData());
                        videoEntity.setProgress(20);
                        notifyProgress();
                        break;
                    } else if (i > 0) {
                        reportPost(97);
                        logEvent("log_ugc_upload_task", "errorNo", "UGC_POST_UPLOAD_IMAGE_FAIL", null);
                        throw new MediaSendException(-4);
                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                        }
                    }
                } catch (IOException e) {
                    if (canceled) {
                        logEvent("log_ugc_upload_task", "errorNo", "ERR_CANCEL", null);
                        throw new MediaSendException(1);
                    } else if (i > 0) {
                        reportPost(97);
                        logEvent("log_ugc_upload_task", "errorNo", "UGC_POST_UPLOAD_IMAGE_FAIL", null);
                        throw new MediaSendException(-3);
                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e1) {
                        }
                    }
                }
            }
        } else {
            videoEntity.setProgress(20);
            notifyProgress();
        }
    }

    /**
     * Requests an upload id, then sends the compressed file in chunks, starting from the chunk
     * offset saved on the entity. A failed chunk is retried with the same bytes; five failures in
     * a row throw -6, and any success resets the count. A missing file throws -1, a failed id
     * request -4, and an IOException on the id request -3, or 1 if canceled.
     */
    private void uploadVideo(UploadApi retrofitApi) throws MediaSendException, InterruptedException {
        if (canceled) {
            reportUpload(1, 0, 0, 0);
        }
        checkCanceled();
        MediaVideoEntity videoEntity = this.videoEntity;
        HashMap<String, String> tmpVideoMap = new HashMap<String, String>();
        // A stored upload id is sent with the request so a rerun can continue an earlier upload.
        if (!TextUtils.isEmpty(videoEntity.getVideoUploadId())) {
            tmpVideoMap.put("upload_id", videoEntity.getVideoUploadId());
        }
        Call<VideoUploadEntity> getUploadIdCall = retrofitApi.requestUploadId(tmpVideoMap);
        try {
            VideoUploadEntity uploadEntity = getUploadIdCall.execute().body();
            boolean hasCompleted = false;
            // Error code 0 stores the reply on the entity; 701 skips the chunk loop and goes
            // straight to posting at 80%; anything else, including a null body, reports upload
            // status 99 and post status 98 and throws -4.
            if (uploadEntity != null
                    && uploadEntity.getErrorCode() == 0) {
                videoEntity.setVideoEntity(uploadEntity);
            } else if (uploadEntity != null
                    && uploadEntity.getErrorCode() == 701) {
                // 视频已经上传成功, 不需要再上传视频, 但是需要retry发布帖子
                uploadEntity.setUploadId(videoEntity.getVideoUploadId());
                videoEntity.setProgress(80);
                hasCompleted = true;
            } else {
                if (uploadEntity != null) {
                    lastResponse = uploadEntity.toJSON();
                    errorCode = uploadEntity.getErrorCode();
                } else {
                    lastResponse = null;
                    errorCode = 0;
                }
                reportUpload(99, 0, 0, 0);
                logEvent("log_ugc_upload_task", "errorNo", "UGC_VIDEO_GET_ID_FAIL",
                        uploadEntity != null ? uploadEntity.toString() : null);
                reportPost(98);
                throw new MediaSendException(-4);
            }
            File videoFile = new File(videoEntity.getCompressedVideoPath());
            if (!hasCompleted) {
                FileChunkReader reader = new FileChunkReader(videoFile);
                // The first element of the parsed upload URL is used as the service base URL, the
                // second as the chunk path passed to uploadChunk.
                Pair params = com.bytedance.frameworks.baselib.network.http.util.UrlUtils.parseUrl(videoEntity.getVideoUploadUrl(), null);
                reader.setChunkSize(videoEntity.getChunkSize());
                reader.setOffset(videoEntity.getChunkOffset());
                if (!reader.exists()) {
                    logEvent("log_ugc_upload_task", "errorNo", "UGC_VIDEO_VIDEO_MISS",
                            uploadEntity != null ? uploadEntity.toString() : null);
                    reportUpload(97, 0, 0, 0);
                    reportPost(98);
                    throw new MediaSendException(-1);
                }
                // Integer share of the 60-point video band covered by one chunk: a 1,048,576-byte
                // chunk of a 10,485,760-byte file gives 62,914,560 / 10,485,760 = 6.
                videoEntity.setChunkProgress((int) (videoEntity.getChunkSize() * 60 / reader.getLength()));
                // Resumed progress: offset 5,242,880 of 10,485,760 gives 20 + 60 × 0.5 = 50.
                videoEntity.setProgress((int) (20.0 + 60L * videoEntity.getChunkOffset()
                        * 1.0
                        / reader.getLength()));
                notifyProgress();
                // When the upload URL has a different base, the chunk hook is registered and a new
                // service is built for that base; the rest of the loop uses that service.
                if (!"http://media-upload.example".equals(params.first)) {
                    XgInterceptor.addInterceptor(ChunkUploadNetworkHook.getInstance());
                    retrofitApi = ApiServiceFactory.
                            createService((String) params.first, UploadApi.class);
                }

                byte[] bytes = null;
                int retryTimes = 0;
                long startTimestamp = System.currentTimeMillis();
                // The loop ends when the reader has no more data; the retry cap normally ends it
                // by throwing inside the loop first.
                while (reader.hasMore() && retryTimes < 5) {
                    videoEntity.setProgress((int) (20.0 + 60L * reader.getOffset()
                            * 1.0
                            / reader.getLength()));
                    notifyProgress();
                    // A cancel is reported as upload status 1 before checkCanceled throws -5.
                    if (canceled) {
                        reportUpload(1, 0, 0, 0);
                    }
                    checkCanceled();
                    // 如果上次读取成功, 或者没有数据, 那么读取下一块, 否则使用上次读取的内容重试
                    if (retryTimes == 0 || null == bytes) {
                        bytes = reader.readChunk();
                    }
                    boolean isChunkFail = false;
                    ContentTypeBody chunkBody = new ContentTypeBody("multipart/form-data", bytes, reader.getFileName());
                    // For example, offset 0, 1,048,576 bytes and length 10,485,760 give "bytes
                    // 0-1048575/10485760".
                    String xContentRange = "bytes " + reader.getOffset() + "-" +
                            (reader.getOffset() + bytes.length - 1) + "/" + reader.getLength();
                    // Assigned under the same lock as stop, so stop either sees this call and
                    // cancels it or has already set canceled, which the next check catches.
                    synchronized (this) {
                        chunkCall = retrofitApi.uploadChunk((String) params.second, xContentRange, chunkBody);
                    }
                    checkCanceled();
                    long chunkUploadStartTime = System.currentTimeMillis();
                    long fileOffset = reader.getOffset();
                    try {
                        // 分块上传视频.
                        VideoChunkEntity chunkEntity = chunkCall.execute().body();
                        logEvent("log_ugc_upload_common", "errorNo", "UGC_VIDEO_UPLOAD_FAIL",
                                chunkEntity != null ? chunkEntity.toString() : null);
                        // Only a "success" message counts; the reply is kept as lastResponse and
                        // errorCode, and the retry count resets.
                        if (null != chunkEntity && "success".equals(chunkEntity.getMessage())) {
                            errorCode = chunkEntity.getCode();
                            lastResponse = chunkEntity.toJSON();
                            this.videoEntity.setChunkEntity(chunkEntity);
                            retryTimes = 0;
                            // The reader's offset is advanced by the bytes just sent; when the
                            // reader reports no more data the loop ends.
                            if (reader.hasMore()) {
                                // update offset
                                reader.setOffset(reader.getOffset() + bytes.length);
                            }
                            // A poster URI returned with a chunk replaces the cover image entity,
                            // so the post uses it as thumb_uri.
                            if (!TextUtils.isEmpty(chunkEntity.getPoster_uri())) {
                                ImageUploadDataEntity posterEntity = new ImageUploadDataEntity();
                                posterEntity.setWebUri(chunkEntity.getPoster_uri());
                                videoEntity.setImageEntity(posterEntity);
                            }
                        } else {
                            isChunkFail = true;
                            errorCode = chunkEntity != null ? chunkEntity.getCode() : 0;
                            lastResponse = chunkEntity != null ? chunkEntity.toJSON() : null;
                            // Code 10 with an expected byte count in [0, length) moves the reader
                            // to the server's offset. It still counts as a failed attempt.
                            if (errorCode == 10
                                    && chunkEntity.getExpect_bytes() >= 0
                                    && chunkEntity.getExpect_bytes() < reader.getLength()) {
                                reader.setOffset(chunkEntity.getExpect_bytes());
                                bytes = null;
                            }
                        }
                        if (Logger.debug()) Logger.d(tag, "uploadVideo, chunk upload time = " + (System.currentTimeMillis() - chunkUploadStartTime) +
                                ", isChunkFail = " + isChunkFail + ", fileSize = " + videoFile.length() + ", fileOffset = " + fileOffset);
                    } catch (IOException ex) {
                        isChunkFail = true;
                        long chunkUploadTime = System.currentTimeMillis() - chunkUploadStartTime;
                        logEvent("log_ugc_upload_task", "errorNo", "UGC_VIDEO_UPLOAD_FAIL",
                                "fileSize = " + videoFile.length() + ", fileOffset = " + fileOffset + ", videoUploadEntity = " +
                                        (uploadEntity != null ? uploadEntity.toString() : "") + ", chunkUploadTime = " + chunkUploadTime
                                        + ", exception = " + Log.getStackTraceString(ex));
                    }

                    //retry results
                    if (isChunkFail) {
                        retryTimes++;
                        if (retryTimes >= 5) {
                            videoUploadTime = System.currentTimeMillis() - startTimestamp;
                            reportUpload(98, reader.getOffset(), reader.getLength(), retryTimes);
                            logEvent("log_ugc_upload_task", "errorNo", "UGC_VIDEO_UPLOAD_FAIL",
                                    uploadEntity != null ? uploadEntity.toString() : null);
                            reportPost(98);
                            throw new MediaSendException(-6);
                        }
                        // The backoff grows linearly: failures 1–4 sleep 500, 1000, 1500 and 2000
                        // ms, and the fifth failure throws without sleeping.
                        Thread.sleep(retryTimes * 500);
                    }
                }
                videoUploadTime = System.currentTimeMillis() - startTimestamp;
                // Success is reported with the full length as both offset and total.
                reportUpload(0, reader.getLength(), reader.getLength(), retryTimes);
                chunkCall = null;
                videoEntity.setProgress(80);
            }
            notifyProgress();
        } catch (IOException ex) {
            if (canceled) {
                throw new MediaSendException(1);
            }
            // video id获取失败
            reportPost(98);
            logEvent("log_ugc_upload_task", "errorNo", "UGC_POST_UPLOAD_VIDEO_FAIL", null);
            reportUpload(98, 0, 0, 0);
            throw new MediaSendException(-3);
        }
    }

    /**
     * Builds the publish form and stores postCall under the lock shared with stop, then checks for
     * cancel again. A non-zero error code in the reply reports post status 99 and throws -4. An
     * IOException throws 1 after stop, otherwise it reports 99 and throws -3. On success it
     * records totalTime, reports 0, sets progress 100 and status 0, and calls onSuccess with the
     * reply data.
     */
    private void postVideo(UploadApi retrofitApi, long startTimeStamp) throws MediaSendException {
        checkCanceled();
        MediaVideoEntity videoEntity = this.videoEntity;
        long postServerStart = System.currentTimeMillis();
        File videoFile = new File(videoEntity.getCompressedVideoPath());
        HashMap<String, String> postParams = buildPostParams(videoEntity, videoFile.getName());
        synchronized (this) {
            postCall = retrofitApi.postVideo(postParams);
        }
        checkCanceled();
        try {
            // 表单上报服务器.
            String response = postCall.execute().body();
            postTime = System.currentTimeMillis() - postServerStart;
            VideoPostEntity videoPostEntity = new VideoPostEntity(response);
            errorCode = videoPostEntity.getErrorCode();
            if (videoPostEntity.getErrorCode() != 0) {
                reportPost(99);
                throw new MediaSendException(-4);
            }
            // 投稿成功, 上报.
            totalTime = System.currentTimeMillis() - startTimeStamp;
            reportPost(0);
            videoEntity.setProgress(100);
            notifyProgress();
            videoEntity.setStatus(0);
            if (listener != null) {
                listener.onSuccess(getTaskId(), videoEntity,
                        videoPostEntity.getData());
            }
            // The local cover file is deleted only after a successful post, so a failed run can
            // still retry with it.
            if (!TextUtils.isEmpty(this.videoEntity.getCoverPath())) {
                File coverFile = new File(this.videoEntity.getCoverPath());
                if (coverFile.exists()) {
                    coverFile.delete();
                }
            }
        } catch (IOException ex) {
            if (canceled) {
                throw new MediaSendException(1);
            }
            reportPost(99);
            throw new MediaSendException(-3);
        }
    }

    private HashMap<String, String> buildPostParams(MediaVideoEntity videoEntity, String finalFileName) {
        // Starts from the inherited user parameters, and the fields below overwrite keys of the
        // same name.
        HashMap<String, String> map = getUserParams();

        map.put("title", videoEntity.getTitle());
        map.put("video_id", videoEntity.getVideoUploadId());
        map.put("video_name", finalFileName);
        map.put("thumb_uri", videoEntity.getImageWebUri());
        map.put("thumb_source", String.valueOf((videoEntity.getThumbSource())));
        map.put("source", "3");
        map.put("video_type", "" + videoEntity.getVideoSource());
        // Integer division: a duration of 65,432 is sent as "65".
        map.put("video_duration", "" + (videoEntity.getDuration() / 1000));
        // Width and height are sent only when both are positive.
        if (videoEntity.getHeight() > 0 && videoEntity.getWidth() > 0) {
            map.put("width", "" + videoEntity.getWidth());
            map.put("height", "" + videoEntity.getHeight());
        }
        map.put("hashtag", videoEntity.getHashTags());
        return map;
    }

    @Override
    public long getTaskId() {
        return videoEntity.getTaskId();
    }

    @Override
    public synchronized void stop() {
        canceled = true;
        if (chunkCall != null) {
            chunkCall.cancel();
        }
        if (postCall != null) {
            postCall.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return canceled;
    }

    @Override
    public int getProgress() {
        return videoEntity.getStatus();
    }

    @Override
    public Task getEntity() {
        return videoEntity;
    }

    /**
     * Code -5 is the signal run treats as a user cancel.
     */
    private void checkCanceled() throws MediaSendException {
        if (canceled) {
            throw new MediaSendException(-5);
        }
    }

    private void notifyProgress() {
        if (listener != null && videoEntity != null) {
            listener.onProgress(getTaskId(), videoEntity, videoEntity.getProgress());
        }
    }

    private void resetState() {
        totalTime = 0;
        coverUploadTime = 0;
        videoUploadTime = 0;
        postTime = 0;
        lastResponse = null;
        errorCode = 0;
        resend = false;
    }

    /**
     * Sends whatever lastResponse and errorCode hold at the time, so callers set them before
     * reporting.
     */
    private void reportUpload(int status, long offset, long total, int retryTimes) {
        UploadReporter.reportVideoUpload(status, videoEntity.getVideoUploadId(), lastResponse, errorCode, offset, total, retryTimes);
    }

    private void reportPost(int status) {
        UploadReporter.reportVideoPost(status, coverUploadTime, videoUploadTime, postTime, errorCode, resend, totalTime);
    }

    /**
     * The tag parameter shadows the class field. The event is logged under "log_ugc_tag" with tag
     * as the label, and the JSON holds errNoTag mapped to eventName plus an optional "extra"
     * entry, each added only when non-empty.
     */
    private void logEvent(String tag, String errNoTag, String eventName, String extraInfo) {
        JSONObject object = new JSONObject();
        try {
            if (!StringUtils.isEmpty(errNoTag) && !StringUtils.isEmpty(eventName))
                object.put(errNoTag, eventName);
            if (!StringUtils.isEmpty(extraInfo))
                object.put("extra", extraInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventLogger.onEvent(AppContext.getAppContext(), "log_ugc_tag", tag, 0, 0, object);
    }
}
