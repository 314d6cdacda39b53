/*
 * Sends family permission requests: setting a user's permission level, querying and deleting a
 * target user's permissions, changing one device's visibility for a user, and saving a list of
 * device permissions. Each call builds a fresh request object whose result hook is empty, attaches
 * the caller's listener and then starts the request, so the listener receives the raw BaseEvent
 * and no data is unpacked here.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.authority.Authority;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.DeleteFamilyAuthority;
import com.zenlavex.homemate.model.family.QueryFamilyAuthority;
import com.zenlavex.homemate.model.family.SaveDeviceAuthorities;

import java.util.List;

/**
 * 家庭权限相关的接口
 */
public class FamilyAuthorityApi extends BaseApi {
    /**
     * Read once at class initialisation; none of the methods shown here use it.
     */
    protected static final Context appContext = ViHomeApplication.getAppContext();

    /**
     * Private so the class is used only through its static methods.
     */
    private FamilyAuthorityApi() {

    }

    /**
     * 设置家庭用户权限
     *
     * @param userName   操作用户用户名
     * @param targetName 目标用户（被设置的用户）用户名
     * @param level      权限等级
     * @param listener   控制结果
     */
    public static void setFamilyAuthority(String userName, String targetName, int level, ControlResultCallback listener) {
        com.zenlavex.homemate.model.family.SetFamilyAuthority familyAuthSet = new com.zenlavex.homemate.model.family.SetFamilyAuthority() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        // The listener must be attached before set() starts the request, which is why these two
        // lines come in this order.
        familyAuthSet.setEventDataListener(listener);
        familyAuthSet.set(userName, targetName, level);
    }

    /**
     * 查询家庭用户权限
     *
     * @param userName   操作用户用户名
     * @param targetName 所查权限用户用户名
     * @param listener   控制结果
     */
    public static void queryFamilyAuthorities(String userName, String targetName, ControlResultCallback listener) {
        QueryFamilyAuthority familyAuth = new QueryFamilyAuthority() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        familyAuth.setEventDataListener(listener);
        // The operating user goes first and the user whose permissions are queried second.
        familyAuth.query(userName, targetName);
    }

    /**
     * 删除家庭用户权限.
     *
     * @param userName   操作用户用户名
     * @param targetName 目标用户用户名
     * @param listener   控制结果
     */
    public static void deleteFamilyAuthority(String userName, String targetName
            , ControlResultCallback listener) {
        DeleteFamilyAuthority familyAuthDelete = new DeleteFamilyAuthority() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        familyAuthDelete.setEventDataListener(listener);
        familyAuthDelete.delete(userName, targetName);
    }

    /**
     * 更新设备权限状态
     *
     * @param userName  操作用户用户名
     * @param target    目标用户
     * @param device    设备id
     * @param isVisible 可见状态
     * @param listener  控制结果
     */
    public static void updateAuthorityStatus(String userName, String target, String device, int isVisible
            , ControlResultCallback listener) {
        com.zenlavex.homemate.model.family.UpdateAuthorityStatus updateAuth = new com.zenlavex.homemate.model.family.UpdateAuthorityStatus() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        updateAuth.setEventDataListener(listener);
        // isVisible is an int and is passed through unchanged with the device id for the target
        // user.
        updateAuth.update(userName, target, device, isVisible);
    }

    /**
     * 设置设备权限
     *
     * @param userName   操作用户用户名
     * @param targetName 目标用户
     * @param authList   指定的权限列表
     * @param listener   控制结果
     */
    public static void saveFamilyAuthorities(String userName, String targetName, List<Authority> authList
            , ControlResultCallback listener) {
        SaveDeviceAuthorities familyAuthSet = new SaveDeviceAuthorities() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        familyAuthSet.setEventDataListener(listener);
        // The whole authList is handed to save() in one request.
        familyAuthSet.save(userName, targetName, authList);
    }


}
