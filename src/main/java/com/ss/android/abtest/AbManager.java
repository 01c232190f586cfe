/*
 * Assigns the app to A/B test groups and exposes the result as comma-joined group and client
 * strings. The singleton runs init once, and only in the main process. On the same app version it
 * restores the saved layers and client keys from the "app_setting" preferences; otherwise it
 * migrates and rebuilds them from the bundled ab.json asset. A rebuild reads the filter keys
 * first. Then, for each traffic layer, it keeps a stable random number in 0..999, checks the
 * layer's filters and picks the experiment whose region holds that number, writing that
 * experiment's results into preferences. Server responses passed to extractServerConfig later
 * update the version and the client-key values and refresh the cached client string.
 */
package com.ss.android.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;

import com.bytedance.common.utility.JsonUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.ItemContainer;
import com.bytedance.module.container.ServiceManager;
import com.ss.android.common.app.AppContext;
import com.ss.android.common.app.AppSettings;
import com.ss.android.common.util.DeviceUtils;
import com.ss.android.common.util.PackageUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AbManager
{

    /**
     * Volatile so the double-checked lock in getInstance never hands out a reference to a partly
     * built instance.
     */
    private static volatile AbManager instance;

    private AppContext app;
    private String abVersion;
    /**
     * Maps each client key to a table from a selected preference value to the tag that getAbClient
     * emits; defaults given under "__default_key" are written to preferences instead and never
     * stored here.
     */
    private final Map<String, Map<String, String>> clientKeys = new HashMap<String, Map<String, String>>();
    /**
     * Traffic layers in the order read from the traffic map, each holding its layer name, chosen
     * group name and random number.
     */
    private final List<TrafficLayer> layers = new ArrayList<TrafficLayer>();
    /**
     * Set only at the end of a main-process init that found both the preferences and AppSettings;
     * while false, extractServerConfig drops its input and the getters return null unless a value
     * is already cached.
     */
    private boolean initialized;
    /**
     * Lazily built caches: abClient is cleared by notifyChanged, while abGroup is never cleared
     * once built.
     */
    private String abGroup;
    private String abClient;
    /**
     * Holds -1 until read from preferences; on a first install (last version code 0 or less) it
     * becomes the current version code, and the first_install_version filter compares against it.
     */
    private int firstInstallVersion = -1;
    private ItemContainer<DataSetObserver> observers = new ItemContainer<DataSetObserver>();

    private AbManager()
    {
        init();
    }

    /**
     * The unsynchronized check keeps later calls lock-free, and the second check inside the lock
     * stops two threads from both constructing, since the constructor runs the whole init.
     */
    public static AbManager getInstance()
    {
        if (instance == null)
        {
            synchronized (AbManager.class)
            {
                if (instance == null)
                {
                    instance = new AbManager();
                }
            }
        }
        return instance;
    }

    /**
     * Merges a server response. A differing "ab_version" replaces the cached and stored version; a
     * missing one reads as empty and so also replaces a stored version. For each known client key,
     * a non-empty "ab_settings" value that differs from the stored one is written, and absent keys
     * read as empty and are ignored. The editor is applied, and the client string recomputed, only
     * when something changed.
     */
    public void extractServerConfig(JSONObject json)
    {
        if (!initialized || json == null || json.length() <= 0)
        {
            return;
        }
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        boolean needNotify = false;
        String abVersion = json.optString("ab_version");
        if (!StringUtils.equal(abVersion, this.abVersion))
        {
            needNotify = true;
            this.abVersion = abVersion;
            editor.putString("ab_version", this.abVersion);
        }
        JSONObject settings = json.optJSONObject("ab_settings");
        // Only keys already declared in clientKeys are taken from ab_settings; any other server
        // keys are ignored.
        if (!clientKeys.isEmpty() && settings != null && settings.length() > 0)
        {
            Set<String> keys = clientKeys.keySet();
            for (String key : keys)
            {
                String value = settings.optString(key);
                if (!StringUtils.isEmpty(value))
                {
                    String localVal = preferences.getString(key, "");
                    if (!StringUtils.equal(value, localVal))
                    {
                        needNotify = true;
                        editor.putString(key, value);
                        if (Logger.debug())
                        {
                            Logger.d("AbManager", "extractServerConfig: " + key + " = " + value);
                        }
                    }
                }
            }
        }
        if (needNotify)
        {
            // apply updates the in-memory preferences at once, so notifyChanged rebuilds the
            // client string from the new values.
            editor.apply();
            notifyChanged();
        }
    }

    public String getAbVersion()
    {
        return !initialized ? null : abVersion;
    }

    /**
     * Joins, in layer order, the group names of layers that landed in an experiment, skipping
     * empty names and the "__default_key" and "__no_experiment" markers. For example, layers with
     * groups "a", "__no_experiment" and "b" give "a,b". The result is computed once and cached.
     */
    public String getAbGroup()
    {
        if (initialized && abGroup == null)
        {
            StringBuilder sb = new StringBuilder();
            boolean isFirst = true;
            for (TrafficLayer layer : layers)
            {
                if (layer != null)
                {
                    if (StringUtils.isEmpty(layer.groupName))
                    {
                        continue;
                    }
                    if (!"__default_key".equals(layer.groupName) && !"__no_experiment".equals(layer.groupName))
                    {
                        if (isFirst)
                        {
                            isFirst = false;
                        } else
                        {
                            sb.append(",");
                        }
                        sb.append(layer.groupName);
                    }
                }
            }

            abGroup = sb.toString();
        }
        return abGroup;
    }

    /**
     * For each client key, reads the value stored in preferences under that key and emits the tag
     * that clientKeys maps it to, comma-joined. For example, with clientKeys {feed: {v1: f1, v2:
     * f2}} and preference feed = "v2", the result is "f2". Keys with no stored value, or no
     * mapping for it, add nothing. The order follows the HashMap's iteration order.
     */
    public String getAbClient()
    {
        if (initialized && abClient == null)
        {
            StringBuilder sb = new StringBuilder();
            Set<String> keys = clientKeys.keySet();
            SharedPreferences preferences = getPreferences();
            boolean isFirst = true;
            for (String key : keys)
            {
                if (StringUtils.isEmpty(key))
                {
                    continue;
                }
                String selected = preferences.getString(key, "");
                if (StringUtils.isEmpty(selected))
                {
                    continue;
                }
                Map<String, String> mapValue = clientKeys.get(key);
                if (mapValue != null && !mapValue.isEmpty())
                {
                    String value = mapValue.get(selected);
                    if (!StringUtils.isEmpty(value))
                    {
                        if (isFirst)
                        {
                            isFirst = false;
                        } else
                        {
                            sb.append(",");
                        }
                        sb.append(value);
                    }
                }
            }

            abClient = sb.toString();
        }
        return abClient;
    }

    /**
     * Runs once from the constructor; any early return leaves initialized false, so the getters
     * keep returning null for the rest of the process.
     */
    private void init()
    {
        app = AppContext.getInstance();
        // Preferences are only read and written from the main process; other processes get a
        // manager that never initializes.
        if (!PackageUtils.isMainProcess(app))
        {
            if (Logger.debug())
            {
                Logger.d("AbManager", "Don't support non-main-process init.");
            }
            initialized = false;
            return;
        }
        SharedPreferences preferences = getPreferences();
        if (preferences == null)
        {
            return;
        }
        abVersion = preferences.getString("ab_version", "");
        firstInstallVersion = preferences.getInt("ab_first_install_version", -1);
        AppSettings appSettings = ServiceManager.get(AppSettings.class);
        int currVersionCode;
        if (appSettings == null)
        {
            return;
        }
        int lastVersionCode = appSettings.getLastVersionCode();
        currVersionCode = app.getVersionCode();
        // A last version code of 0 or less is taken as a first install, so the current version is
        // recorded as the first install version.
        if (lastVersionCode <= 0)
        {
            preferences.edit().putInt("ab_first_install_version", currVersionCode).apply();
            firstInstallVersion = currVersionCode;
        }
        if (Logger.debug())
        {
            Logger.d("AbManager", "first install version: " + firstInstallVersion);
        }
        // On the same version as the last run, state is restored from preferences. Any other case,
        // including a first install, migrates and re-reads ab.json, which redraws the experiments
        // while reusing each layer's saved random number.
        if (currVersionCode == lastVersionCode)
        {
            initFromLocal();
        } else
        {
            if (Logger.debug())
            {
                Logger.d("AbManager", (new StringBuilder()).append("upgrade from ").append(lastVersionCode).append(
                    " to ").append(currVersionCode).toString());
            }
            AbMigrator.migrate(this);
            initFromFile();
        }
        initialized = true;
        if (Logger.debug())
        {
            Logger.d("AbManager", "AbGroup: " + getAbGroup());
            Logger.d("AbManager", "AbClient: " + getAbClient());
        }
    }

    /**
     * Package-private so AbMigrator works on the same "app_setting" preferences file.
     */
    SharedPreferences getPreferences()
    {
        return AppContext.getInstance().getSharedPreferences("app_setting", Context.MODE_PRIVATE);
    }

    /**
     * Restores the state saved by an earlier initFromFile; no experiment is redrawn on this path.
     */
    private void initFromLocal()
    {
        if (Logger.debug())
        {
            Logger.d("AbManager", "init from local.");
        }
        loadTrafficMap();
        // The saved client keys never contain "__default_key" entries, so no default values are
        // written to preferences here.
        loadClientKeys();
        if (Logger.debug())
        {
            Logger.d("AbManager", "mAbLayer = " + layers);
            Logger.d("AbManager", "mAbClientKeys = " + clientKeys);
        }
    }

    /**
     * Reads the bundled ab.json asset into one string, joining lines without separators, then
     * rebuilds the client keys and traffic layers from it. A missing or unreadable asset is caught
     * and logged, which leaves the string empty, so nothing is parsed and both collections stay
     * empty.
     */
    private void initFromFile()
    {
        InputStream stream = null;
        BufferedReader reader = null;
        if (Logger.debug())
        {
            Logger.d("AbManager", "init from file.");
        }
        StringBuilder sb = new StringBuilder();
        try
        {
            stream = app.getAssets().open("ab.json");
            if (stream == null)
            {
                if (stream != null)
                {
                    try
                    {
                        stream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                        return;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                return;
            }
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null)
            {
                sb.append(line);
            }

            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException re)
                {
                    re.printStackTrace();
                }
            }
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException re)
                {
                    re.printStackTrace();
                }
            }
        }
        String json = sb.toString();
        if (!StringUtils.isEmpty(json)) {
            try
            {
                JSONObject obj;
                obj = new JSONObject(json);
                // Filter keys go first so that their "__default_key" values are already in
                // preferences, readable at once after apply, when the traffic filters compare
                // preference values.
                parseFilterKeys(obj.optJSONObject("filter_keys"));
                parseTrafficMap(obj.optJSONArray("traffic_map"));
                // Persisting the client keys and the new traffic map lets the next start on the
                // same version use initFromLocal.
                saveClientKeys();
                saveExperimentHistory();
            }
            catch (Throwable e)
            {
                // On malformed JSON the error is logged, and whatever was parsed before the
                // failure stays in memory.
                e.printStackTrace();
            }
        }
        if (Logger.debug())
        {
            Logger.d("AbManager", "mAbLayers = " + layers);
            Logger.d("AbManager", "mAbClientKeys = " + clientKeys);
        }
    }

    /**
     * Rebuilds clientKeys from a filter_keys object shaped as {key: {value: tag, ...,
     * "__default_key": value}}. A default is written to preferences only when the key has no
     * stored value, so it never overwrites an existing one. Entries with an empty name or value
     * are skipped, and a key with no non-default entries is left out of clientKeys. A null or
     * empty argument just empties the map.
     */
    private void parseFilterKeys(JSONObject filterKeys)
    {
        clientKeys.clear();
        if (filterKeys == null || filterKeys.length() <= 0)
        {
            return;
        }
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        Iterator<String> iter = filterKeys.keys();
        boolean needSave = false;
        do
        {
            if (!iter.hasNext())
            {
                break;
            }
            String key = iter.next();
            if (!StringUtils.isEmpty(key))
            {
                JSONObject infoJson = filterKeys.optJSONObject(key);
                if (infoJson != null)
                {
                    Iterator<String> infoKeys = infoJson.keys();
                    Map<String, String> infoMap = new HashMap<String, String>();
                    do
                    {
                        if (!infoKeys.hasNext())
                        {
                            break;
                        }
                        String infoKey = infoKeys.next();
                        String infoKeyValue = infoJson.optString(infoKey);
                        if (!StringUtils.isEmpty(infoKey) && !StringUtils.isEmpty(infoKeyValue))
                        {
                            if ("__default_key".equals(infoKey))
                            {
                                if (!preferences.contains(key))
                                {
                                    needSave = true;
                                    editor.putString(key, infoKeyValue);
                                    if (Logger.debug())
                                    {
                                        Logger.d("AbManager", "set defalut value: " + key + " = " + infoKeyValue);
                                    }
                                }
                            } else
                            {
                                infoMap.put(infoKey, infoKeyValue);
                            }
                        }
                    } while (true);
                    if (!infoMap.isEmpty())
                    {
                        clientKeys.put(key, infoMap);
                    }
                }
            }
        } while (true);
        if (needSave)
        {
            editor.apply();
        }
    }

    /**
     * Restores clientKeys from the "ab_client_keys" JSON saved by saveClientKeys. When nothing is
     * saved, the empty string fails to parse, json becomes null, and parseFilterKeys leaves
     * clientKeys empty.
     */
    private void loadClientKeys()
    {
        JSONObject json;
        try
        {
            String jsonStr = getPreferences().getString("ab_client_keys", "");
            json = new JSONObject(jsonStr);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            json = null;
        }
        parseFilterKeys(json);
    }

    /**
     * Serializes clientKeys as {key: {value: tag}} under "ab_client_keys", the form that
     * loadClientKeys reads back; an empty map is stored as "{}".
     */
    private void saveClientKeys()
    {
        JSONObject json = new JSONObject();
        if (!clientKeys.isEmpty())
        {
            Iterator<String> iter = clientKeys.keySet().iterator();
            do
            {
                if (!iter.hasNext())
                {
                    break;
                }
                String key = iter.next();
                Map<String, String> infoMap = clientKeys.get(key);
                if (infoMap != null && !infoMap.isEmpty())
                {
                    Set<String> keys = infoMap.keySet();
                    JSONObject infoJson = new JSONObject();
                    Iterator<String> infoKeys = keys.iterator();
                    while (infoKeys.hasNext()) 
                    {
                        String infoKey = infoKeys.next();
                        String infoValue = infoMap.get(infoKey);
                        if (!StringUtils.isEmpty(infoKey) && !StringUtils.isEmpty(infoValue))
                        {
                            JsonUtils.put(infoJson, infoKey, (Object) infoValue);
                        }
                    }
                    JsonUtils.put(json, key, infoJson);
                }
            } while (true);
        }
        String jsonStr = json.toString();
        getPreferences().edit().putString("ab_client_keys", jsonStr).apply();
    }

    /**
     * Replaces layers with those described by the traffic_map array, skipping entries without a
     * layer_name. Each layer reuses the random number saved for the same layer name, so a user
     * keeps the same region across upgrades. A layer whose filters match gets the experiment
     * covering its number; otherwise, or when no experiment covers it, its group is
     * "__no_experiment".
     */
    private void parseTrafficMap(JSONArray list)
    {
        // Loads the previously saved layers only to recover their random numbers.
        loadTrafficMap();
        List<TrafficLayer> oldLayers = new ArrayList<TrafficLayer>(layers);
        layers.clear();
        if (list == null || list.length() <= 0)
        {
            return;
        }
        int size = list.length();
        Random random = new Random();
        for (int i = 0; i < size; i++)
        {
            JSONObject json = list.optJSONObject(i);
            if (json != null)
            {
                String layerName = json.optString("layer_name");
                if (!StringUtils.isEmpty(layerName))
                {
                    int lastRandomNum = -1;
                    Iterator<TrafficLayer> iterator = oldLayers.iterator();
                    do
                    {
                        if (!iterator.hasNext())
                        {
                            break;
                        }
                        TrafficLayer oldLayer = iterator.next();
                        if (oldLayer != null && layerName.equals(oldLayer.layerName))
                        {
                            lastRandomNum = oldLayer.randomNum;
                            // Removing the match means a layer name repeated in the array reuses
                            // the saved number only once; later duplicates draw a new one.
                            iterator.remove();
                            if (Logger.debug())
                            {
                                Logger.d("AbManager", "layerName = " + layerName + ", last randomNum = " + lastRandomNum);
                            }
                            break;
                        }
                    } while (true);
                    // For example, a saved number of 437 is reused, while -1 (no saved layer) or
                    // any value of 1000 or more is replaced by a draw in 0..999.
                    if (lastRandomNum < 0 || lastRandomNum >= 1000)
                    {
                        lastRandomNum = random.nextInt(1000);
                    }
                    String groupName = null;
                    JSONObject filterObj = json.optJSONObject("filters");
                    // Because pickExperiment applies its results immediately, a preference filter
                    // on a later layer can match a value set by an earlier layer's experiment.
                    if (matchFilters(filterObj))
                    {
                        JSONArray experiments = json.optJSONArray("experiments");
                        groupName = pickExperiment(lastRandomNum, experiments);
                    }
                    if (StringUtils.isEmpty(groupName))
                    {
                        groupName = "__no_experiment";
                    }
                    layers.add(new TrafficLayer(layerName, groupName, lastRandomNum));
                }
            }
        }

    }

    /**
     * Rebuilds layers from the "ab_traffic_map" JSON array written by saveExperimentHistory;
     * unparsable JSON yields an empty list, and entries for which TrafficLayer.fromJson returns
     * null are skipped.
     */
    private void loadTrafficMap()
    {
        layers.clear();
        String jsonStr = getPreferences().getString("ab_traffic_map", "");
        JSONArray array = null;
        try
        {
            if (!StringUtils.isEmpty(jsonStr))
            {
                array = new JSONArray(jsonStr);
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        if (array != null && array.length() > 0)
        {
            int size = array.length();
            for (int i = 0; i < size; i++)
            {
                JSONObject json = array.optJSONObject(i);
                if (json != null)
                {
                    TrafficLayer layer = TrafficLayer.fromJson(json);
                    if (layer != null)
                    {
                        layers.add(layer);
                    }
                }
            }

        }
    }

    /**
     * Returns true only if every filter passes; a null object, and filters with an empty name or
     * value or an unknown version operator, count as passing. Besides the first_install_version
     * range and the channel list, any other key must exactly equal the preference of the same
     * name, and a missing preference reads as empty and so fails.
     */
    private boolean matchFilters(JSONObject filterObj)
    {
        if (filterObj == null)
        {
            return true;
        }
        Iterator<String> iterator = filterObj.keys();
        SharedPreferences preferences = getPreferences();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            String valueObj = filterObj.optString(key);
            if (StringUtils.isEmpty(key) || StringUtils.isEmpty(valueObj))
            {
                continue;
            }
            boolean isFirstToProcess;
            if ("first_install_version".equals(key))
            {
                int max = 0x7fffffff;
                int min = 0x80000000;
                // ">=" and "<=" are tested before ">" and "<"; otherwise ">=650" would be read as
                // ">" followed by "=650".
                if (valueObj.startsWith(">="))
                {
                    // Dots are removed before parsing, so ">=6.5.0" gives min 650. An unparsable
                    // number falls back to the integer limit on that side.
                    min = DeviceUtils.parseIntOrDefault(valueObj.substring(2).replaceAll("\\.", ""), 0x80000000);
                } else
                if (valueObj.startsWith("<="))
                {
                    max = DeviceUtils.parseIntOrDefault(valueObj.substring(2).replaceAll("\\.", ""), 0x7fffffff);
                } else
                if (valueObj.startsWith(">"))
                {
                    // Strict bounds become inclusive: ">6.5" gives min 66, so a first install
                    // version of 66 or more passes.
                    min = DeviceUtils.parseIntOrDefault(valueObj.substring(1).replaceAll("\\.", ""), 0x80000000) + 1;
                } else
                if (valueObj.startsWith("<"))
                {
                    max = DeviceUtils.parseIntOrDefault(valueObj.substring(1).replaceAll("\\.", ""), 0x7fffffff) - 1;
                } else
                {
                    continue;
                }
                isFirstToProcess = min <= firstInstallVersion && firstInstallVersion <= max;
            } else
            if ("channel".equals(key))
            {
                // With no channel known, the channel filter is ignored rather than failed.
                String channel = app.getChannel();
                if (StringUtils.isEmpty(channel))
                {
                    continue;
                }
                // For example, "!a,b" fails for channel "b" and passes for "c", and "a, b" passes
                // for "b" because each entry is trimmed.
                boolean hasNot = valueObj.startsWith("!");
                if (hasNot)
                {
                    if (valueObj.length() <= 1)
                    {
                        continue;
                    }
                    valueObj = valueObj.substring(1);
                }
                String values[] = valueObj.split(",");
                if (values == null || values.length <= 0)
                {
                    continue;
                }
                // a "!" prefix inverts the result of the channel lookup
                isFirstToProcess = hasNot;
                int length = values.length;
                int i = 0;
                do
                {
                    if (i >= length)
                    {
                        break;
                    }
                    String value = values[i];
                    if (!StringUtils.isEmpty(value) && channel.equals(value.trim()))
                    {
                        isFirstToProcess = !hasNot;
                        break;
                    }
                    i++;
                } while (true);
            } else
            {
                String localValue = preferences.getString(key, "");
                isFirstToProcess = valueObj.equals(localValue);
            }
            if (!isFirstToProcess)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans the experiments in order and takes the first whose inclusive [min_region, max_region]
     * holds randomNum, skipping entries with an empty group_name, a missing or negative bound, or
     * min above max. For example, randomNum 437 with regions 0..499 "A" and 500..999 "B" gives
     * "A". The hit's "results" pairs are applied straight to preferences; with no hit,
     * "__no_experiment" is returned and nothing is written.
     */
    private String pickExperiment(int randomNum, JSONArray array)
    {
        if (array == null || array.length() <= 0)
        {
            return "__no_experiment";
        }
        int length = array.length();
        String experimentName = "__no_experiment";
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        boolean needSave = false;
        int i = 0;
        do
        {
            if (i >= length)
            {
                break;
            }
            JSONObject json = array.optJSONObject(i);
            if (json != null)
            {
                String groupName = json.optString("group_name");
                int min = json.optInt("min_region", -1);
                int max = json.optInt("max_region", -1);
                if (!StringUtils.isEmpty(groupName) && min >= 0 && max >= 0 && min <= max
                        && randomNum >= min && randomNum <= max)
                {
                    experimentName = groupName;
                    JSONObject resultsObj = json.optJSONObject("results");
                    if (resultsObj == null || resultsObj.length() <= 0)
                    {
                        break;
                    }
                    Iterator<String> iterator = resultsObj.keys();
                    if (Logger.debug())
                    {
                        Logger.d("AbManager", "hit experiment: " + groupName);
                    }
                    while (iterator.hasNext())
                    {
                        String keyName = iterator.next();
                        String keyValue = resultsObj.optString(keyName);
                        if (!StringUtils.isEmpty(keyName) && !StringUtils.isEmpty(keyValue))
                        {
                            needSave = true;
                            editor.putString(keyName, keyValue);
                            if (Logger.debug())
                            {
                                Logger.d("AbManager", (new StringBuilder()).append("save experiment result: ").append(keyName).append(" = ").append(keyValue).toString());
                            }
                        }
                    }
                    break;
                }
            }
            i++;
        } while (true);
        if (needSave)
        {
            editor.apply();
        }
        return experimentName;
    }

    /**
     * Saves the current layers under "ab_traffic_map" for initFromLocal and parseTrafficMap, and
     * merges layer-name-to-group pairs into "ab_experiment_history", skipping "__no_experiment".
     * Existing history is kept, a layer's new group overwrites its old entry, and unreadable
     * history starts from an empty object. If any layer serializes to an empty object, neither key
     * is written.
     */
    private void saveExperimentHistory()
    {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        String jsonStr = preferences.getString("ab_experiment_history", "");
        JSONObject historyJson;
        if (!StringUtils.isEmpty(jsonStr))
        {
            try
            {
                historyJson = new JSONObject(jsonStr);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                historyJson = null;
            }
        } else
        {
            historyJson = null;
        }
        if (historyJson == null)
        {
            historyJson = new JSONObject();
        }
        JSONArray trafficMapArray = new JSONArray();
        boolean error = false;
        if (!layers.isEmpty())
        {
            Iterator<TrafficLayer> iterator = layers.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                TrafficLayer layer = iterator.next();
                JSONObject trafficJson = layer.toJson();
                if (trafficJson.length() <= 0)
                {
                    error = true;
                    break;
                }
                trafficMapArray.put(trafficJson);
                if (!"__no_experiment".equals(layer.groupName))
                {
                    JsonUtils.put(historyJson, layer.layerName, (Object) layer.groupName);
                }
            } while (true);
        }
        if (!error)
        {
            editor.putString("ab_traffic_map", trafficMapArray.toString());
            editor.putString("ab_experiment_history", historyJson.toString());
            editor.apply();
        }
    }


    /**
     * Drops the cached client string and rebuilds it from the updated preferences, leaving the
     * cached group string as it was, then empties the observer container.
     */
    private void notifyChanged()
    {
        abClient = null;
        getAbClient();
        observers.clear();
    }
}
