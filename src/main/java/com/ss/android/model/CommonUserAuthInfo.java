package com.ss.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应common中的user字段里的auth_info字段，形状如下：
 *
 * <p/>user&v=1:
 * {
 * "auth_type": "media",
 * "auth_info": "机构实体假名认证",
 * "other_auth": {
 * "pgc": "机构实体"
 * }
 * }
 */
public class CommonUserAuthInfo implements Serializable {
    private static final long serialVersionUID = -837089002988607167L;
    public String authType;
    public String authInfo;
    public OtherAuth otherAuth;

    public static class OtherAuth implements Serializable {
        private static final long serialVersionUID = -8518408644312279442L;
        public String pgc;

        /**
         * A null object gives null. A missing "pgc" key gives an empty string through optString,
         * never null.
         */
        public static OtherAuth extractFromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            OtherAuth otherAuth = new OtherAuth();
            otherAuth.pgc = jsonObject.optString("pgc");
            return otherAuth;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            OtherAuth oAuth = (OtherAuth) o;
            return pgc != null ? pgc.equals(oAuth.pgc) : oAuth.pgc == null;
        }

        @Override
        public int hashCode() {
            return pgc != null ? pgc.hashCode() : 0;
        }

        /**
         * Returns "" if building the JSON fails, so callers get a string either way.
         */
        public String toJson() {
            JSONObject jsonObject = new JSONObject();
            String result = "";
            try {
                jsonObject.put("pgc", pgc);
                result = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Returns null for null input. Missing "auth_type" or "auth_info" become empty strings.
     * otherAuth stays null when "other_auth" is absent or holds neither an object nor an object string.
     */
    public static CommonUserAuthInfo extractFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        CommonUserAuthInfo authInfo = new CommonUserAuthInfo();
        authInfo.authType = jsonObject.optString("auth_type");
        authInfo.authInfo = jsonObject.optString("auth_info");
        // A string value is parsed as nested JSON. getJSONObject throws when the value is not an
        // object. The exception is caught here so the other fields are still returned.
        if (jsonObject.has("other_auth")) {
            try {
                Object otherAuthValue = jsonObject.get("other_auth");
                authInfo.otherAuth = OtherAuth.extractFromJson(otherAuthValue instanceof String
                        ? new JSONObject((String) otherAuthValue) : jsonObject.getJSONObject
                        ("other_auth"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return authInfo;
    }

    /**
     * "other_auth" is written as a nested JSON string rather than an object. JSONObject.put with a
     * null value removes the key, so a null otherAuth leaves it out. Returns "" on failure.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        String result = "";
        try {
            jsonObject.put("auth_type", authType);
            jsonObject.put("auth_info", authInfo);
            // Written as a string, this value is parsed back into an object by extractFromJson.
            jsonObject.put("other_auth", otherAuth != null ? otherAuth.toJson() : null);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommonUserAuthInfo that = (CommonUserAuthInfo) o;

        if (authInfo != null ? !authInfo.equals(that.authInfo) : that.authInfo != null)
            return false;
        if (authType != null ? !authType.equals(that.authType) : that.authType != null)
            return false;
        return otherAuth != null ? otherAuth.equals(that.otherAuth) : that.otherAuth == null;

    }

    @Override
    public int hashCode() {
        int result = authInfo != null ? authInfo.hashCode() : 0;
        result = 31 * result + (authType != null ? authType.hashCode() : 0);
        result = 31 * result + (otherAuth != null ? otherAuth.hashCode() : 0);
        return result;
    }
}
