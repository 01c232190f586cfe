/*
 * Serializable result of an image upload: one web URI plus a list of URL items, each holding a
 * single URL string. It has only getters and setters, and the video entity reads both values for
 * its cover.
 */
package com.ss.android.mediamaker.entity;

import java.io.Serializable;
import java.util.List;

public class ImageUploadDataEntity implements Serializable {

    private String web_uri;
    private List<UrlItem> url_list;

    public String getWebUri() {
        return web_uri;
    }

    public void setWebUri(String uri) {
        web_uri = uri;
    }

    public List<UrlItem> getUrlList() {
        return url_list;
    }

    public void setUrlList(List<UrlItem> list) {
        url_list = list;
    }

    public static class UrlItem implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
