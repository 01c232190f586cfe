/*
 * Empty marker class with no fields or methods.
 */
package com.ss.android.article.base.feature.detail2.event;

public class DialogEventTag {
}
