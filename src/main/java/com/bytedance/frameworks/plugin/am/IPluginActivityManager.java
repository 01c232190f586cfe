/*
 * Call set for the plugin activity manager, with one transaction code per method. The codes are
 * chained so they run 1 through 18 in declaration order. The dispatcher in
 * PluginActivityManagerNative switches on them, so inserting or reordering a constant renumbers
 * every later code, and both ends of a call must be built from the same list.
 */
package com.bytedance.frameworks.plugin.am;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import java.util.List;

public interface IPluginActivityManager {

    /**
     * Codes 1 to 4 are stub selection, one per component kind.
     */
    int SELECT_STUB_ACTIVITY_TRANSACTION = 1;
    int SELECT_STUB_RECEIVER_TRANSACTION = SELECT_STUB_ACTIVITY_TRANSACTION + 1;
    int SELECT_STUB_SERVICE_TRANSACTION = SELECT_STUB_RECEIVER_TRANSACTION + 1;
    int SELECT_STUB_PROVIDER_TRANSACTION = SELECT_STUB_SERVICE_TRANSACTION + 1;

    /**
     * Codes 5 to 12 are lifecycle notifications that return nothing.
     */
    int APPLICATION_CREATED_TRANSACTION = SELECT_STUB_PROVIDER_TRANSACTION + 1;
    int ACTIVITY_CREATED_TRANSACTION = APPLICATION_CREATED_TRANSACTION + 1;
    int ACTIVITY_ON_NEW_INTENT_TRANSACTION = ACTIVITY_CREATED_TRANSACTION + 1;
    int ACTIVITY_DESTORY_TRANSACTION = ACTIVITY_ON_NEW_INTENT_TRANSACTION + 1;
    int SERVICE_CREATED_TRANSACTION = ACTIVITY_DESTORY_TRANSACTION + 1;
    int SERVICE_DESTORY_TRANSACTION = SERVICE_CREATED_TRANSACTION + 1;
    int PROVIDER_CREATED_TRANSACTION = SERVICE_DESTORY_TRANSACTION + 1;
    int RECEIVER_FINISHED_TRANSACTION = PROVIDER_CREATED_TRANSACTION + 1;

    /**
     * Codes 13 to 16 are boolean queries, sent back as an int of 1 or 0.
     */
    int IS_STUB_ACTIVITY_TRANSACTION = RECEIVER_FINISHED_TRANSACTION + 1;
    int IS_STUB_SERVICE_TRANSACTION = IS_STUB_ACTIVITY_TRANSACTION + 1;
    int IS_STUB_RECEIVER_TRANSACTION = IS_STUB_SERVICE_TRANSACTION + 1;
    int IS_STUB_PROVIDER_TRANSACTION = IS_STUB_RECEIVER_TRANSACTION + 1;

    /**
     * Codes 17 and 18 take process names as strings or a string list.
     */
    int RUN_IN_STUB_PROCESS_TRANSACTION = IS_STUB_PROVIDER_TRANSACTION + 1;
    int SHARE_STUB_PROCESS_TRANSACTION = RUN_IN_STUB_PROCESS_TRANSACTION + 1;

    ActivityInfo selectStubActivity(ActivityInfo info);

    ActivityInfo selectStubReceiver(ActivityInfo info);

    ServiceInfo selectStubService(ServiceInfo info);

    ProviderInfo selectStubProvider(ProviderInfo info);

    /**
     * appThread crosses the process boundary as a binder and is turned back into an
     * IApplicationThread by Stub.asInterface on the receiving side.
     */
    void applicationCreated(ApplicationInfo info, String processName, int pid, IApplicationThread appThread);

    void activityCreated(ActivityInfo source, ActivityInfo stub);

    void activtyOnNewIntent(ActivityInfo source, ActivityInfo stub, Intent intent);

    void activityDestory(ActivityInfo source, ActivityInfo stub);

    void serviceCreated(ServiceInfo source, ServiceInfo stub);

    void serviceDestory(ServiceInfo source, ServiceInfo stub);

    void providerCreated(ProviderInfo source, ProviderInfo stub);

    void receiverFinished(ActivityInfo source, ActivityInfo stub);

    boolean isStubActivity(ActivityInfo info);

    boolean isStubService(ServiceInfo info);

    boolean isStubReceiver(ActivityInfo info);

    boolean isStubProvider(ProviderInfo info);

    void runInStubProcess(String source, String process);

    void shareStubProcess(List<String> shareProcess);
}
