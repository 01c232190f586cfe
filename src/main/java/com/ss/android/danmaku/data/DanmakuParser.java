/*
 * Fetches one page of danmaku for a video from the URL source in protobuf form and turns it into
 * DanmakuData for the renderer. load numbers each request and tells the listener before and after
 * the fetch. It parses the bytes into a DanmakuResponse; toModel copies the paging fields and
 * toDanmakus builds one styled item per comment. Network, parse and per-item errors are caught, so
 * a failed load hands the listener null instead of throwing.
 */
package com.ss.android.danmaku.data;

import android.content.res.Resources;

import com.bytedance.article.common.api.NetworkUtils2;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.ss.android.account.AccountManager;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.MathUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.danmaku.danmaku.model.DanmakuData;
import com.ss.android.danmaku.danmaku.model.DanmakuItemModel;
import com.ss.android.danmaku.danmaku.model.android.DanmakuList;
import com.ss.android.danmaku.danmaku.parser.DanmakuParserBase;
import com.ss.android.danmaku.danmaku.parser.source.DanmakuUrlSource;
import com.ss.android.danmaku.proto.DanmakuItem;
import com.ss.android.danmaku.proto.DanmakuResponse;
import com.ss.android.newmedia.util.ArrayUtils;
import com.ss.android.protobuf.ProtoParser;
import com.ss.android.protobuf.common.CategoryExtra;

import java.util.concurrent.atomic.AtomicInteger;

public class DanmakuParser
		extends DanmakuParserBase {
	/**
	 * Gives each load a rising id; AtomicInteger keeps the ids distinct when loads run on
	 * different threads.
	 */
	private final AtomicInteger requestCounter = new AtomicInteger(0);

	public DanmakuParser(long groupId, long duration) {
		super(groupId, duration);
	}

	@Override
	public DanmakuData load(boolean reload) {
		// The same id goes to onStateChanged now and is stamped on the result later, so a listener
		// can pair a result with its request.
		int requestId = this.requestCounter.incrementAndGet();
		if (this.listener != null) {
			this.listener.onStateChanged(requestId);
		}
		DanmakuData danmakuData = null;
		// Only a URL source is fetched; any other source yields null, which is still passed to
		// onDataLoaded.
		if ((this.dataSource instanceof DanmakuUrlSource)) {
			DanmakuResponse response = null;
			try {
				UrlBuilder urlBuilder = new UrlBuilder(((DanmakuUrlSource) this.dataSource).getUrl());
				// Asks for the protobuf format that DanmakuResponse parses.
				urlBuilder.addParam("format", "pb");
				byte[] bytes = NetworkUtils2.downloadBytes(urlBuilder.build(), null, null, null, null, false);
				// An empty or null download leaves response null, and toModel then returns null.
				if (!ArrayUtils.isEmpty(bytes)) {
					response = ProtoParser.parseFrom(bytes, new DanmakuResponse());
				}
			} catch (Throwable ignored) {
				// 忽略错误
			}

			danmakuData = toModel( response );
			if (danmakuData != null) {
				// The page covers from the time asked up to its last comment; an empty page means
				// none up to the end of the video.
				danmakuData.startTime = ((DanmakuUrlSource) this.dataSource).getLongParam("start_time", 0L);
				// Math.max keeps endTime at or after startTime. Example: start_time 30000 with the
				// last comment at 42000 gives endTime 42000; an empty page with start_time 30000
				// and duration 60000 gives 60000.
				int size = danmakuData.list != null ? danmakuData.list.size() : 0;
				danmakuData.endTime = size > 0
						? Math.max(danmakuData.startTime, danmakuData.list.get(size - 1).getTimestamp())
						: Math.max(danmakuData.startTime, this.duration);
			}

		}
		if (danmakuData != null) {
			// Only non-null data carries the id; a failed load reports null.
			danmakuData.requestId = requestId;
		}
		if (this.listener != null) {
			this.listener.onDataLoaded(danmakuData, reload);
		}
		return danmakuData;
	}

	/**
	 * Returns null for a missing response or for a status that CategoryExtra.isSuccess rejects, so
	 * load treats a server error and a network failure alike.
	 */
	private DanmakuData toModel(DanmakuResponse response) {
		DanmakuData model = null;
		if ((response != null) && ( CategoryExtra.isSuccess(response.status) )) {
			model = new DanmakuData();

			long version = response.version;
			long lastId = response.lastId;
			DanmakuList danmakuList = toDanmakus( response.danmakus );
			model.list = danmakuList;
			model.version = version;
			model.lastId = lastId;
			model.cursor = response.cursor;
		}
		return model;
	}

	/**
	 * Returns a list, empty when items is empty, unless building the list itself throws. Resources
	 * and user ids are read once, before the loop.
	 */
	private DanmakuList toDanmakus(DanmakuItem[] items) {
		DanmakuList danmakuList = null;
		try {
			danmakuList = new DanmakuList();
			if (!ArrayUtils.isEmpty(items)) {
				AccountManager accountManager = AccountManager.getInstance();
				Resources resources = AppContext.getAppContext().getResources();
				int shadowColor = resources.getColor(R.color.material_black_38);
				int topPadding = (int) resources.getDimension(R.dimen.danmaku_top_padding);
				int bottomPadding = (int) resources.getDimension(R.dimen.danmaku_bottom_padding);
				int selfBorderColor = resources.getColor(R.color.material_white_90);
				// Compared with an item's userId only when no account is logged in.
				long localUserId = MathUtils.parseLongOrDefault(AppLog.getUserId(), 0L);
				float textSize = resources.getDimension(R.dimen.danmaku_size);

				int redColor = AppContext.getAppContext().getResources().getColor(R.color.material_red2);
				int blueColor = AppContext.getAppContext().getResources().getColor(R.color.material_blue2);
				for (DanmakuItem item : items) {
					if (item != null) {
						// Each item has its own try, so a failing item is dropped and the loop
						// goes on to the next one.
						try {
						DanmakuItemModel model = this.danmakuContext.danmakuFactory
								.createDanmaku(1, this.danmakuContext);
						model.textSize = textSize;
						model.danmakuId = item.danmakuId;
						model.text = item.text;

						// Example: with duration 60000, a time of 75000 becomes 60000; a duration
						// of 0 leaves every time as sent.
						long time = item.time;
						// never place a danmaku after the end of the video
						if ((this.duration != 0L) &&
								(time > this.duration)) {
							time = this.duration;
						}
						model.setTime(time);
						model.userId = item.userId;
						// A blank colorHex falls back to white; a value Integer.decode cannot read
						// throws and that item is skipped.
						model.textColor = Integer.decode(DeviceUtils.firstNonEmpty(item.colorHex, "0xffffff"));
						model.textShadowColor = shadowColor;
						model.authorId = (item.author != null ? item.author.userId : 0L);
						model.opacity = 245;
						model.duration = this.danmakuContext.defaultDuration;
						model.paddingTop = topPadding;
						model.paddingBottom = bottomPadding;
						model.priority = 1;
						model.mode = item.mode;
						model.alpha = item.alpha;
						// number holds the item's span, endTime minus startTime, and sets the
						// highlight width below.
						model.number = item.endTime - item.startTime;
						// Modes 1 and 2 replace the colorHex colour with the red and blue
						// resources; other modes keep the decoded colour.
						if (model.mode == 1) {
							model.textColor = redColor;
						} else if (model.mode == 2)
							model.textColor = blueColor;
						if (item.highlight) {
							model.highlight = true;
							// The width is 5dp per digit of number plus 30dp; e.g. number 120 has
							// three digits, which gives dpToPx(45).
							model.extraWidth = ViewUtils.dpToPx((float) (String.valueOf(model.number).length() * 5 + 30));
						}
						// mark the current user's own danmaku
						if ((accountManager != null) &&
								((accountManager.isLogin()) && (model.authorId == accountManager.getUserId()) || (!accountManager.isLogin()) && (localUserId == model.userId)))
						{
							// When logged in, the author id is matched with the account id; when
							// logged out, the item userId is matched with the device user id.
							model.borderColor = selfBorderColor;
						}
						// All items share the parser's timer.
						model.setTimer(this.timer);
						danmakuList.addItem(model);
						} catch (Throwable itemError) {
							itemError.printStackTrace();
						}
					}
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return danmakuList;
	}
}
