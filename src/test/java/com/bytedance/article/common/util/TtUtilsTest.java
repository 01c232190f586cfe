package com.bytedance.article.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.ss.android.article.videp.R;

import org.apache.http.conn.ConnectTimeoutException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * A failed request becomes the error type whose message the lists and pages show: by the kind of
 * failure, by the HTTP status, and as "no connection" when a read failed while offline.
 */
@RunWith(RobolectricTestRunner.class)
public class TtUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void failuresMapToTheirErrorTypes() {
        NetworkUtils2.init(context);

        assertEquals(13, TtUtils.getApiErrorCode(context, new ConnectTimeoutException()));
        assertEquals(14, TtUtils.getApiErrorCode(context, new SocketTimeoutException()));
        assertEquals(21, TtUtils.getApiErrorCode(context, new SSLPeerUnverifiedException("peer")));
        assertEquals(15, TtUtils.getApiErrorCode(context, new IOException()));
        assertEquals(19, TtUtils.getApiErrorCode(context, new HttpResponseException(503, "busy")));
        assertEquals(16, TtUtils.getApiErrorCode(context, new HttpResponseException(500, "failed")));
        assertEquals(18, TtUtils.getApiErrorCode(context, new IllegalStateException()));

        assertEquals(R.string.ss_error_service_unavailable, TtUtils.getErrorStringRes(19));
        assertEquals(R.string.ss_error_unknown, TtUtils.getErrorStringRes(21));
    }

    @Test
    public void readFailuresWhileOfflineAreNoConnection() {
        NetworkUtils2.init(context);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals(12, TtUtils.getApiErrorCode(context, new SocketTimeoutException()));
        assertEquals(12, TtUtils.getApiErrorCode(context, new SocketException()));
        assertEquals(13, TtUtils.getApiErrorCode(context, new ConnectTimeoutException()));
        assertEquals(R.string.ss_error_no_connections, TtUtils.getErrorStringRes(12));
    }
}
