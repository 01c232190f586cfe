/*
 * Keeps plugin attributes keyed by package name in a concurrent map. add keeps the first entry
 * stored for a name, forceAdd replaces it, and merge fills gaps in the stored entry through
 * copyIfMissing; the collection variants apply these to each element in turn. Reads go through a
 * snapshot of the values, and the type query filters entries by bit mask.
 */
package com.bytedance.frameworks.plugin.pm;

import android.text.TextUtils;

import com.bytedance.frameworks.plugin.dependency.PluginAttribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginHouse {

	private ConcurrentHashMap<String, PluginAttribute> mPluginAttributes = new ConcurrentHashMap<String, PluginAttribute>();

	public void add(PluginAttribute plugin) {
		// Entries with a null or empty package name are ignored, and an existing key wins, so
		// duplicates passed to addAll keep the first one.
		if (plugin != null && !TextUtils.isEmpty(plugin.mPackageName)
				&& !mPluginAttributes.containsKey(plugin.mPackageName)) {
			mPluginAttributes.put(plugin.mPackageName, plugin);
		}
	}

	public void addAll(Collection<PluginAttribute> plugins) {
		if (plugins != null && !plugins.isEmpty()) {
			for (PluginAttribute plugin : plugins) {
				add(plugin);
			}
		}
	}

	public void mergeAll(Collection<PluginAttribute> plugins) {
		if (plugins != null && !plugins.isEmpty()) {
			for (PluginAttribute plugin : plugins) {
				merge(plugin);
			}
		}
	}

	public void merge(PluginAttribute plugin) {
		if (plugin != null && !TextUtils.isEmpty(plugin.mPackageName)) {
			PluginAttribute old = mPluginAttributes.get(plugin.mPackageName);
			if (old != null) {
				// The stored instance is kept and updated in place, and the incoming object is not
				// stored.
				old.copyIfMissing(plugin);
			} else {
				add(plugin);
			}
		}
	}

	public void forceAdd(PluginAttribute plugin) {
		if (plugin != null && !TextUtils.isEmpty(plugin.mPackageName)) {
			mPluginAttributes.put(plugin.mPackageName, plugin);
		}
	}

	public void remove(String packageName) {
		// ConcurrentHashMap rejects null keys, so a null name here or in get throws
		// NullPointerException.
		mPluginAttributes.remove(packageName);
	}

	public void remove(PluginAttribute plugin) {
		if (plugin != null) {
			mPluginAttributes.remove(plugin.mPackageName);
		}
	}

	public PluginAttribute get(String packageName) {
		return mPluginAttributes.get(packageName);
	}

	public void clear() {
		mPluginAttributes.clear();
	}

	public boolean isEmpty() {
		return mPluginAttributes.isEmpty();
	}

	public Iterator<PluginAttribute> iterator() {
        // The values are copied into a list, so iteration sees a snapshot and later changes to the
        // map do not show up in it.
        List<PluginAttribute> tmp = new ArrayList<PluginAttribute>(mPluginAttributes.values());
		return tmp != null ? tmp.iterator() : null;
	}

	public List<PluginAttribute> getPluginAttributes(int pluginType) {
		List<PluginAttribute> plugins = new ArrayList<PluginAttribute>();
		Iterator<PluginAttribute> it = iterator();
		while (it != null && it.hasNext()) {
			PluginAttribute p = it.next();
			// type bit 4 must match on both sides
			if (p != null && (p.mPluginType & pluginType) != 0
					&& ((p.mPluginType & 4) == (pluginType & 4))) {
				plugins.add(p);
			}
		}
		return plugins;
	}

	public PluginAttribute getKingPluginAttributes() {
		PluginAttribute king = null;
		if (mPluginAttributes != null && !mPluginAttributes.isEmpty()) {
			Iterator<PluginAttribute> it = iterator();
			// The loop stops at the first king found; if several entries are marked, which one is
			// returned follows the map's iteration order, not insertion order.
			while (it != null && it.hasNext() && king == null) {
				PluginAttribute p = it.next();
				if (p != null && p.mPluginKing) {
					king = p;
				}
			}
		}
		return king;
	}

}
