package com.ss.android.pushmanager;

/**
 * Switches of the push manager that the application sets at start-up: which parts may run in
 * this process, and whether push runs at all (off when its classes fail to load).
 */
public class PushManagerConfig {

    private static boolean sAllowThirdParty = true;
    private static boolean sAllowSelfPush = true;
    private static boolean sAllowJobService = true;
    private static boolean sAllowDaemon = true;
    private static boolean sPushEnabled = true;

    public static void setFlags(boolean allowThirdParty, boolean allowSelfPush, boolean allowJobService,
                                boolean allowDaemon) {
        sAllowThirdParty = allowThirdParty;
        sAllowSelfPush = allowSelfPush;
        sAllowJobService = allowJobService;
        sAllowDaemon = allowDaemon;
    }

    public static void setPushEnabled(boolean enabled) {
        sPushEnabled = enabled;
    }

    public static boolean isPushEnabled() {
        return sPushEnabled;
    }

    public static boolean isThirdPartyAllowed() {
        return sPushEnabled && sAllowThirdParty;
    }

    public static boolean isSelfPushAllowed() {
        return sPushEnabled && sAllowSelfPush;
    }
}
