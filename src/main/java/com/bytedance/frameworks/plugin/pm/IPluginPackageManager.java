/*
 * Declares the calls of a plugin package manager: Android package-manager style lookups of
 * packages, components, intents and providers for plugin packages, plus install, delete,
 * readiness, loading and activation calls. Each call has a matching Binder transaction code, so
 * one side can pick the method by code and the other side can run it. The codes form a chain, so
 * their values depend on the order in which they are declared.
 */
package com.bytedance.frameworks.plugin.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.bytedance.frameworks.plugin.dependency.BaseAttribute;

import java.util.List;

public interface IPluginPackageManager {

	/**
	 * Codes start at IBinder.FIRST_CALL_TRANSACTION, which is 1, and each later constant adds one,
	 * so GET_PACKAGEINFO is 1, IS_PLUGIN_PACKAGE is 2, and so on. Inserting or reordering a
	 * constant shifts every code after it, so both ends of the Binder must be built from the same
	 * declaration.
	 */
	int GET_PACKAGEINFO_TRANSACTION = android.os.IBinder.FIRST_CALL_TRANSACTION;
	int IS_PLUGIN_PACKAGE_TRANSACTION = GET_PACKAGEINFO_TRANSACTION + 1;
	int GET_ACTIVITY_INFO_TRANSACTION = IS_PLUGIN_PACKAGE_TRANSACTION + 1;
	int GET_RECEIVER_INFO_TRANSACTION = GET_ACTIVITY_INFO_TRANSACTION + 1;
	int GET_SERVICE_INFO_TRANSACTION = GET_RECEIVER_INFO_TRANSACTION + 1;
	int GET_PROVIDER_INFO_TRANSACTION = GET_SERVICE_INFO_TRANSACTION + 1;
	int RESOLVE_INTENT_TRANSACTION = GET_PROVIDER_INFO_TRANSACTION + 1;
	int QUERY_INTENT_ACTIVITIES_TRANSACTION = RESOLVE_INTENT_TRANSACTION + 1;
	int QUERY_INTENT_RECEIVERS_TRANSACTION = QUERY_INTENT_ACTIVITIES_TRANSACTION + 1;
	int RESOLVE_SERVICE_TRANSACTION = QUERY_INTENT_RECEIVERS_TRANSACTION + 1;
	int QUERY_INTENT_SERVICES_TRANSACTION = RESOLVE_SERVICE_TRANSACTION + 1;
	int QUERY_INTENT_PROVIDERS_TRANSACTION = QUERY_INTENT_SERVICES_TRANSACTION + 1;
	int RESOLVE_CONTENT_PROVIDER_TRANSACTION = QUERY_INTENT_PROVIDERS_TRANSACTION + 1;
	int GET_APPLICATION_INFO_TRANSACTION = RESOLVE_CONTENT_PROVIDER_TRANSACTION + 1;
	int INSTALL_PACKAGE_TRANSACTION = GET_APPLICATION_INFO_TRANSACTION + 1;
	int DELETE_PACKAGE_TRANSACTION = INSTALL_PACKAGE_TRANSACTION + 1;
	int CHECK_PLUGIN_INSTALLED_TRANSACTION = DELETE_PACKAGE_TRANSACTION + 1;
	int GET_PROVIDERS_TRANSACTION = CHECK_PLUGIN_INSTALLED_TRANSACTION + 1;
	int GET_INSTALLED_PLUGIN_VERSION_TRANSACTION = GET_PROVIDERS_TRANSACTION + 1;
	int GET_INSTALLED_PACKAGENAMES_TRANSACTION = GET_INSTALLED_PLUGIN_VERSION_TRANSACTION + 1;
	int SHARE__RESOURCES_TRANSACTION = GET_INSTALLED_PACKAGENAMES_TRANSACTION + 1;
	int IS_READY_TRANSACTION = SHARE__RESOURCES_TRANSACTION + 1;
	int WAIT_FOR_READY_TRANSACTION = IS_READY_TRANSACTION + 1;
	int TRY_LOAD_TRANSACTION = WAIT_FOR_READY_TRANSACTION + 1;
	int GET_EXISTED_PLUGIN_PACKAGE_NAMES_TRANSACTION = TRY_LOAD_TRANSACTION + 1;
	int GET_PLUGIN_BASE_ATTRIBUTE_TRANSACTION = GET_EXISTED_PLUGIN_PACKAGE_NAMES_TRANSACTION + 1;
	int GET_ALL_PLUGIN_BASE_ATTRIBUTE_TRANSACTION = GET_PLUGIN_BASE_ATTRIBUTE_TRANSACTION + 1;
	int ACTIVATE_TRANSACTION = GET_ALL_PLUGIN_BASE_ATTRIBUTE_TRANSACTION + 1;
	int GET_KING_PLUGIN_PACKAGENAME_TRANSACTION = ACTIVATE_TRANSACTION + 1;
	int GENERATE_CONTEXT_PACKAGE_NAME_TRANSACTION = GET_KING_PLUGIN_PACKAGENAME_TRANSACTION + 1;
	/**
	 * Last link of the chain: 31 constants from 1 give IS_STANDALONE the value 31, and a new code
	 * appended after it leaves all existing values unchanged.
	 */
	int IS_STANDALONE_TRANSACTION = GENERATE_CONTEXT_PACKAGE_NAME_TRANSACTION + 1;

	PackageInfo getPackageInfo(String packageName, int flags);

	boolean isPluginPackage(String packageName);

	/**
	 * The four component lookups take a full ComponentName plus flags, and receivers come back as
	 * ActivityInfo, as the Android framework reports them.
	 */
	ActivityInfo getActivityInfo(ComponentName component, int flags);

	ActivityInfo getReceiverInfo(ComponentName component, int flags);

	ServiceInfo getServiceInfo(ComponentName component, int flags);

	ProviderInfo getProviderInfo(ComponentName component, int flags);

	/**
	 * The resolve methods return one ResolveInfo, while the query methods return a list, and all
	 * take the intent together with its resolved MIME type.
	 */
	ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags);

	List<ResolveInfo> queryIntentActivities(Intent intent,
			String resolvedType, int flags);

	List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType,
			int flags);

	ResolveInfo resolveService(Intent intent, String resolvedType, int flags);

	List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType,
			int flags);

	List<ResolveInfo> queryIntentProviders(Intent intent, String resolvedType,
			int flags);

	/**
	 * Providers can be found by name here, by intent through queryIntentProviders, or by process,
	 * meta-data and uid through getProviders.
	 */
	ProviderInfo resolveContentProvider(String name, int flags);

	ApplicationInfo getApplicationInfo(String packageName, int flags);

	/**
	 * Install and delete report their outcome as an int result, so callers read success or failure
	 * from the returned value.
	 */
	int installPackage(String oriApkPath, boolean copyToData, int installFlags);

	int deletePackage(String packageName, int flags);

	boolean checkPluginInstalled(String packageName);

	List<ProviderInfo> getProviders(String processName, String metaData,
			int uid);

	int getInstalledPluginVersion(String packageName);

	List<String> getInstalledPackageNames();

	boolean shareResources(String packageName);

	/**
	 * isReady answers at once, while waitForReady returns no result, so callers that need a ready
	 * manager can either poll or block.
	 */
	boolean isReady();

	void waitForReady();

	void tryLoad(String packageName);

	List<String> getExistedPluginPackageNames();

	/**
	 * BaseAttribute is the same type returned for one package here and for every plugin by
	 * getAllPluginBaseAttribute.
	 */
	BaseAttribute getPluginBaseAttribute(String packageName);

	List<BaseAttribute> getAllPluginBaseAttribute();

	void activate(String packageName);

	String getKingPluginPackageName();

	String generateContextPackageName(String original);

	boolean isStandalone(String packageName);
}
