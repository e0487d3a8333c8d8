/*
 * Keeps login tokens, session id and a cached country code list in a single private
 * SharedPreferences file, using Gson to turn the country list into JSON. save copies the sign-in
 * fields, converts the expiry to milliseconds and stamps the save time, then records the session
 * id. Writes use apply, so they reach disk in the background.
 */
package com.youzan.mobile.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.model.SignInModel;

import java.lang.reflect.Type;
import java.util.List;

class SPAccountStore implements AccountStore {

    /**
     * 文件名
     */
    private final static String LOGIN_INFO_PREFERENCES = "loginInfoPreferences";
    private static final String PREF_ACCESS_TOKEN = "access_token";
    private static final String PREF_EXPIRES_IN = "expires_in";
    private static final String PREF_REFRESH_TOKEN = "refresh_token";
    private static final String PREF_SCOPE = "scope";
    private static final String PREF_TOKEN_TYPE = "token_type";
    private static final String PREF_LATEST_RETRIEVE_TOKEN_IN_MILLIS = "latest_retrieve_token_in_millis";
    private static final String PREF_LATEST_SESSION_ID_IN_MILLIS = "latest_session_id_in_millis";
    private static final String PREF_SESSION_ID = "session_id";
    /**
     * 是否登录
     */
    private static final String PREF_IS_LOGINED = "is_logined";
    private final static String TOKEN_INFO_PREFERENCES = "tokenInfoPreferences";
    private final static String PREF_USERNAME = "username";
    private final static String PREF_LOGIN_ACCOUNT_COUNTRY_CODE = "login_account_country_code";
    private final static String PREF_LOGIN_ACCOUNT_COUNTRY_NAME = "login_account_country_name";
    // 国家代码表
    private static String PREF_COUNTRY_CODE_LIST = "country_code_list";
    // 最后保存国家代码表的时间
    private static String PREF_COUNTRY_CODE_LIST_LAST_TIME = "country_code_list_last_time";
    private SharedPreferences store;
    private Gson gson;

    SPAccountStore(Context context) {
        // Every key below lives in this one file, so clearAll also wipes the username and the
        // cached country list.
        store = context.getSharedPreferences(TOKEN_INFO_PREFERENCES, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    @Override
    public void clearAll() {
        SharedPreferences.Editor editor = store.edit();
        editor.clear().apply();
    }

    @Override
    public void clearToken() {
        // Only the token fields and session id are dropped; the save times, username and country
        // data stay.
        SharedPreferences.Editor editor = store.edit();
        editor.remove(PREF_ACCESS_TOKEN);
        editor.remove(PREF_EXPIRES_IN);
        editor.remove(PREF_REFRESH_TOKEN);
        editor.remove(PREF_SCOPE);
        editor.remove(PREF_SESSION_ID);
        editor.remove(PREF_TOKEN_TYPE);
        editor.apply();
    }

    @Override
    public long expiresInMillis() {
        return store.getLong(PREF_EXPIRES_IN, 0L);
    }

    @Override
    public List<CountryCategoryModel> getCountryData() {
        // With nothing saved, Gson gets a null string and the method returns null, not an empty
        // list.
        String data = store.getString(PREF_COUNTRY_CODE_LIST, null);
        Type type = new TypeToken<List<CountryCategoryModel>>() {
        }.getType();
        return gson.fromJson(data, type);
    }

    @Override
    public long getCountryDataSavedTime() {
        return store.getLong(PREF_COUNTRY_CODE_LIST_LAST_TIME, 0L);
    }

    @Override
    public boolean isLogin() {
        // Login means only that an access token is stored; its expiry is not checked here.
        String token = store.getString(PREF_ACCESS_TOKEN, null);
        return token != null;
    }

    @Override
    public String refreshToken() {
        return store.getString(PREF_REFRESH_TOKEN, null);
    }

    @Override
    public void save(SignInModel model, String username) {
        // The credentials are stored first and the username goes in a separate edit afterwards.
        save(model);
        SharedPreferences.Editor editor = store.edit();
        editor.putString(PREF_USERNAME, username);
        editor.apply();
    }

    @Override
    public void saveCountryData(List<CountryCategoryModel> data) {
        // The save time is written with the list so callers can tell how old the cached data is.
        String json = gson.toJson(data);
        SharedPreferences.Editor editor = store.edit();
        editor.putString(PREF_COUNTRY_CODE_LIST, json);
        editor.putLong(PREF_COUNTRY_CODE_LIST_LAST_TIME, System.currentTimeMillis());
        editor.apply();
    }

    @Override
    public void saveSessionId(String sessionId) {
        // Id and timestamp go through two separate edits, so the timestamp is updated even when
        // the id is null.
        store.edit().putString(PREF_SESSION_ID, sessionId).apply();
        store.edit().putLong(PREF_LATEST_SESSION_ID_IN_MILLIS, System.currentTimeMillis()).apply();
    }

    @Override
    public String sessionId() {
        return store.getString(PREF_SESSION_ID, null);
    }

    @Override
    public long sessionIdSaveTime() {
        return store.getLong(PREF_LATEST_SESSION_ID_IN_MILLIS, 0);
    }

    @Override
    public String token() {
        return store.getString(PREF_ACCESS_TOKEN, null);
    }

    @Override
    public long tokenSaveTimeMillis() {
        return store.getLong(PREF_LATEST_RETRIEVE_TOKEN_IN_MILLIS, 0L);
    }

    @Override
    public void save(SignInModel credentials) {

        final String accessToken = credentials.accessToken;
        final long expiresIn = credentials.expiresIn;
        final String refreshToken = credentials.refreshToken;
        final String scope = credentials.scope;
        final String sessionId = credentials.sessionId;
        final String tokenType = credentials.tokenType;

        SharedPreferences.Editor editor = store.edit();
        editor.putString(PREF_ACCESS_TOKEN, accessToken);
        // The server value is taken as seconds and stored as milliseconds, e.g. 7200 becomes
        // 7200000, which is what expiresInMillis returns.
        editor.putLong(PREF_EXPIRES_IN, expiresIn * 1000);
        editor.putString(PREF_REFRESH_TOKEN, refreshToken);
        editor.putString(PREF_SCOPE, scope);
        editor.putString(PREF_TOKEN_TYPE, tokenType);
        editor.putLong(PREF_LATEST_RETRIEVE_TOKEN_IN_MILLIS, System.currentTimeMillis());
        editor.apply();

        // The session id is saved through saveSessionId so that its own save time is recorded as
        // well.
        saveSessionId(credentials.sessionId);
    }
}
