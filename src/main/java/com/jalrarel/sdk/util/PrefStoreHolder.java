/*
 * Creates the single PrefStore during class initialization, which the JVM runs once, on first use
 * from getInstance.
 */
package com.jalrarel.sdk.util;

final class PrefStoreHolder{
	
	static final PrefStore instance = new PrefStore();
}
