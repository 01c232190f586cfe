/*
 * Builds the danmaku service for the container; when the settings mark danmaku disabled, it
 * returns a stub of the service interface instead of a real feature.
 */
package com.ss.android.danmaku.data;

import com.bytedance.module.container.ServiceManager;
import com.bytedance.module.container.provider.Provider;
import com.ss.android.article.base.danmaku.DanmakuService;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.util.StubFactory;

final class DanmakuFeatureFactory implements Provider
{
	@Override
	public Object get(Object[] args)
	{
		return create(args);
	}

	@Override
	public Class<DanmakuService> getServiceClass()
	{
		return DanmakuService.class;
	}

	/**
	 * The arguments are unused, and missing settings count as enabled, which yields a real
	 * feature.
	 */
	public DanmakuService create(Object... args)
	{
		AppSettings appSettings = ServiceManager.get(AppSettings.class);
		if ((appSettings != null) && (appSettings.isDanmakuDisabled())) {
			return StubFactory.create(DanmakuService.class);
		}
		return new DanmakuFeature();
	}
}
