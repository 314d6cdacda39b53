/*
 * A binding of a user to a host within a family, with a model and a user type.
 */
package com.zenlavex.homemate.bo;

/**
 * 用户与主机的绑定（userGatewayBind表）
 */
public class UserGatewayBind extends BaseBo {
    private String bindId;
    private String userId;
    private String userName;
    private String familyId;
    private String model;
    private int userType;
}
