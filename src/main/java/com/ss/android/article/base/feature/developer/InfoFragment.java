/*
 * Shows a read-only list of app, account, device and build facts, one text row per fact. loadInfo
 * builds the list once in onActivityCreated and hands it to InfoAdapter, which binds each string
 * to a single text view. Tapping a row opens its text in a dialog, and a long press copies it.
 * onCreate must run first, because loadInfo and both item listeners use the activity captured
 * there.
 */
package com.ss.android.article.base.feature.developer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.base.settings.AppData;
import com.ss.android.article.base.settings.BaseApplication;
import com.ss.android.article.base.ui.adapter.BaseListAdapter;
import com.ss.android.article.base.ui.adapter.ItemViewHolder;
import com.ss.android.account.AccountManager;
import com.ss.android.article.videp.R;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.ui.view.recyclerview.ExtendLinearLayoutManager;
import com.ss.android.common.ui.view.recyclerview.ExtendRecyclerView;
import com.ss.android.common.util.CpuInfo;
import com.ss.android.common.util.DeviceUtils;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.frameworks.baselib.network.http.UserAgentManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoFragment extends BaseFragment {

    /**
     * Created in onCreateView and used as the fragment's whole view; no layout file is inflated.
     */
    private ExtendRecyclerView recyclerView;

    /**
     * Rebuilt from scratch each time loadInfo runs, so rows never build up across calls.
     */
    private List<String> infoList;

    private AppData appConfig;

    /**
     * Package-visible so the item click listeners can use it for dialogs, the clipboard and
     * toasts.
     */
    Activity activity;

    /**
     * Both listeners are created by field initializers before onCreate runs. They hold only this
     * fragment and read activity when an item is clicked.
     */
    private BaseListAdapter.OnItemClickListener itemClickListener = new InfoItemClickListener(this);

    private BaseListAdapter.OnItemLongClickListener itemLongClickListener = new InfoItemLongClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appConfig = AppData.getInstance();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new ExtendRecyclerView(getContext());
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadInfo must run before the adapter is created, because InfoAdapter receives the list
        // built there.
        loadInfo();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new ExtendLinearLayoutManager(activity));
        InfoAdapter infoAdapter = new InfoAdapter(infoList);
        infoAdapter.setOnItemClickListener(itemClickListener);
        infoAdapter.setOnItemLongClickListener(itemLongClickListener);
        recyclerView.setAdapter(infoAdapter);
    }

    /**
     * Collects each fact as a "label: value" string in display order. Values are concatenated as
     * they are, so a missing value appears as the text "null".
     */
    private void loadInfo() {
        infoList = new ArrayList<>();

        BaseApplication application = (BaseApplication) BaseApplication.getInstance();
        String pkgName = activity.getApplication().getPackageName();

        infoList.add("应用包名: " + pkgName);
        infoList.add("ManifestVersion: " + application.getManifestVersion());
        infoList.add("SSVersion: " + application.getSsVersion());
        infoList.add("UpdateVersion: " + application.getUpdateVersion());
        infoList.add("Debuggable: " + application.isDebuggable());

        String signHash = AppLog.getSignatureHash(activity);
        infoList.add("应用签名: " + signHash);
        String expectSign = "aea615ab910015038f73c47e45d21466";
        // The signature hash is compared case-insensitively with a fixed expected hash. Any
        // difference, including a null hash, is reported as failure.
        infoList.add("签名校验: " + (expectSign.equalsIgnoreCase(signHash) ? "成功" : "失败"));

        infoList.add("代码混淆: " + isObfuscated());

        infoList.add("渠道号: " + application.getChannel());
        infoList.add("构建信息: " + appConfig.getVersionText());

        // A last version code of 0 or below counts as a new install.
        infoList.add("新装用户: " + (appConfig.getLastVersionCode() <= 0));

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // fillDeviceIds fills this map, and install_id and openudid are read from it; a missing
        // key shows as "null".
        Map<String, String> map = new HashMap<>();
        AppLog.fillDeviceIds(map);
        infoList.add("UID: " + AccountManager.getInstance().getUserId());
        infoList.add("IID: " + map.get("install_id"));
        infoList.add("DID: " + AppLog.getServerDeviceId());
        infoList.add("AID: " + application.getAid());
        infoList.add("openudid: " + map.get("openudid"));
        infoList.add("ab_version: " + application.getAbVersion());
        infoList.add("ab_client: " + application.getAbClient());
        infoList.add("ab_group: " + application.getAbGroup());
        infoList.add("ab_feature: " + application.getAbFeature());
        infoList.add("abflag: " + application.getAbFlag());
        infoList.add("IMEI: " + application.getImei());

        infoList.add("densityDpi: " + String.valueOf(dm.densityDpi));
        infoList.add("density: " + String.valueOf(dm.density));
        infoList.add("屏幕像素: " + UIUtils.getScreenPixels(activity));
        infoList.add("SDK版本: " + String.valueOf(Build.VERSION.SDK_INT));
        infoList.add("系统版本: " + Build.VERSION.RELEASE);
        infoList.add("制造厂商: " + Build.MANUFACTURER);
        infoList.add("手机型号: " + Build.MODEL);

        infoList.add("UserAgent: " + UserAgentManager.getUserAgent());

        // Reading the line number can throw, for example when the phone permission is missing. Any
        // Throwable drops this one row instead of failing the whole page.
        try {
            TelephonyManager tManager = (TelephonyManager)
                    activity.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneId = tManager.getLine1Number(); // 本机号码
            infoList.add("本机号码: " + phoneId);
        } catch (Throwable e) {
            // Do nothing
        }

        infoList.add("IP 地址: " + DeviceUtils.getLocalIpAddress());

        infoList.add("CPU_ABI: " + Build.CPU_ABI);
        CpuInfo cpuInfo = CpuInfo.getInstance();
        // The processor and feature values share one row, on separate lines split by CR LF.
        infoList.add("CPU 信息: " + "Processor = " + cpuInfo.processors + "\r\n"
                + "Features = " + cpuInfo.features);
    }

    /**
     * Returns true unless getDeclaredMethods on the runtime class finds a method named exactly
     * "isProguard"; the loop stops at the first match.
     */
    private boolean isObfuscated() {
        boolean isObfuscated = true;
        Method[] methods = getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (TextUtils.equals(method.getName(), "isProguard")) {
                isObfuscated = false;
                break;
            }
        }

        return isObfuscated;
    }

    /**
     * Binds each string to the content text view of a developer_info_item row; the click listeners
     * read that same view back by its id.
     */
    static class InfoAdapter extends BaseListAdapter<String> {

        InfoAdapter(List<String> data) {
            super(R.layout.developer_info_item, data);
        }

        @Override
        protected void convert(ItemViewHolder holder, String info) {
            holder.setText(R.id.content, info);
        }

    }

}
