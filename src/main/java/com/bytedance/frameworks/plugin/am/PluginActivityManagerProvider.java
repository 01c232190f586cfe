/*
 * Tracks which stub processes of the host app run plugin components, and picks a stub activity,
 * receiver, service or provider for each plugin component. A background init scans the host
 * package for stub components and groups them by process name into spare ProcessRecords. Each
 * select call first runs a gc pass and drops dead processes, then tries a mapped or same-named
 * busy process, then a same-named spare one, then any busy or spare record that accepts the
 * target; a spare record it uses moves to the busy map. Lifecycle callbacks record pids, running
 * components and binder death links, and records go back to the spare map when their process is
 * gone. The is-stub and select methods block until init has finished; they and the lifecycle
 * callbacks are synchronized on this object.
 */
package com.bytedance.frameworks.plugin.am;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frameworks.plugin.PluginApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class PluginActivityManagerProvider extends PluginActivityManagerNative {
    private static final String TAG = PluginActivityManagerProvider.class.getSimpleName();

    /**
     * 空闲的stub进程延时杀掉，延时30s
     */
    private static final int KILL_PROCESS_DELAY = 30 * 1000;

    /**
     * Message type kept in bits 24 to 31 of Message.what, with the pid in the low 24 bits, so one
     * what value names both the action and its process and can later be cancelled by
     * removeMessages with the same value.
     */
    private static final int MESSAGE_KILL_PROCESS = 1;

    /**
     * message.what 中消息类型所在的位移，低24位为pid
     */
    private static final int SHIFT = 24;

    /**
     * 空闲可用的stub进程
     */
    final TreeMap<String, ProcessRecord> mSpareStubProcesses = new TreeMap<String, ProcessRecord>();
    /**
     * 正在使用的stub进程
     */
    final TreeMap<String, ProcessRecord> mBusyStubProcesses = new TreeMap<String, ProcessRecord>();
    /**
     * Target-to-stub process rules and the groups of processes allowed to share a stub process,
     * filled through runInStubProcess and shareStubProcess and read by every select method.
     */
    final ProcessMap mProcessMap = new ProcessMap();

    /**
     * Monitor that init() notifies and waitFor() waits on; it is separate from this object's
     * monitor, so init can finish while a synchronized caller is blocked in waitFor.
     */
    final Object mWaitLock = new Object();
    /**
     * Set only after init has filled the spare map, so a thread that reads true from this atomic
     * flag also sees those map entries.
     */
    AtomicBoolean mInited = new AtomicBoolean(false);

    /**
     * Runs queued delayed kills. Example: pid 12345 is sent as what = 12345 | (1 << 24) =
     * 16789561; (16789561 >> 24) & 0xff gives 1 and 16789561 & 0xffffff gives 12345 back. This
     * split only holds while the pid is below 16777216.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch ((msg.what >> SHIFT) & 0xff) {
                case MESSAGE_KILL_PROCESS:
                    int pid = msg.what & 0x00ffffff;
                    ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                    if (am != null) {
                        // The pid is checked against the running list first, so a kill for a
                        // process that already exited does nothing.
                        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                            if (info.pid == pid) {
                                try {
                                    // The handler runs outside the provider's synchronized
                                    // methods, so it takes the same lock before reading the busy
                                    // map.
                                    synchronized (PluginActivityManagerProvider.this) {
                                        ProcessRecord record = mBusyStubProcesses.get(info.processName);
                                        if (record != null) {
                                            // Kills every process with the record's name but
                                            // leaves the record in the busy map; a later
                                            // ensureStubProcessAlive or binderDied moves it back
                                            // to the spare map.
                                            ensureStubProcessDied(record);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                break;
                            }
                        }
                    }
            }
        };
    };

    /**
     * Keeps onCreate short: only the app context is set here, and the package manager scan runs on
     * a pool thread.
     */
    @Override
    public boolean onCreate() {
        // Fills the shared app context only if no one has set it yet.
        if (PluginApplication.getAppContext() == null) {
            PluginApplication.setAppContext(getContext());
        }
        PluginActivityManagerNative.getDefault();
        // init runs off the calling thread; methods that need its results block in waitFor until
        // mInited is set.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                init();
            }
        });
        return super.onCreate();
    }

    /**
     * Builds the spare map from the host package: activities, receivers and services that answer
     * the stub action and category, plus providers whose authority or description marks them as
     * stubs. Each component joins the ProcessRecord of its process name, so one record can hold
     * stub components of all four kinds.
     */
    final void init() {
        Intent query = new Intent();
        query.setAction("com.intent.action.ACTION_STUB_PLUGIN");
        query.addCategory("com.intent.category.PLUGIN_DEFAULT");
        // 显式启动
        query.setPackage(getContext().getPackageName());

        // 找到所有的stub进程
        List<ResolveInfo> activities = getContext().getPackageManager().queryIntentActivities(query, 0);
        // Get-or-create per process name; if two entries share a class name, the first one found
        // is kept.
        if (activities != null && activities.size() > 0) {
            for (ResolveInfo info : activities) {
                ActivityInfo aInfo = info.activityInfo;
                ProcessRecord record = mSpareStubProcesses.get(aInfo.processName);
                if (record == null) {
                    record = new ProcessRecord(aInfo.processName);
                    mSpareStubProcesses.put(aInfo.processName, record);
                }
                if (!record.mStubActivities.containsKey(aInfo.name)) {
                    record.mStubActivities.put(aInfo.name, aInfo);
                }
            }
        }

        // Same grouping as above, with the stub receivers put into each record's receiver map.
        List<ResolveInfo> receivers = getContext().getPackageManager().queryBroadcastReceivers(query, 0);
        if (receivers != null && receivers.size() > 0) {
            for (ResolveInfo info : receivers) {
                ActivityInfo aInfo = info.activityInfo;
                ProcessRecord record = mSpareStubProcesses.get(aInfo.processName);
                if (record == null) {
                    record = new ProcessRecord(aInfo.processName);
                    mSpareStubProcesses.put(aInfo.processName, record);
                }
                if (!record.mStubReceivers.containsKey(aInfo.name)) {
                    record.mStubReceivers.put(aInfo.name, aInfo);
                }
            }
        }

        // Same grouping again for stub services, read from serviceInfo instead of activityInfo.
        List<ResolveInfo> services = getContext().getPackageManager().queryIntentServices(query, 0);
        if (services != null && services.size() > 0) {
            for (ResolveInfo info : services) {
                ServiceInfo sInfo = info.serviceInfo;
                ProcessRecord record = mSpareStubProcesses.get(sInfo.processName);
                if (record == null) {
                    record = new ProcessRecord(sInfo.processName);
                    mSpareStubProcesses.put(sInfo.processName, record);
                }
                if (!record.mStubServices.containsKey(sInfo.name)) {
                    record.mStubServices.put(sInfo.name, sInfo);
                }
            }
        }

        try {
            // Providers can't be found with an intent query, so the whole provider list of the
            // host package is read and filtered.
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = pInfo.providers;
            if (providers != null && providers.length > 0) {
                for (ProviderInfo info : providers) {
                    // A provider counts as a stub if its authority fits the package-based pattern,
                    // e.g. for package host.pkg the authority host.pkg.stub.P1.STUB_AUTHORITY
                    // fits, or if its description resource resolves to the stub provider class
                    // name.
                    if ((info.authority != null && info.authority.matches(String.format("%s.stub.[_a-zA-Z0-9]+.STUB_AUTHORITY", getContext().getPackageName()))) ||
                            (info.descriptionRes != 0 && TextUtils.equals(getContext().getString(info.descriptionRes), "com.bytedance.frameworks.plugin.stub.StubContentProvider"))) {

                        ProcessRecord record = mSpareStubProcesses.get(info.processName);
                        if (record == null) {
                            record = new ProcessRecord(info.processName);
                            mSpareStubProcesses.put(info.processName, record);
                        }
                        if (!record.mStubProviders.containsKey(info.name)) {
                            record.mStubProviders.put(info.name, info);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // impossible
        }
        // The flag is set before notifyAll, so a waiter woken here sees true and leaves its loop.
        mInited.set(true);
        synchronized (mWaitLock) {
            mWaitLock.notifyAll();
        }
    }

    /**
     * Blocks the caller until init has finished. An interrupt ends the wait early, and the caller
     * then goes on with whatever the maps hold at that moment.
     */
    private void waitFor() {
        // Fast path without taking mWaitLock once init is done.
        if (!mInited.get()) {
            synchronized (mWaitLock) {
                try {
                    // 在锁内重新检查，避免错过init()的notifyAll
                    while (!mInited.get()) {
                        mWaitLock.wait();
                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /* Stub Activity管理 */

    @Override
    public synchronized boolean isStubActivity(ActivityInfo info) {
        // Looks up by class name only, first in busy records and then in spare ones; a name that
        // no stub record declares gives false.
        waitFor();
        for (ProcessRecord record : mBusyStubProcesses.values()) {
            if (record.mStubActivities.get(info.name) != null) return true;
        }

        for (ProcessRecord record : mSpareStubProcesses.values()) {
            if (record.mStubActivities.get(info.name) != null) return true;
        }
        return false;
    }

    /**
     * Same busy-then-spare name lookup as isStubActivity, over each record's stub services.
     */
    @Override
    public synchronized boolean isStubService(ServiceInfo info) {
        waitFor();
        for (ProcessRecord record : mBusyStubProcesses.values()) {
            if (record.mStubServices.get(info.name) != null) return true;
        }

        for (ProcessRecord record : mSpareStubProcesses.values()) {
            if (record.mStubServices.get(info.name) != null) return true;
        }
        return false;
    }

    /**
     * Same busy-then-spare name lookup, over each record's stub receivers.
     */
    @Override
    public synchronized boolean isStubReceiver(ActivityInfo info) {
        waitFor();
        for (ProcessRecord record : mBusyStubProcesses.values()) {
            if (record.mStubReceivers.get(info.name) != null) return true;
        }

        for (ProcessRecord record : mSpareStubProcesses.values()) {
            if (record.mStubReceivers.get(info.name) != null) return true;
        }
        return false;
    }

    /**
     * Same busy-then-spare name lookup, over each record's stub providers.
     */
    @Override
    public synchronized boolean isStubProvider(ProviderInfo info) {
        waitFor();
        for (ProcessRecord record : mBusyStubProcesses.values()) {
            if (record.mStubProviders.get(info.name) != null) return true;
        }

        for (ProcessRecord record : mSpareStubProcesses.values()) {
            if (record.mStubProviders.get(info.name) != null) return true;
        }
        return false;
    }

    /**
     * Not synchronized on this object, since ProcessMap guards its own state.
     */
    @Override
    public void runInStubProcess(String target, String stubProcess) {
        mProcessMap.runInStubProcess(target, stubProcess);
    }

    /**
     * Also delegated without this object's lock; ProcessMap keeps only groups of two or more
     * names.
     */
    @Override
    public void shareStubProcess(List<String> processes) {
        mProcessMap.shareStubProcess(processes);
    }

    /**
     * Picks a stub activity in five steps: the busy process named by bestMatch, then the spare one
     * of that name, then any busy process whose record accepts the target, then the first
     * accepting spare process in name order, else null. Reusing a busy process cancels its pending
     * kill; taking a spare one first kills any leftover process with its name and moves the record
     * to the busy map.
     */
    @Override
    public synchronized ActivityInfo selectStubActivity(ActivityInfo target) {
        waitFor();
        // The gc pass runs before the search, so idle busy processes can get a delayed kill queued
        // that the reuse steps below cancel again.
        scheduleGc();
        // Dead busy processes go back to the spare map before the search, so a dead process is
        // never picked as busy.
        ensureStubProcessAlive();

        // With no rule for the target's process, its own name is tried, so a target that already
        // names a stub process goes straight to it.
        String bestMatch = mProcessMap.bestMatch(target.processName);
        if (TextUtils.isEmpty(bestMatch)) bestMatch = target.processName;

        if (!TextUtils.isEmpty(bestMatch)) {
            ActivityInfo result = null;
            // 在繁忙进程中找到合适的stub进程
            ProcessRecord busyProcess = mBusyStubProcesses.get(bestMatch);
            if (busyProcess != null) {
                result = busyProcess.selectStubActivity(target);
                if (result != null) {
                    // removeMessages drops every queued kill with this what, so kills queued by
                    // several gc passes are all cancelled.
                    mHandler.removeMessages(busyProcess.mPid | (MESSAGE_KILL_PROCESS << SHIFT));
                    return result;
                }
            }

            // 在空闲进程中找到合适的stub进程
            ProcessRecord spareProcess = mSpareStubProcesses.get(bestMatch);
            if (spareProcess != null) {
                result = spareProcess.selectStubActivity(target);
                // The spare process is killed before use so the stub starts in a fresh process;
                // the record then moves to the busy map.
                ensureStubProcessDied(spareProcess);
                mSpareStubProcesses.remove(spareProcess.mStubProcessName);
                mBusyStubProcesses.put(spareProcess.mStubProcessName, spareProcess);
                // This return is taken whenever a spare record has the matching name, even if it
                // offered no stub, so the later steps are skipped.
                return result;
            }
        }

        // 是否可以在原有任意一个进程中运行
        for (ProcessRecord busyProcess : mBusyStubProcesses.values()) {
            // canRunHere receives the process map so it can check shared groups; a busy record
            // that accepts but offers no free stub is passed over.
            if (busyProcess.canRunHere(target, mProcessMap)) {
                ActivityInfo result = busyProcess.selectStubActivity(target);
                if (result != null) {
                    mHandler.removeMessages(busyProcess.mPid | (MESSAGE_KILL_PROCESS << SHIFT));
                    return result;
                }
            }
        }

        // 从空闲列表中选择stub进程
        Iterator<Entry<String, ProcessRecord>> iterator = mSpareStubProcesses.entrySet().iterator();
        // The spare map is a TreeMap, so spare processes are tried in ascending process-name
        // order.
        while (iterator.hasNext()) {
            Entry<String, ProcessRecord> entry = iterator.next();
            ProcessRecord record = entry.getValue();
            if (record.canRunHere(target, mProcessMap)) {
                ActivityInfo result = record.selectStubActivity(target);
                ensureStubProcessDied(record);
                // Removing through the iterator keeps the iteration over the spare map valid while
                // the record moves to the busy map.
                iterator.remove();
                mBusyStubProcesses.put(record.mStubProcessName, record);
                return result;
            }
        }
        return null;
    }

    /**
     * Same five-step search as selectStubActivity, asking each record for a stub receiver.
     */
    @Override
    public synchronized ActivityInfo selectStubReceiver(ActivityInfo target) {
        waitFor();
        scheduleGc();
        ensureStubProcessAlive();

        String bestMatch = mProcessMap.bestMatch(target.processName);
        if (TextUtils.isEmpty(bestMatch)) bestMatch = target.processName;

        if (!TextUtils.isEmpty(bestMatch)) {
            ActivityInfo result = null;
            // 在繁忙进程中找到合适的stub进程
            ProcessRecord busyProcess = mBusyStubProcesses.get(bestMatch);
            if (busyProcess != null) {
                result = busyProcess.selectStubReceiver(target);
                if (result != null) {
                    mHandler.removeMessages(busyProcess.mPid | (MESSAGE_KILL_PROCESS << SHIFT));
                    return result;
                }
            }

            // 在空闲进程中找到合适的stub进程
            ProcessRecord spareProcess = mSpareStubProcesses.get(bestMatch);
            if (spareProcess != null) {
                result = spareProcess.selectStubReceiver(target);
                ensureStubProcessDied(spareProcess);
                mSpareStubProcesses.remove(spareProcess.mStubProcessName);
                mBusyStubProcesses.put(spareProcess.mStubProcessName, spareProcess);
                return result;
            }
        }

        // 是否可以在原有任意一个进程中运行
        for (ProcessRecord busyProcess : mBusyStubProcesses.values()) {
            if (busyProcess.canRunHere(target, mProcessMap)) {
                ActivityInfo result = busyProcess.selectStubReceiver(target);
                if (result != null) {
                    mHandler.removeMessages(busyProcess.mPid | (MESSAGE_KILL_PROCESS << SHIFT));
                    return result;
                }
            }
        }

        // 从空闲列表中选择stub进程
        Iterator<Entry<String, ProcessRecord>> iterator = mSpareStubProcesses.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, ProcessRecord> entry = iterator.next();
            ProcessRecord record = entry.getValue();
            if (record.canRunHere(target, mProcessMap)) {
                ActivityInfo result = record.selectStubReceiver(target);
                ensureStubProcessDied(record);
                iterator.remove();
                mBusyStubProcesses.put(record.mStubProcessName, record);
                return result;
            }
        }
        return null;
    }

    /**
     * Same five-step search as selectStubActivity, asking each record for a stub service.
     */
    @Override
    public synchronized ServiceInfo selectStubService(ServiceInfo target) {
        waitFor();
        scheduleGc();
        ensureStubProcessAlive();

        String bestMatch = mProcessMap.bestMatch(target.processName);
        if (TextUtils.isEmpty(bestMatch)) bestMatch = target.processName;

        if (!TextUtils.isEmpty(bestMatch)) {
            ServiceInfo result = null;
            // 在繁忙进程中找到合适的stub进程
            ProcessRecord busyProcess = mBusyStubProcesses.get(bestMatch);
            if (busyProcess != null) {
                result = busyProcess.selectStubService(target);
                if (result != null) {
                    mHandler.removeMessages(busyProcess.mPid | (MESSAGE_KILL_PROCESS << SHIFT));
                    return result;
                }
            }

            // 在空闲进程中找到合适的stub进程
            ProcessRecord spareProcess = mSpareStubProcesses.get(bestMatch);
            if (spareProcess != null) {
                result = spareProcess.selectStubService(target);
                ensureStubProcessDied(spareProcess);
                mSpareStubProcesses.remove(spareProcess.mStubProcessName);
                mBusyStubProcesses.put(spareProcess.mStubProcessName, spareProcess);
                return result;
            }
        }

        // 是否可以在原有任意一个进程中运行
        for (ProcessRecord busyProcess : mBusyStubProcesses.values()) {
            if (busyProcess.canRunHere(target, mProcessMap)) {
                ServiceInfo result = busyProcess.selectStubService(target);
                if (result != null) {
                    mHandler.removeMessages(busyProcess.mPid | (MESSAGE_KILL_PROCESS << SHIFT));
                    return result;
                }
            }
        }

        // 从空闲列表中选择stub进程
        Iterator<Entry<String, ProcessRecord>> iterator = mSpareStubProcesses.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, ProcessRecord> entry = iterator.next();
            ProcessRecord record = entry.getValue();
            if (record.canRunHere(target, mProcessMap)) {
                ServiceInfo result = record.selectStubService(target);
                ensureStubProcessDied(record);
                iterator.remove();
                mBusyStubProcesses.put(record.mStubProcessName, record);
                return result;
            }
        }
        return null;
    }

    /**
     * Same five-step search as selectStubActivity, asking each record for a stub provider.
     */
    @Override
    public synchronized ProviderInfo selectStubProvider(ProviderInfo target) {
        waitFor();
        scheduleGc();
        ensureStubProcessAlive();

        String bestMatch = mProcessMap.bestMatch(target.processName);
        if (TextUtils.isEmpty(bestMatch)) bestMatch = target.processName;

        if (!TextUtils.isEmpty(bestMatch)) {
            ProviderInfo result = null;
            // 在繁忙进程中找到合适的stub进程
            ProcessRecord busyProcess = mBusyStubProcesses.get(bestMatch);
            if (busyProcess != null) {
                result = busyProcess.selectStubProvider(target);
                if (result != null) {
                    mHandler.removeMessages(busyProcess.mPid | (MESSAGE_KILL_PROCESS << SHIFT));
                    return result;
                }
            }

            // 在空闲进程中找到合适的stub进程
            ProcessRecord spareProcess = mSpareStubProcesses.get(bestMatch);
            if (spareProcess != null) {
                result = spareProcess.selectStubProvider(target);
                ensureStubProcessDied(spareProcess);
                mSpareStubProcesses.remove(spareProcess.mStubProcessName);
                mBusyStubProcesses.put(spareProcess.mStubProcessName, spareProcess);
                return result;
            }
        }

        // 是否可以在原有任意一个进程中运行
        for (ProcessRecord busyProcess : mBusyStubProcesses.values()) {
            if (busyProcess.canRunHere(target, mProcessMap)) {
                ProviderInfo result = busyProcess.selectStubProvider(target);
                if (result != null) {
                    mHandler.removeMessages(busyProcess.mPid | (MESSAGE_KILL_PROCESS << SHIFT));
                    return result;
                }
            }
        }

        // 从空闲列表中选择stub进程
        Iterator<Entry<String, ProcessRecord>> iterator = mSpareStubProcesses.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, ProcessRecord> entry = iterator.next();
            ProcessRecord record = entry.getValue();
            if (record.canRunHere(target, mProcessMap)) {
                ProviderInfo result = record.selectStubProvider(target);
                ensureStubProcessDied(record);
                iterator.remove();
                mBusyStubProcesses.put(record.mStubProcessName, record);
                return result;
            }
        }
        return null;
    }

    /* Application管理 */

    @Override
    public synchronized void applicationCreated(ApplicationInfo target,
                                                String stubProcess, int pid, IApplicationThread appThread) {
        // Called when a stub process has started a plugin's application. A busy record with the
        // same stub process name that already lists the package gets the pid; otherwise a spare
        // record with that name gets the pid and moves to the busy map. A busy record with this
        // name but without the package is left unchanged, since the spare lookup then finds
        // nothing.
        Log.d(TAG, String.format("application created in process of %d", pid));
        for (ProcessRecord busyProcess : mBusyStubProcesses.values()) {
            if (busyProcess.mPluginPackages.contains(target.packageName)
                    && TextUtils.equals(stubProcess, busyProcess.mStubProcessName)) {
                busyProcess.mPid = pid;
                // No death link is made when there is no app thread or the application runs in
                // this same process.
                if (appThread != null && pid != Process.myPid()) {
                    // Links at most once per record, so repeated calls don't add more recipients
                    // to the same binder.
                    if (busyProcess.mDeathRecipient == null) {
                        try {
                            AppDeathRecipient deathRecipient = new AppDeathRecipient(appThread, stubProcess, pid);
                            appThread.asBinder().linkToDeath(deathRecipient, 0);
                            busyProcess.mDeathRecipient = deathRecipient;
                        } catch (RemoteException e) {
                        }
                    }
                }
                // Returning here keeps the spare lookup below from also running for this call.
                return;
            }
        }

        // Spare records are keyed by stub process name, so only a name found in init is accepted
        // here.
        ProcessRecord record = mSpareStubProcesses.get(stubProcess);
        if (record != null) {
            record.mPid = pid;
            mSpareStubProcesses.remove(stubProcess);
            mBusyStubProcesses.put(record.mStubProcessName, record);

            if (appThread != null && pid != Process.myPid()) {
                if (record.mDeathRecipient == null) {
                    try {
                        AppDeathRecipient deathRecipient = new AppDeathRecipient(appThread, stubProcess, pid);
                        appThread.asBinder().linkToDeath(deathRecipient, 0);
                        record.mDeathRecipient = deathRecipient;
                    } catch (RemoteException e) {
                    }
                }
            }
        }
    }

    /* 组件管理 */

    @Override
    public synchronized void activityCreated(ActivityInfo stub, ActivityInfo target) {
        // Records the activity in its stub process's busy record unless it is already listed, then
        // starts KeepAlive when that record is not the main process. Calls for a process that is
        // not busy change nothing.
        Log.d(TAG, String.format("Activity for %s is created", target.name));
        ProcessRecord record = mBusyStubProcesses.get(stub.processName);
        if (record != null) {
            if (!record.hasRunningActivity(target)) {
                record.addActivity(stub, target);
            }
        }
        if (record != null && !record.mMainProcess) {
            KeepAlive.start();
        }
    }

    /**
     * Only logs; no record state changes on a new intent.
     */
    @Override
    public synchronized void activtyOnNewIntent(ActivityInfo stub, ActivityInfo target, Intent newIntent) {
        Log.d(TAG, String.format("Activity for %s is onNewIntent", target.name));
    }

    /**
     * Removes the activity from its busy record, then stops KeepAlive once no record outside the
     * main process lists a running activity, and runs a gc pass so the process can be freed.
     */
    @Override
    public synchronized void activityDestory(ActivityInfo stub, ActivityInfo target) {
        Log.d(TAG, String.format("Activity for %s is destoryed", target.name));
        ProcessRecord record = mBusyStubProcesses.get(stub.processName);
        if (record != null) {
            record.removeActivity(stub, target);
        }
        int count = 0;
        for (ProcessRecord busyProcess : mBusyStubProcesses.values()) {
            if (!busyProcess.mMainProcess) {
                count += busyProcess.mRunningStubActivities.size();
            }
        }
        if (count == 0) {
            KeepAlive.stop();
        }
        scheduleGc();
    }

    @Override
    public synchronized void serviceCreated(ServiceInfo stub, ServiceInfo target) {
        // Adds the service to its stub process's busy record unless it is already listed there; no
        // gc runs on creation.
        Log.d(TAG, String.format("Service for %s is created", target.name));
        ProcessRecord record = mBusyStubProcesses.get(stub.processName);
        if (record != null) {
            if (!record.hasRunningService(target)) {
                record.addService(stub, target);
            }
        }
    }

    /**
     * Removes the service from its record, then a gc pass can stop idle stub services and queue a
     * kill for an empty process.
     */
    @Override
    public synchronized void serviceDestory(ServiceInfo stub, ServiceInfo target) {
        Log.d(TAG, String.format("Service for %s is destoryed", target.name));
        ProcessRecord record = mBusyStubProcesses.get(stub.processName);
        if (record != null) {
            record.removeService(stub, target);
        }
        scheduleGc();
    }

    /**
     * Only logs; running providers are not recorded here.
     */
    @Override
    public synchronized void providerCreated(ProviderInfo stub, ProviderInfo target) {
        Log.d(TAG, String.format("Provider for %s is created", target.name));
    }

    /**
     * Removes the finished receiver from its busy record and runs a gc pass like the destroy
     * callbacks.
     */
    @Override
    public synchronized void receiverFinished(ActivityInfo stub, ActivityInfo target) {
        Log.d(TAG, String.format("Receiver for %s is finished", target.name));
        ProcessRecord record = mBusyStubProcesses.get(stub.processName);
        if (record != null) {
            record.removeReceiver(stub, target);
        }
        scheduleGc();
    }

    /**
     * 检查繁忙的stub进程是否还存活，已被杀掉的进程重置后放回空闲列表
     */
    private void ensureStubProcessAlive() {
        // With no busy records there is nothing to check, so the process list is not fetched.
        if (mBusyStubProcesses.isEmpty()) return;
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<RunningAppProcessInfo> procs = am.getRunningAppProcesses();
            // Process names, not pids, are compared, because busy records are keyed by stub
            // process name.
            Set<String> aliveProcesses = new HashSet<String>();
            for (RunningAppProcessInfo info : procs) {
                aliveProcesses.add(info.processName);
            }

            Iterator<Entry<String, ProcessRecord>> iterator = mBusyStubProcesses.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, ProcessRecord> entry = iterator.next();
                if (!aliveProcesses.contains(entry.getKey())) {
                    ProcessRecord record = entry.getValue();
                    // reset runs before the record returns to the spare map, so it is stored there
                    // in its reset state.
                    record.reset();
                    iterator.remove();
                    mSpareStubProcesses.put(entry.getKey(), record);
                    // KeepAlive stops as soon as the last busy record has gone back to the spare
                    // map.
                    if (mBusyStubProcesses.size() == 0) {
                        KeepAlive.stop();
                    }
                }
            }
        }
    }

    /**
     * 确保进程已经被杀掉
     */
    private void ensureStubProcessDied(ProcessRecord record) {
        // Kills every running process whose name equals the record's stub process name, waiting 50
        // ms after each kill; a record for the main process is never killed. Errors from kill or
        // sleep are ignored.
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && !record.mMainProcess) {
            List<RunningAppProcessInfo> procs = am.getRunningAppProcesses();
            for (RunningAppProcessInfo info : procs) {
                if (TextUtils.equals(info.processName, record.mStubProcessName)) {
                    try {
                        Process.killProcess(info.pid);
                        // The short sleep gives the killed process time to exit before the caller
                        // goes on.
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 当进程处于空闲状态时，应该怎么回收资源
     */
    private void scheduleGc() {
        // Narrows the running list to processes of this uid that name a busy record and are not
        // this process, then runs doGc on those at background, service, gone or empty importance;
        // foreground and visible processes are left alone.
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<RunningAppProcessInfo> procs = am.getRunningAppProcesses();
            Iterator<RunningAppProcessInfo> iterator = procs.iterator();
            while (iterator.hasNext()) {
                RunningAppProcessInfo info = iterator.next();
                // Removing through the iterator changes only the fetched list, not the records.
                if (info.uid != Process.myUid() || !mBusyStubProcesses.keySet().contains(info.processName) || info.pid == Process.myPid()) {
                    iterator.remove();
                }
            }

            for (RunningAppProcessInfo info : procs) {
                if (info.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                        || info.importance == RunningAppProcessInfo.IMPORTANCE_SERVICE
                        || info.importance == RunningAppProcessInfo.IMPORTANCE_GONE
                        || info.importance == RunningAppProcessInfo.IMPORTANCE_EMPTY) {
                    doGc(info);
                }
            }
        }
    }

    /**
     * 回收无用资源：
     * 1、停止没有运行中目标的stub Service；
     * 2、如果进程中没有任何运行中的Activity、Service、Receiver、Provider，发送延时消息杀掉该进程。
     */
    private void doGc(RunningAppProcessInfo info) {
        // Works only on a busy record for the process. Stops each stub service whose target list
        // is empty, then queues a kill 30 seconds (30 * 1000 ms) later when the record lists no
        // running activity, service, receiver or provider.
        ProcessRecord record = mBusyStubProcesses.get(info.processName);
        if (record == null) return;

        // The entries are copied into a new set, so removing from this copy leaves
        // record.mRunningStubServices unchanged.
        HashSet<Entry<String, ArrayList<ServiceInfo>>> runningStubServicesWarp = new HashSet<Entry<String, ArrayList<ServiceInfo>>>(record.mRunningStubServices.entrySet());
        Iterator<Entry<String, ArrayList<ServiceInfo>>> iterator = runningStubServicesWarp.iterator();
        while (iterator.hasNext()) {
            Entry<String, ArrayList<ServiceInfo>> entry = iterator.next();
            if (entry != null) {
                if (entry.getValue().size() == 0) {
                    iterator.remove();
                    for (ServiceInfo serviceInfo : record.mStubServices.values()) {
                        if (TextUtils.equals(serviceInfo.name, entry.getKey())) {
                            Intent intent = new Intent();
                            intent.setClassName(serviceInfo.packageName, serviceInfo.name);
                            // The stub service is stopped by explicit component name, built from
                            // its package and class.
                            getContext().stopService(intent);
                        }
                    }
                }
            }
        }

        if (record.mRunningStubActivities.size() == 0
                && record.mRunningStubServices.size() == 0
                && record.mRunningStubReceivers.size() == 0
                && record.mRunningStubProviders.size() == 0) {
            Message message = Message.obtain();
            // The pid the record learned in applicationCreated is preferred; a record with pid 0
            // falls back to the running pid, e.g. mPid 0 and info.pid 4321 give what 4321 | (1 <<
            // 24).
            message.what = (record.mPid != 0 ? record.mPid : info.pid) | (MESSAGE_KILL_PROCESS << SHIFT);
            // Nothing is killed now; a select that reuses the process within the delay cancels
            // this message.
            mHandler.sendMessageDelayed(message, KILL_PROCESS_DELAY);
        }
    }

    /**
     * Watches a stub process's app thread binder and frees its busy record when that binder dies.
     */
    private final class AppDeathRecipient implements IBinder.DeathRecipient {
        private IApplicationThread mAppThread;
        private String mProcessName;
        private int mPid;

        public AppDeathRecipient(IApplicationThread clientThread, String processName, int pid) {
            mAppThread = clientThread;
            mProcessName = processName;
            mPid = pid;
        }

        @Override
        public void binderDied() {
            // binderDied is called outside this object's synchronized methods, so it takes the
            // same lock before changing the maps.
            synchronized (PluginActivityManagerProvider.this) {
                int count = 0;
                Iterator<Entry<String, ProcessRecord>> iterator = mBusyStubProcesses.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, ProcessRecord> entry = iterator.next();
                    ProcessRecord value = entry.getValue();
                    // Match by pid or by stub process name, so a record is freed even if its pid
                    // was never set.
                    if (value.mPid == mPid || TextUtils.equals(value.mStubProcessName, mProcessName)) {
                        Log.d(TAG, String.format("process of %d has died", mPid));
                        value.reset();
                        iterator.remove();
                        mSpareStubProcesses.put(entry.getKey(), value);
                    } else {
                        // Counts activities in busy records that stay, including the main process,
                        // unlike the count in activityDestory.
                        count += value.mRunningStubActivities.size();
                    }
                }
                // KeepAlive stops when no busy record that stays lists a running activity.
                if (count == 0) {
                    KeepAlive.stop();
                }
            }
        }
    };

    /**
     * Holds the rules that choose stub processes: a direct target-to-stub name map and groups of
     * processes allowed to run together. All methods lock on this object, so callers need no outer
     * lock.
     */
    static final class ProcessMap {
        /**
         * Target process name to stub process name; a later call for the same target replaces the
         * earlier stub.
         */
        private final HashMap<String, String> mTargetToStub = new HashMap<String, String>();
        /**
         * Each entry is one group of process names that may share a stub process; the list object
         * itself is kept, not a copy.
         */
        private final List<Collection<String>> mSharedProcessList = new ArrayList<Collection<String>>();

        /**
         * Empty or null names are ignored, so no rule ever maps to or from an empty name.
         */
        public synchronized void runInStubProcess(String target, String stubProcess) {
            if (TextUtils.isEmpty(target) || TextUtils.isEmpty(stubProcess)) return;
            mTargetToStub.put(target, stubProcess);
        }

        /**
         * Groups of fewer than two names are ignored, since a single name needs no sharing.
         */
        public synchronized void shareStubProcess(List<String> processes) {
            if (processes == null || processes.size() < 2) return;
            mSharedProcessList.add(processes);
        }

        /**
         * Returns null for an empty target or a target with no rule, and the select methods then
         * fall back to the target's own name.
         */
        public synchronized String bestMatch(String target) {
            if (TextUtils.isEmpty(target)) return null;
            return mTargetToStub.get(target);
        }

        /**
         * Fewer than two names give false; otherwise the array is wrapped as a list for the check
         * below.
         */
        public synchronized boolean isMatch(String... processes) {
            if (processes == null || processes.length < 2) return false;
            return isMatch(Arrays.asList(processes));
        }

        /**
         * True when some stored group contains every given name. Example: with group [p1, p2, p3],
         * isMatch(p1, p3) is true and isMatch(p1, p4) is false.
         */
        public synchronized boolean isMatch(List<String> processes) {
            if (processes == null || processes.size() < 2 || mSharedProcessList.isEmpty()) return false;
            for (Collection<String> sharedProcess : mSharedProcessList) {
                if (sharedProcess != null && sharedProcess.size() >= 2) {
                    if (sharedProcess.containsAll(processes)) return true;
                }
            }
            return false;
        }
    }
}
