/*
 * Upload failure carrying a negative error code, with helpers that turn the code into a localized
 * message for the user or a fixed label for logs.
 */
package com.ss.android.mediamaker.upload;

import android.content.Context;

import com.ss.android.article.videp.R;

public class MediaSendException extends Exception {
    /**
     * Codes run from -1 to -6; getShowErrMsg and getMessage both switch on these values.
     */
    public static final int ERR_FILE_NOT_FOUND = -1;
    public static final int ERR_POST_FAIL = -2;
    public static final int ERR_NETWORK = -3;
    public static final int ERR_SERVICE = -4;
    public static final int ERR_CANCEL = -5;
    public static final int ERR_VIDEO_EXCEED_TIMES = -6;
    private int code;

    public MediaSendException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public MediaSendException(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns an empty string when context is null. Cancel, exceeded-times and unknown codes fall
     * to the default and show the generic post-failure text, the same as ERR_POST_FAIL.
     */
    static public String getShowErrMsg(int errCode, Context context) {
        String errMsg = "";
        if (context != null) {
            switch (errCode) {
                case MediaSendException.ERR_FILE_NOT_FOUND:
                    errMsg = context.getResources().getString(R.string.media_file_not_found);
                    break;
                case MediaSendException.ERR_NETWORK:
                    errMsg = context.getResources().getString(R.string.media_network_error);
                    break;
                case MediaSendException.ERR_POST_FAIL:
                    errMsg = context.getResources().getString(R.string.media_post_fail);
                    break;
                case MediaSendException.ERR_SERVICE:
                    errMsg = context.getResources().getString(R.string.media_service_error);
                    break;
                default:
                    errMsg = context.getResources().getString(R.string.media_post_fail);
                    break;
            }
        }
        return errMsg;
    }

    /**
     * Built from the code alone, so a message given to the constructor does not appear. Example:
     * code -3 gives "Code : -3, Message : ERR_NETWORK", and an unlisted code leaves the part after
     * "Message : " empty.
     */
    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("Code : ");
        sb.append(code);
        sb.append(", ");
        sb.append("Message : ");
        switch (code) {
            case ERR_CANCEL:
                sb.append("ERR_CANCEL");
                break;
            case ERR_FILE_NOT_FOUND:
                sb.append("ERR_FILE_NOT_FOUND");
                break;
            case ERR_NETWORK:
                sb.append("ERR_NETWORK");
                break;
            case ERR_POST_FAIL:
                sb.append("ERR_POST_FAIL");
                break;
            case ERR_SERVICE:
                sb.append("ERR_SERVICE");
                break;
            case ERR_VIDEO_EXCEED_TIMES:
                sb.append("ERR_VIDEO_EXCEED_TIMES");
                break;
        }

        return sb.toString();
    }
}
