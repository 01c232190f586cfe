/*
 * Per-process bookkeeping for a plugin host. It holds the stub components declared for one stub
 * process, assigns a plugin component to a stub slot, and tracks which plugin packages, plugin
 * process names and plugin components currently run there. The selection methods find a stub and
 * then call the matching add method to record the plugin; the remove methods and reset undo that
 * tracking but leave the declared stub maps intact. canRunHere decides process compatibility, and
 * canUse decides whether a stub activity slot is free. Every non-constructor method is
 * synchronized on the record, so calls through these methods are serialized.
 */
package com.bytedance.frameworks.plugin.am;

import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.PluginApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ProcessRecord {

    /**
     * Applied with String.matches, so the whole stub name must match. Only stubs matching these
     * patterns are handed out in the fallback search; other declared stubs are reachable only by
     * exact-name lookup.
     */
    private static final String ACTIVITY_MATCH_RULE = "com.bytedance.frameworks.plugin.stub.[_a-zA-Z0-9]+.Stub[a-zA-Z]+Activity[0-9]+";
    private static final String RECEIVER_MATCH_RULE = "com.bytedance.frameworks.plugin.stub.[_a-zA-Z0-9]+.StubReceiver";
    private static final String SERVICE_MATCH_RULE = "com.bytedance.frameworks.plugin.stub.[_a-zA-Z0-9]+.StubService";
    private static final String PROVIDER_MATCH_RULE = "com.bytedance.frameworks.plugin.stub.[_a-zA-Z0-9]+.StubContentProvider";

    public int mPid;
    public String mStubProcessName;
    public boolean mMainProcess;
    /**
     * Used as ordered sets through contains checks; together with mPluginPackages this list is
     * what canRunHere compares new components against.
     */
    public List<String> mPluginProcesses = new ArrayList<>();
    public List<String> mPluginPackages = new ArrayList<>();

    /**
     * Keyed by stub component name. Because a TreeMap iterates in ascending key order, the
     * fallback searches always try stubs from the lowest name upward.
     */
    public TreeMap<String, ActivityInfo> mStubActivities = new TreeMap<>();
    public TreeMap<String, ActivityInfo> mStubReceivers = new TreeMap<>();
    public TreeMap<String, ServiceInfo> mStubServices = new TreeMap<>();
    public TreeMap<String, ProviderInfo> mStubProviders = new TreeMap<>();


    /**
     * Maps a stub activity name to the single plugin activity occupying it; the other three
     * running maps hold lists because those stubs are shared.
     */
    public HashMap<String, ActivityInfo> mRunningStubActivities = new HashMap<>();
    public HashMap<String, ArrayList<ServiceInfo>> mRunningStubServices = new HashMap<>();
    public HashMap<String, ArrayList<ActivityInfo>> mRunningStubReceivers = new HashMap<>();
    public HashMap<String, ArrayList<ProviderInfo>> mRunningStubProviders = new HashMap<>();
    public IBinder.DeathRecipient mDeathRecipient;

    public ProcessRecord(String stubProcessName) {
        mStubProcessName = stubProcessName;
        // True when the stub process name equals the application's own process name;
        // TextUtils.equals also treats two nulls as equal.
        mMainProcess = TextUtils.equals(stubProcessName, PluginApplication.getAppContext().getApplicationInfo().processName);
    }

    /**
     * Leaves mStubProcessName null, mMainProcess false and mPid 0.
     */
    public ProcessRecord() {
    }

    public synchronized ActivityInfo selectStubActivity(ActivityInfo pluginActivity) {
        // Incomplete input returns null without touching any tracking state.
        if (pluginActivity == null ||
                TextUtils.isEmpty(pluginActivity.packageName) ||
                TextUtils.isEmpty(pluginActivity.name)) {
            return null;
        }

        // The map is keyed by stub name, so this hits only when the plugin's name equals a
        // declared stub's name.
        ActivityInfo stubActivityInfo = mStubActivities.get(pluginActivity.name);
        if (stubActivityInfo != null) {
            addActivity(stubActivityInfo, pluginActivity);
            return stubActivityInfo;
        }

        // Reuses the slot already hosting the same package and name. No addActivity call is made
        // here, because that plugin is already recorded.
        for (Map.Entry<String, ActivityInfo> entry : mRunningStubActivities.entrySet()) {
            if (entry == null) {
                continue;
            }
            ActivityInfo info = entry.getValue();
            if (TextUtils.equals(info.packageName, pluginActivity.packageName) && TextUtils.equals(info.name, pluginActivity.name)) {
                return mStubActivities.get(entry.getKey());
            }
        }

        for (ActivityInfo info : mStubActivities.values()) {
            // Picks the first stub in name order that matches the pattern, has the same launchMode
            // and is free. For example, with two matching standard stubs where the lower-named one
            // hosts another plugin, canUse rejects it and the second stub is returned.
            if (info.name.matches(ACTIVITY_MATCH_RULE) && info.launchMode == pluginActivity.launchMode && canUse(info, pluginActivity)) {
                addActivity(info, pluginActivity);
                return info;
            }
        }
        return null;
    }

    public synchronized ActivityInfo selectStubReceiver(ActivityInfo pluginReceiver) {
        if (pluginReceiver == null ||
                TextUtils.isEmpty(pluginReceiver.packageName) ||
                TextUtils.isEmpty(pluginReceiver.name)) {
            return null;
        }

        ActivityInfo stubReceiverInfo = mStubReceivers.get(pluginReceiver.name);
        if (stubReceiverInfo != null) {
            addReceiver(stubReceiverInfo, pluginReceiver);
            return stubReceiverInfo;
        }

        // Unlike activities, there is no launch-mode or occupancy test, so every receiver lands on
        // the first matching stub and is appended to that stub's list.
        for (ActivityInfo info : mStubReceivers.values()) {
            if (info.name.matches(RECEIVER_MATCH_RULE)) {
                addReceiver(info, pluginReceiver);
                return info;
            }
        }
        return null;
    }

    public synchronized ServiceInfo selectStubService(ServiceInfo pluginService) {
        if (pluginService == null ||
                TextUtils.isEmpty(pluginService.packageName) ||
                TextUtils.isEmpty(pluginService.name)) {
            return null;
        }

        ServiceInfo stubServiceInfo = mStubServices.get(pluginService.name);
        if (stubServiceInfo != null) {
            addService(stubServiceInfo, pluginService);
            return stubServiceInfo;
        }

        for (ServiceInfo info : mStubServices.values()) {
            if (info.name.matches(SERVICE_MATCH_RULE)) {
                addService(info, pluginService);
                return info;
            }
        }
        return null;
    }

    public synchronized ProviderInfo selectStubProvider(ProviderInfo pluginProvider) {
        if (pluginProvider == null ||
                TextUtils.isEmpty(pluginProvider.packageName) ||
                TextUtils.isEmpty(pluginProvider.name)) {
            return null;
        }

        ProviderInfo stubProviderInfo = mStubProviders.get(pluginProvider.name);
        if (stubProviderInfo != null) {
            addProvider(stubProviderInfo,pluginProvider);
            return stubProviderInfo;
        }


        for (ProviderInfo info : mStubProviders.values()) {
            if (info.name.matches(PROVIDER_MATCH_RULE)) {
                addProvider(info,pluginProvider);
                return info;
            }
        }
        return null;
    }

    public synchronized void addActivity(ActivityInfo stubActivity, ActivityInfo pluginActivity) {
        // Package and process are recorded even when processName is null, because contains and add
        // both accept null.
        if (!mPluginPackages.contains(pluginActivity.packageName)) {
            mPluginPackages.add(pluginActivity.packageName);
        }
        if (!mPluginProcesses.contains(pluginActivity.processName)) {
            mPluginProcesses.add(pluginActivity.processName);
        }

        ActivityInfo info = mRunningStubActivities.get(stubActivity.name);

        // An existing occupant is kept; a second plugin on the same stub is silently not recorded,
        // which is why selection checks canUse first.
        if (info == null) {
            mRunningStubActivities.put(stubActivity.name, pluginActivity);
        }
    }

    public synchronized boolean hasRunningActivity(ActivityInfo activityInfo) {
        if (mRunningStubActivities != null) {
            for (ActivityInfo info : mRunningStubActivities.values()) {
                // Matches on the package and name pair, whichever stub hosts it.
                if (info != null && TextUtils.equals(info.packageName, activityInfo.packageName) && TextUtils.equals(info.name, activityInfo.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized void removeActivity(ActivityInfo stubActivityInfo, ActivityInfo pluginActivity) {
        // The lookup and removal use only the stub name, so whatever plugin occupies that slot is
        // cleared.
        ActivityInfo info = mRunningStubActivities.get(stubActivityInfo.name);

        if (info != null) {
            mRunningStubActivities.remove(stubActivityInfo.name);
        }
    }

    public synchronized void addService(ServiceInfo stubServiceInfo, ServiceInfo pluginServiceInfo) {
        if (!mPluginPackages.contains(pluginServiceInfo.packageName)) {
            mPluginPackages.add(pluginServiceInfo.packageName);
        }
        if (!mPluginProcesses.contains(pluginServiceInfo.processName)) {
            mPluginProcesses.add(pluginServiceInfo.processName);
        }

        // The list is created lazily on the first plugin assigned to this stub.
        ArrayList<ServiceInfo> stubList = mRunningStubServices.get(stubServiceInfo.name);
        if (stubList == null) {
            stubList = new ArrayList<>();
            mRunningStubServices.put(stubServiceInfo.name, stubList);
        }
        // Deduplicated on the package and name pair, so starting the same plugin service twice on
        // one stub leaves a single entry.
        boolean notContain = true;
        for (ServiceInfo info : stubList) {
            if (TextUtils.equals(info.packageName, pluginServiceInfo.packageName) && TextUtils.equals(info.name, pluginServiceInfo.name)) {
                notContain = false;
                break;
            }
        }
        if (notContain) {
            stubList.add(pluginServiceInfo);
        }
    }

    public synchronized boolean hasRunningService(ServiceInfo serviceInfo) {
        if (mRunningStubServices != null) {
            for (ArrayList<ServiceInfo> list : mRunningStubServices.values()) {
                for (int i = 0; list != null && i < list.size(); i++) {
                    ServiceInfo info = list.get(i);
                    if (info != null && TextUtils.equals(info.packageName, serviceInfo.packageName) && TextUtils.equals(info.name, serviceInfo.name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public synchronized void removeService(ServiceInfo stubServiceInfo, ServiceInfo pluginServiceInfo) {
        ArrayList<ServiceInfo> list = mRunningStubServices.get(stubServiceInfo.name);
        // Removes every entry matching the pair. mPluginPackages and mPluginProcesses are left as
        // they are, so canRunHere still counts them until reset.
        if (list != null && list.size() > 0) {
            Iterator<ServiceInfo> it = list.iterator();
            while (it.hasNext()) {
                ServiceInfo info = it.next();
                if (TextUtils.equals(info.packageName, pluginServiceInfo.packageName) && TextUtils.equals(info.name, pluginServiceInfo.name)) {
                    it.remove();
                }
            }
        }

        // Drops emptied lists so the map holds only stubs with live plugins; a list that was
        // already empty is removed too.
        if (list != null && list.size() == 0) {
            mRunningStubServices.remove(stubServiceInfo.name);
        }
    }

    public synchronized void addReceiver(ActivityInfo stubReceiverInfo, ActivityInfo pluginReceiverInfo) {
        if (!mPluginPackages.contains(pluginReceiverInfo.packageName)) {
            mPluginPackages.add(pluginReceiverInfo.packageName);
        }
        if (!mPluginProcesses.contains(pluginReceiverInfo.processName)) {
            mPluginProcesses.add(pluginReceiverInfo.processName);
        }

        ArrayList<ActivityInfo> stubList = mRunningStubReceivers.get(stubReceiverInfo.name);
        if (stubList == null) {
            stubList = new ArrayList<>();
            mRunningStubReceivers.put(stubReceiverInfo.name, stubList);
        }
        boolean notContain = true;
        for (ActivityInfo info : stubList) {
            if (TextUtils.equals(info.packageName, pluginReceiverInfo.packageName) && TextUtils.equals(info.name, pluginReceiverInfo.name)) {
                notContain = false;
                break;
            }
        }
        if (notContain) {
            stubList.add(pluginReceiverInfo);
        }
    }

    public synchronized void removeReceiver(ActivityInfo stubReceiverInfo, ActivityInfo pluginReceiverInfo) {
        ArrayList<ActivityInfo> list = mRunningStubReceivers.get(stubReceiverInfo.name);
        if (list != null && list.size() > 0) {
            Iterator<ActivityInfo> it = list.iterator();
            while (it.hasNext()) {
                ActivityInfo info = it.next();
                if (TextUtils.equals(info.packageName, pluginReceiverInfo.packageName) && TextUtils.equals(info.name, pluginReceiverInfo.name)) {
                    it.remove();
                }
            }
        }

        if (list != null && list.size() == 0) {
            mRunningStubReceivers.remove(stubReceiverInfo.name);
        }
    }

    public synchronized  void addProvider(ProviderInfo stubProviderInfo, ProviderInfo pluginProviderInfo) {
        if (!mPluginPackages.contains(pluginProviderInfo.packageName)) {
            mPluginPackages.add(pluginProviderInfo.packageName);
        }

        if (!mPluginProcesses.contains(pluginProviderInfo.processName)) {
            mPluginProcesses.add(pluginProviderInfo.processName);
        }

        ArrayList<ProviderInfo> stubList = mRunningStubProviders.get(stubProviderInfo.name);
        if (stubList == null) {
            stubList = new ArrayList<>();
            mRunningStubProviders.put(stubProviderInfo.name, stubList);
        }

        boolean notContain = true;
        for (ProviderInfo info : stubList) {
            if (TextUtils.equals(info.packageName, pluginProviderInfo.packageName) && TextUtils.equals(info.name, pluginProviderInfo.name)) {
                notContain = false;
                break;
            }
        }

        if (notContain) {
            stubList.add(pluginProviderInfo);
        }
    }

    /**
     * Clears per-run state but keeps the stub maps, mStubProcessName and mMainProcess, so the
     * record can serve a new process on the same stub process.
     */
    public synchronized void reset() {
        mPid = 0;
        mPluginProcesses.clear();
        mPluginPackages.clear();
        mRunningStubActivities.clear();
        mRunningStubServices.clear();
        mRunningStubProviders.clear();
        mRunningStubReceivers.clear();
        mDeathRecipient = null;
    }

    public synchronized boolean canRunHere(ComponentInfo pluginComponent, PluginActivityManagerProvider.ProcessMap providerProcessMap) {
        // A component without a process name can never be placed.
        if (pluginComponent == null || TextUtils.isEmpty(pluginComponent.processName) || providerProcessMap == null) {
            return false;
        }
        //主进程中的第一个插件组件要和stub指定的进程匹配，
        //其他插件组件要和进程中已经运行过的插件进程匹配
        if (mPluginPackages.isEmpty() && mPluginProcesses.isEmpty()) {
            // With nothing hosted yet, a non-main stub process accepts any component. The main
            // process defers to isMatch with its own stub name and the component's process.
            return mMainProcess ? providerProcessMap.isMatch(mStubProcessName, pluginComponent.processName) : true;
        } else if (!mPluginPackages.contains(pluginComponent.packageName) || !mPluginProcesses.contains(pluginComponent.processName)) {
            List<String> pluginProcess = new ArrayList<>();
            pluginProcess.add(pluginComponent.processName);
            pluginProcess.addAll(mPluginProcesses);
            return providerProcessMap.isMatch(pluginProcess);
        }
        // Both the package and the process have been seen here before, so the component is
        // accepted without consulting the map.
        return true;
    }

    public synchronized boolean canUse(ActivityInfo stubActivityInfo, ActivityInfo pluginActivity) {
        ActivityInfo info = mRunningStubActivities.get(stubActivityInfo.name);
        // A slot is usable when empty or already held by the same package and name; any other
        // occupant rejects it.
        if (info != null && !(TextUtils.equals(info.packageName, pluginActivity.packageName) && TextUtils.equals(info.name, pluginActivity.name))) {
            return false;
        }
        return true;
    }

}
