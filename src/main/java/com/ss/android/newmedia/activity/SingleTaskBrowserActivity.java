package com.ss.android.newmedia.activity;

import android.os.Bundle;

import com.ss.android.newmedia.activity.browser.BrowserActivity;

/**
 * Browser variant that shows title as its title once creation is done.
 */
public class SingleTaskBrowserActivity extends BrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(title);
    }
    
}
