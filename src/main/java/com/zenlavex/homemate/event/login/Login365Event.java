/*
 * Immutable login outcome holding two result codes; implementing Serializable lets it be put into
 * an Intent.
 */
package com.zenlavex.homemate.event.login;

import java.io.Serializable;

/**
 * 登录结果：result 为整体登录结果，serverLoginResult 为服务器登录结果（0 为成功，12 为用户名或密码错误）。
 * 可放入 Intent 传给主界面。
 */
public class Login365Event implements Serializable {
    /**
     * A fixed id keeps serialized copies readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    private final int result;
    /**
     * Both codes are final with no setters, so they are fixed when the event is built.
     */
    private final int serverLoginResult;

    public Login365Event(int result, int serverLoginResult) {
        this.result = result;
        this.serverLoginResult = serverLoginResult;
    }

    public int getResult() {
        return result;
    }

    public int getServerLoginResult() {
        return serverLoginResult;
    }

    @Override
    public String toString() {
        return "Login365Event{result=" + result + ", serverLoginResult=" + serverLoginResult + "}";
    }
}
