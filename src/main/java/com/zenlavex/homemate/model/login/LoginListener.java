package com.zenlavex.homemate.model.login;

/**
 * 登录结果（主线程）
 */
public interface LoginListener {
    /**
     * @param result 0成功，12用户名或密码错误，其他为失败码
     */
    void onLoginResult(int result);
}
