package com.ss.android.newmedia.web;

/**
 * The web content a detail page loaded for an item, handed to the page's listeners with its key
 * and load time.
 */
public class WebData {
}
