/*
 * Runs the one-step migration that AbManager triggers on a version change: it records
 * "ab_migration_version" = 1 in the shared preferences, and once that value is 1 or more, later
 * calls return without writing anything.
 */
package com.ss.android.abtest;

import android.content.SharedPreferences;

import com.bytedance.common.utility.Logger;

public final class AbMigrator
{

    public static void migrate(AbManager settings)
    {
        SharedPreferences sp = settings.getPreferences();
        int lastMigrationVersion = sp.getInt("ab_migration_version", -1);
        if (lastMigrationVersion >= 1)
        {
            if (Logger.debug())
            {
                Logger.d("AbManager", "Don't need migrate. currentMigrationVersion = 1");
            }
            return;
        }
        if (Logger.debug())
        {
            Logger.d("AbManager", "migrate, lastMigrationVersion = " + lastMigrationVersion + ", currentMigrationVersion = 1");
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ab_migration_version", 1);
        editor.apply();
    }
}
