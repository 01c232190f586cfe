package com.ss.android.newmedia.activity.report;

/**
 * One reason a user can give when reporting an item, a user, an ad or a comment, as the server's
 * settings list them: its id ("type"; 0 is the free-text entry) and the text shown.
 */
public class ReportOption {
    public int id;
    public String name;

    public boolean isValid() {
        return id >= 0 && name != null && name.length() > 0;
    }
}
