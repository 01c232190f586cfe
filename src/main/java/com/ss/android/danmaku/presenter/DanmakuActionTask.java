/*
 * Sends a like or unlike action for one danmaku item to the server and, in debug builds, logs the
 * parsed protobuf reply. It holds the presenter, which supplies the group and item ids, along with
 * the like flag and the target item. The reply never reaches the presenter.
 */
package com.ss.android.danmaku.presenter;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.common.utility.Logger;
import com.ss.android.common.DetailEventUtils;
import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;
import com.ss.android.danmaku.proto.DanmakuRequest;
import com.ss.android.article.base.feature.app.constants.ArticleUrls;
import com.ss.android.protocol.ProtoParser;
import com.ss.android.protocol.util.CategoryExtra;
import com.ss.android.http.legacy.NameValuePair;

import java.util.ArrayList;
import java.util.List;

class DanmakuActionTask extends DetailEventUtils {
  final DanmakuPresenter presenter;
  final boolean liked;
  final DanmakuItemModel danmaku;

  DanmakuActionTask(DanmakuPresenter presenter, String tag, boolean like, DanmakuItemModel danmaku) {
    super(tag);
    this.presenter = presenter;
    this.liked = like;
    this.danmaku = danmaku;
  }

  @Override
  public void run() {
    // With no network the action is dropped silently, with no retry or callback.
    if (!NetworkUtils2.isNetworkAvailable()) {
      return;
    }
    try {
      final List<NameValuePair> params = new ArrayList<NameValuePair>();
      // The action code is 1 when liked is true and 2 otherwise, so an unlike sends "2".
      params.add(new NameValuePair("action_type", String.valueOf(liked ? 1 : 2)));
      params.add(new NameValuePair("danmaku_id", String.valueOf(danmaku.danmakuId)));
      params.add(new NameValuePair("to_user_id", String.valueOf(danmaku.userId)));
      params.add(new NameValuePair("to_device_id", String.valueOf(danmaku.deviceId)));
      params.add(new NameValuePair("group_id", String.valueOf(presenter.groupId)));
      params.add(new NameValuePair("item_id", String.valueOf(presenter.itemId)));
      params.add(new NameValuePair("format", "pb"));
      byte[] data = NetworkUtils2.executePost(ArticleUrls.DANMAKU_ACTION, params, null, null, null, true);
      if (data != null) {
        DanmakuRequest listRequest = ProtoParser.parse(data, new DanmakuRequest());
        // The reply is only logged, and only when parsing succeeded, the body passes
        // CategoryExtra.isValid and DEBUG is on; it is otherwise discarded.
        if (listRequest != null
            && CategoryExtra.isValid(listRequest.body)
            && DanmakuPresenter.DEBUG) {
          Logger.d("DanmakuPresenter", "message :" + listRequest.body.message + "code: " + listRequest.body.code);
        }
      }
    } catch (Throwable e) {
      // Any failure, such as a post or parse error, is printed and swallowed, so the caller never
      // learns the action failed.
      e.printStackTrace();
    }
  }
}
