package com.ss.android.mediamaker.upload;

import com.example.standin.StandInServer;
import com.ss.android.article.videp.ArticleApplication;
import com.ss.android.media.model.VideoAttachment;
import com.ss.android.mediamaker.builder.VideoUploadBuilder;
import com.ss.android.mediamaker.entity.MediaVideoEntity;
import com.ss.android.mediamaker.listener.VideoUploadEventListener;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.upload.model.ExtraStats;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class MediaVideoUploadTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File data;
    private StandInServer server;

    /** An application an earlier test started may have left its app data behind. */
    @BeforeClass
    public static void forgetEarlierAppData() {
        MediaAppData.sInstance = null;
    }

    @Before
    public void setUp() throws IOException {
        data = tmp.newFolder("data");
        server = StandInServer.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
        MediaAppData.sInstance = null;
    }

    private void answer(String hostAndPath, String body) throws IOException {
        File f = new File(data, hostAndPath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    private void answerUploadId(String id) throws IOException {
        answer("media-upload.example/video/openapi/v1/image/upload",
                "{\"message\":\"success\",\"data\":{\"web_uri\":\"cover/" + id + "\"}}");
        answer("media-upload.example/video/openapi/v1/upload_id", "{\"error_code\":0,\"upload_id\":\"" + id
                + "\",\"upload_url\":\"http://media-upload.example/video/chunk/" + id + "\",\"chunk_size\":1024}");
    }

    /**
     * A video chosen from the device, as the chooser and the capture page hand it on (no
     * compressed copy), with the cover picked for it, as the edit page builds the upload.
     */
    private UploadTask chosenVideo(byte[] bytes) throws IOException {
        File video = tmp.newFile("chosen.mp4");
        Files.write(video.toPath(), bytes);
        File cover = tmp.newFile("cover.jpg");
        Files.write(cover.toPath(), new byte[]{1, 2, 3});
        VideoAttachment attachment = new VideoAttachment();
        attachment.setVideoPath(video.getPath());
        attachment.setCreateType("localfile");
        attachment.setCoverPath(cover.getPath());
        attachment.setDuration(12500);
        attachment.setWidth(640);
        attachment.setHeight(360);
        VideoUploadBuilder builder = new VideoUploadBuilder(attachment);
        builder.setTitle("my video");
        return builder.build();
    }

    @Test
    public void refusedChunkIsSentAgainFromTheOffsetTheServerExpects() throws Exception {
        answerUploadId("v43");
        // every chunk is refused: the server holds nothing yet
        answer("media-upload.example/video/chunk/v43", "{\"message\":\"error\",\"code\":10,\"expect_bytes\":0}");
        byte[] bytes = new byte[2560];

        UploadTask task = chosenVideo(bytes);
        task.run();

        int chunks = 0;
        for (StandInServer.Recorded r : server.requests()) {
            if (r.path.startsWith("/video/chunk/v43")) {
                chunks++;
                assertEquals("bytes 0-1023/2560", r.header("X-Content-Range"));
            }
        }
        assertEquals("five tries, then the upload gives up", 5, chunks);
        assertEquals(null, server.last("/video/openapi/v1/publish"));
        MediaVideoEntity entity = (MediaVideoEntity) task.getEntity();
        assertEquals(-1, entity.getStatus());
        assertEquals(-6, entity.getErrorType());
    }

    @Test
    public void aFailedUploadReachesItsSubscribersWithItsErrorCode() throws Exception {
        answerUploadId("v46");
        answer("media-upload.example/video/chunk/v46", "{\"message\":\"error\",\"code\":10,\"expect_bytes\":0}");
        UploadTask task = chosenVideo(new byte[1024]);
        // the upload manager hands each event of the task to this listener
        task.setListener(new VideoUploadEventListener());
        final List<String> heard = new ArrayList<>();
        Object page = new Object() {
            @Subscriber
            public void onVideoUploadEvent(ExtraStats stats) {
                heard.add(stats.status + "/" + stats.errorCode);
            }
        };
        MessageBus.register(page);
        try {
            task.run();
        } finally {
            MessageBus.unregister(page);
            VideoUploadEventListener.getVideoUploadEvents().remove(task.getTaskId());
        }
        assertEquals("-1/" + MediaSendException.ERR_VIDEO_EXCEED_TIMES, heard.get(heard.size() - 1));
    }

    @Test
    public void aChunkSentFromTheOffsetTheServerExpectsCarriesTheBytesFromThere() throws Exception {
        answerUploadId("v44");
        // the server holds the first chunk already
        answer("media-upload.example/video/chunk/v44", "{\"message\":\"error\",\"code\":10,\"expect_bytes\":1024}");
        byte[] bytes = new byte[2048];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i / 1024 + 1);
        }

        chosenVideo(bytes).run();

        StandInServer.Recorded last = server.last("/video/chunk/v44");
        assertEquals("bytes 1024-2047/2048", last.header("X-Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(bytes, 1024, 2048), last.body);
    }

    @Test
    public void aFileOneByteOverWholeChunksIsSentToItsLastByte() throws Exception {
        answerUploadId("v45");
        answer("media-upload.example/video/chunk/v45", "{\"message\":\"success\",\"code\":0}");
        answer("media-upload.example/video/openapi/v1/publish", "{\"error_code\":0,\"data\":{\"group_id\":7}}");

        UploadTask task = chosenVideo(new byte[2049]);
        task.run();

        assertEquals("bytes 2048-2048/2049", server.last("/video/chunk/v45").header("X-Content-Range"));
        assertEquals(0, ((MediaVideoEntity) task.getEntity()).getStatus());
    }
}
