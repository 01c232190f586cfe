package com.ss.android.common.app;

/**
 * The app's data hub as the module container hands it to other modules (the service class of
 * the provider that the app's data registers).
 */
public interface AppDataService {
}
