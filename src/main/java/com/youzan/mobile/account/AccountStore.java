package com.youzan.mobile.account;

import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.account.model.SignInModel;

import java.util.List;

/**
 * 用户信息存储
 */
public interface AccountStore {

    void clearAll();

    /**
     * 清除当前token相关信息, 登出操作不要调用此方法
     */
    void clearToken();

    /**
     * token过期时间
     * milliseconds
     * note: 可能返回的值 <= 0, 此时as if token invalid
     */
    long expiresInMillis();

    List<CountryCategoryModel> getCountryData();

    long getCountryDataSavedTime();

    boolean isLogin();

    /**
     * 刷新用户认证凭证 access_token
     */
    String refreshToken();

    void save(SignInModel credentials);

    /**
     * 登录账户信息
     */
    void save(SignInModel credentials, String username);

    void saveCountryData(List<CountryCategoryModel> data);

    void saveSessionId(String sessionId);

    /**
     * 用户session id
     */
    String sessionId();

    long sessionIdSaveTime();

    /**
     * 用户认证凭证 access_token
     */
    String token();

    /**
     * token retrieve time
     * note: 可能返回的值 <= 0, 此时as if token invalid
     */
    long tokenSaveTimeMillis();
}
