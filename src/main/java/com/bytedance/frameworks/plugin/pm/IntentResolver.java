package com.bytedance.frameworks.plugin.pm;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Matches intents against the registered filters of plugin components. Subclasses turn each
 * matching filter into a result, may reject duplicates and sort the results.
 */
public abstract class IntentResolver<F extends IntentFilter, R> {

    private static final String TAG = "IntentResolver";

    private final ArrayList<F> mFilters = new ArrayList<F>();

    public void addFilter(F filter) {
        synchronized (mFilters) {
            mFilters.add(filter);
        }
    }

    public void removeFilter(F filter) {
        synchronized (mFilters) {
            mFilters.remove(filter);
        }
    }

    public List<R> queryIntent(Intent intent, String resolvedType, boolean defaultOnly, int userId) {
        ArrayList<F[]> listCut = new ArrayList<F[]>(1);
        synchronized (mFilters) {
            listCut.add(mFilters.toArray(newArray(mFilters.size())));
        }
        return queryIntentFromList(intent, resolvedType, defaultOnly, listCut, userId);
    }

    public List<R> queryIntentFromList(Intent intent, String resolvedType, boolean defaultOnly,
                                       ArrayList<F[]> listCut, int userId) {
        ArrayList<R> resultList = new ArrayList<R>();
        for (F[] filters : listCut) {
            buildResolveList(intent, resolvedType, defaultOnly, filters, resultList, userId);
        }
        sortResults(resultList);
        return resultList;
    }

    private void buildResolveList(Intent intent, String resolvedType, boolean defaultOnly, F[] filters,
                                  List<R> dest, int userId) {
        final String action = intent.getAction();
        final Uri data = intent.getData();
        final String scheme = intent.getScheme();
        final Set<String> categories = intent.getCategories();
        final String packageName = intent.getPackage();
        for (F filter : filters) {
            if (filter == null) {
                continue;
            }
            // An intent aimed at one package only matches that package's filters.
            if (packageName != null && !isPackageForFilter(packageName, filter)) {
                continue;
            }
            if (!allowFilterResult(filter, dest)) {
                continue;
            }
            int match = filter.match(action, resolvedType, scheme, data, categories, TAG);
            if (match >= 0 && (!defaultOnly || filter.hasCategory(Intent.CATEGORY_DEFAULT))) {
                R oneResult = newResult(filter, match, userId);
                if (oneResult != null) {
                    dest.add(oneResult);
                }
            }
        }
    }

    /**
     * Whether the filter may still be added, given the results collected so far.
     */
    protected boolean allowFilterResult(F filter, List<R> dest) {
        return true;
    }

    protected abstract boolean isPackageForFilter(String packageName, F filter);

    protected abstract F[] newArray(int size);

    protected abstract R newResult(F filter, int match, int userId);

    protected void sortResults(List<R> results) {
    }
}
