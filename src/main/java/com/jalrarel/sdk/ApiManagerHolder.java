/*
 * Holds the single ApiManager, which is created when this class is first initialized.
 */
package com.jalrarel.sdk;

class ApiManagerHolder {
	static final ApiManager instance = new ApiManager();
}
