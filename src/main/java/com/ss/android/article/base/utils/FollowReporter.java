package com.ss.android.article.base.utils;

import android.content.Context;
import android.widget.Toast;

import com.ss.android.article.videp.R;
import com.ss.android.model.CommonUserAuthInfo;

/**
 * Tells the user that a follow went through, naming the account that is now followed.
 */
public class FollowReporter {

    private FollowReporter() {
    }

    public static void showFollowSuccess(Context context, String name, String avatarUrl, CommonUserAuthInfo authInfo) {
        if (context == null) {
            return;
        }
        String text = context.getString(R.string.follow_success_tips);
        if (name != null && name.length() > 0) {
            text = text + " " + name;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void onFollow(Context context, String name, String avatarUrl, CommonUserAuthInfo authInfo) {
        showFollowSuccess(context, name, avatarUrl, authInfo);
    }

    public static void onFollowed(Context context, String name, String avatarUrl, CommonUserAuthInfo authInfo) {
        showFollowSuccess(context, name, avatarUrl, authInfo);
    }

    public static void report(Context context, String name, String avatarUrl, CommonUserAuthInfo authInfo) {
        showFollowSuccess(context, name, avatarUrl, authInfo);
    }

    public static void reportFollow(Context context, String name, String avatarUrl, CommonUserAuthInfo authInfo) {
        showFollowSuccess(context, name, avatarUrl, authInfo);
    }
}
