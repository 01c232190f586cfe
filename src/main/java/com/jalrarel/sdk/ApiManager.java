/*
 * Process-wide singleton, reached through getInstance, that keeps the application context and app
 * id passed to registerApp and opens URLs through an SdkApi built by ApiFactory. registerApp must
 * run first, because openUrl builds its SdkApi from the stored appId, which is null until then.
 */
package com.jalrarel.sdk;

import android.content.Context;

import com.external.sdk.open.api.ApiFactory;
import com.external.sdk.open.api.SdkApi;
import com.jalrarel.sdk.util.CommonUtils;
import com.jalrarel.sdk.util.ConfigUpdater;

public class ApiManager {
	
	private Context mContext;
	private SdkApi api;
	private String appId;
	
	ApiManager(){
		
	}
	
	public static final ApiManager getInstance(){
		return ApiManagerHolder.instance;
	}
	
	public void registerApp(Context ctx, String appId, boolean launch){
		// Only the application context is kept, so the singleton does not hold on to an Activity.
		mContext = ctx.getApplicationContext();
		this.appId = appId;
		ConfigUpdater.requestConfig(ctx, appId);
		ApiFactory.create(ctx, appId, true).register(appId);
    }
	
	public Context getContext(){
		return mContext;
	}
	
	public void openUrl(Context ctx, String url){
		if(ctx != null){
			// The SdkApi is created on the first openUrl and reused afterwards; the instance
			// created in registerApp is not stored.
			if(api == null){
				api = ApiFactory.create(ctx, appId, true);
			}
			CommonUtils.openApp(ctx, api, url);
		}
		
	}
	
}
