/*
 * Deferred launch step left by a rationale result; when checkPhonePermission runs it, launch
 * continues through onPermissionDone.
 */
package com.ss.android.article.base.feature.notify;

class ResumeRunnable implements Runnable {
        final PhonePermissionCallback parent;

        ResumeRunnable(PhonePermissionCallback parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            parent.owner.onPermissionDone();
        }
    }
