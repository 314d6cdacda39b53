/*
 * Wraps family requests (login, listing, adding, deleting, syncing, renaming and member changes)
 * as static calls that each build a fresh request object, attach the caller's listener and only
 * then start the request. The request classes are anonymous subclasses whose own result hooks are
 * empty, so the listener set on each object is the caller's route to the outcome. Methods taking a
 * DataCallback wrap it in a ControlResultListener that checks the event type and, on a match,
 * passes the event along with the data taken out of it. The two login methods differ: both go
 * through LoginModel.getInstance(appContext), setting the listener there before calling login.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.api.listener.ControlResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyMemberEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.model.FamilyChangedUpdate;
import com.zenlavex.homemate.user.family.data.FamilyInfo;
import com.zenlavex.homemate.model.family.FamilyInfoUpdate;
import com.zenlavex.homemate.model.family.FamilyNickCallback;
import com.zenlavex.homemate.model.family.FamilyPositionCallback;
import com.zenlavex.homemate.model.family.QueryFamily;
import com.zenlavex.homemate.model.family.QueryFamilyUsers;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.PasswordUtil;

import java.util.List;

/**
 * 家庭相关的接口
 */
public class FamilyApi extends BaseApi {
    /**
     * Read once when the class is initialised and kept for its lifetime; the login methods and
     * queryFamilyChanges use it, while updateFamilyInfo takes its context from the caller.
     */
    protected static final Context appContext = ViHomeApplication.getAppContext();

    /**
     * Private so the class is used only through its static methods.
     */
    private FamilyApi() {

    }

    /**
     * 登录远程服务器（密码先经过编码）
     *
     * @param account  用户名
     * @param password 密码
     * @param isAll    是否需要同步所有家庭数据
     * @param language 当前手机语言
     * @param listener 登录结果
     */
    public static void loginServer(String account, String password, boolean isAll, String language, ControlResultCallback listener) {
        // The listener is set on the LoginModel before login is called, so it is already in place
        // when the login result comes back.
        com.zenlavex.homemate.model.login.LoginModel.getInstance(appContext).setLoginListener(listener);
        // The password goes through PasswordUtil.encode before it is put into the parameters;
        // loginServerPlain skips this and sends the password unchanged.
        LoginParam loginServerParam = LoginParam.getLoginServerParam(account, PasswordUtil.encode(password), language);
        // Set on the parameter object after it is built and before login reads it, so isAll
        // decides reloadAllUserData for this login.
        loginServerParam.reloadAllUserData = isAll;
        com.zenlavex.homemate.model.login.LoginModel.getInstance(appContext).login(loginServerParam);
    }

    /**
     * 登录远程服务器(密码原样传入)
     *
     * @param account  用户名
     * @param password 密码
     * @param language 当前手机语言
     * @param listener 登录结果
     */
    public static void loginServerPlain(String account, String password, String language, ControlResultCallback listener) {
        // Same order as loginServer: listener first, then login on the same LoginModel instance.
        com.zenlavex.homemate.model.login.LoginModel.getInstance(appContext).setLoginListener(listener);
        // No encoding here, and reloadAllUserData is left as getLoginServerParam set it, since
        // this method has no isAll argument.
        LoginParam loginServerParam = LoginParam.getLoginServerParam(account, password, language);
        com.zenlavex.homemate.model.login.LoginModel.getInstance(appContext).login(loginServerParam);
    }

    /**
     * 查询家庭列表
     *
     * @param userName 用户名
     * @param listener 控制结果
     */
    public static void queryFamilies(String userName, ControlResultCallback.DataCallback listener) {
        // A new QueryFamily is made for every call, so each query holds its own listener; its
        // onEventResult override does nothing.
        QueryFamily familyQuery = new QueryFamily() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        // Adapts the DataCallback: only a QueryFamilyEvent is forwarded, together with its family
        // list; with a null listener or any other event type nothing is called.
        familyQuery.setEventDataListener(new ControlResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof QueryFamilyEvent) {
                    listener.onDataReturn(baseEvent, ((QueryFamilyEvent) baseEvent).getFamilyList());
                }
            }
        });
        // The second argument is fixed at 0 for every caller.
        familyQuery.query(userName, 0);
    }

    /**
     * 查询家庭详情
     *
     * @param userName 用户名
     * @param familyId 家庭id
     * @param listener 控制结果
     */
    public static void queryFamilyDetail(String userName, String familyId, ControlResultCallback listener) {
        com.zenlavex.homemate.model.family.QueryFamilyDetail familyQuery = new com.zenlavex.homemate.model.family.QueryFamilyDetail() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        // Unlike queryFamilies, the caller's listener is attached directly, so it gets the raw
        // BaseEvent and must take any data out of it itself.
        familyQuery.setEventDataListener(listener);
        familyQuery.query(userName, familyId);
    }

    /**
     * 查询家庭成员列表
     *
     * @param familyId 家庭id
     * @param username 用户名
     * @param listener 控制结果
     */
    public static void queryFamilyMember(String familyId, String username, ControlResultCallback listener) {
        com.zenlavex.homemate.model.family.QueryFamilyMember familyQuery = new com.zenlavex.homemate.model.family.QueryFamilyMember() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        // Listener attached directly, as in queryFamilyDetail; note the arguments go in as
        // familyId first, then username.
        familyQuery.setEventDataListener(listener);
        familyQuery.query(familyId, username);
    }

    /**
     * 新增家庭（关联家庭）
     *
     * @param userName 用户名
     * @param familyId 家庭id
     * @param listener 控制结果
     */
    public static void addFamily(String userName, String familyId, ControlResultCallback.DataCallback listener) {
        com.zenlavex.homemate.model.family.AddFamily familyAdd = new com.zenlavex.homemate.model.family.AddFamily() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        // Only an AddFamilyEvent reaches the DataCallback, with getFamily() as the data; other
        // event types and a null listener are ignored.
        familyAdd.setEventDataListener(new ControlResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof AddFamilyEvent) {
                    listener.onDataReturn(baseEvent, ((AddFamilyEvent) baseEvent).getFamily());
                }
            }
        });
        // Started only after the wrapped listener is in place.
        familyAdd.add(userName, familyId);
    }

    /**
     * 查询家庭用户列表
     *
     * @param userName 用户名
     * @param familyId 家庭id
     * @param listener 控制结果
     */
    public static void queryFamilyUsers(String userName, String familyId, ControlResultCallback.DataCallback listener) {
        QueryFamilyUsers familyQuery = new QueryFamilyUsers() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        // Forwards only a QueryFamilyUsersEvent, handing over getFamilyUsersList() as the data.
        familyQuery.setEventDataListener(new ControlResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof QueryFamilyUsersEvent) {
                    listener.onDataReturn(baseEvent, ((QueryFamilyUsersEvent) baseEvent).getFamilyUsersList());
                }
            }
        });
        familyQuery.query(userName, familyId);
    }

    /**
     * 删除家庭
     *
     * @param familyId 家庭id
     * @param listener 控制结果
     */
    public static void deleteFamily(String familyId, ControlResultCallback listener) {
        com.zenlavex.homemate.model.family.DeleteFamily familyDelete = new com.zenlavex.homemate.model.family.DeleteFamily() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        // The caller's listener is attached directly and receives the raw BaseEvent for the
        // delete.
        familyDelete.setEventDataListener(listener);
        familyDelete.delete(familyId);
    }

    /**
     * 同步家庭基本信息，不带房间和设备
     *
     * @param familyId     家庭id
     * @param userName     用户名
     * @param appQueryTime 查询时间
     * @param listener     控制结果
     */
    public static void syncFamilyBasic(String familyId, String userName, String appQueryTime
            , ControlResultCallback listener) {
        com.zenlavex.homemate.model.family.SyncFamily familySync = new com.zenlavex.homemate.model.family.SyncFamily() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        // The listener is attached first; the sync call below then parses appQueryTime with
        // Integer.parseInt, so a null or non-numeric string throws NumberFormatException before
        // sync is ever invoked, while "120" becomes 120.
        familySync.setEventDataListener(listener);
        // Rooms and devices are passed as null, which matches the basic-info-only sync this method
        // offers. The family version is fixed at 0; the query time goes in its own slot.
        familySync.sync(familyId, userName, "0", Integer.parseInt(appQueryTime), null, null);
    }

    /**
     * 同步家庭数据到服务器.
     * 同步房间信息和设备信息，由 {@link #syncFamilyDataWithScenes} 同时同步情景信息
     *
     * @param familyId   家庭id
     * @param userName   用户名
     * @param appChgTime 家庭版本号
     * @param appQueryTime 查询时间
     * @param rooms      所有房间信息
     * @param devices    所有设备信息
     * @param listener   控制结果
     */
    public static void syncFamilyData(String familyId, String userName, String appChgTime, int appQueryTime,
                                      List<Room> rooms, List<Device> devices, ControlResultCallback listener) {
        com.zenlavex.homemate.model.family.SyncFamily familySync = new com.zenlavex.homemate.model.family.SyncFamily() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        // Rooms and devices are forwarded as given and no scene list is sent;
        // syncFamilyDataWithScenes covers that case.
        familySync.setEventDataListener(listener);
        // appChgTime travels as a String and appQueryTime as an int, unlike syncFamilyBasic, which
        // takes its query time as a string and parses it.
        familySync.sync(familyId, userName, appChgTime, appQueryTime, rooms, devices);
    }

    /**
     * 同步家庭数据到服务器
     *
     * @param familyId   家庭id
     * @param userName   用户名
     * @param appChgTime 家庭版本号
     * @param appQueryTime 查询时间
     * @param rooms      所有房间信息
     * @param devices    所有设备信息
     * @param scenes     所有情景信息
     * @param listener   控制结果
     */
    public static void syncFamilyDataWithScenes(String familyId, String userName, String appChgTime, int appQueryTime,
                                                List<Room> rooms, List<Device> devices, List<Scene> scenes, ControlResultCallback listener) {
        com.zenlavex.homemate.model.family.SyncFamily familySync = new com.zenlavex.homemate.model.family.SyncFamily() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        familySync.setEventDataListener(listener);
        // Same steps as syncFamilyData, but syncWithScenes is called so the scene list goes along
        // with rooms and devices.
        familySync.syncWithScenes(familyId, userName, appChgTime, appQueryTime, rooms, devices, scenes);
    }

    /**
     * 查询家庭变化
     *
     * @param username 用户名
     * @param queryTime 查询时间
     * @param listener 控制结果
     */
    public static void queryFamilyChanges(String username, int queryTime, ControlResultCallback listener) {
        // Built with the app context; its onUpdateResult hook is empty, so the listener set next
        // is what carries the result back.
        FamilyChangedUpdate familyChangedUpdate = new FamilyChangedUpdate(appContext) {
            @Override
            public void onUpdateResult(long taskId, int result) {

            }
        };
        familyChangedUpdate.setEventDataListener(listener);
        familyChangedUpdate.update(username, queryTime);
    }

    /**
     * 修改家庭
     *
     * @param uid      用户名
     * @param familyId 家庭id
     * @param newName  新家庭名称
     * @param listener 控制结果
     */
    public static void modifyFamily(String uid, String familyId, String newName, ControlResultCallback.DataCallback listener) {
        // A FamilyPositionCallback performs the rename here, taking uid, familyId and the new
        // name.
        FamilyPositionCallback nameModify = new FamilyPositionCallback() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        // Forwards only a ModifyFamilyEvent, with getFamily() as the data.
        nameModify.setEventDataListener(new ControlResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof ModifyFamilyEvent) {
                    listener.onDataReturn(baseEvent, ((ModifyFamilyEvent) baseEvent).getFamily());
                }
            }
        });
        nameModify.modify(uid, familyId, newName);
    }

    /**
     * 修改家庭成员昵称
     *
     * @param uid      用户名
     * @param newName  新昵称
     * @param listener 控制结果
     */
    public static void modifyFamilyNick(String uid, String newName, ControlResultCallback.DataCallback listener) {
        FamilyNickCallback nickModify = new FamilyNickCallback() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        // Forwards only a ModifyFamilyMemberEvent, with its getFamily() result as the data.
        nickModify.setEventDataListener(new ControlResultListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (listener != null && baseEvent instanceof ModifyFamilyMemberEvent) {
                    listener.onDataReturn(baseEvent, ((ModifyFamilyMemberEvent) baseEvent).getFamily());
                }
            }
        });
        // No familyId is sent for the nickname change, only uid and the new name.
        nickModify.modify(uid, newName);
    }

    /**
     * 更新家庭信息
     *
     * @param context 上下文对象
     * @param bo      家庭信息
     */
    public static void updateFamilyInfo(Context context, FamilyInfo bo) {
        // Takes no listener, so nothing is reported back to the caller; the info is set on the
        // object before update() runs.
        FamilyInfoUpdate familyInfoUpdate = new FamilyInfoUpdate(context);
        familyInfoUpdate.setFamilyInfo(bo);
        familyInfoUpdate.update();
    }

    /**
     * 查询家庭状态
     *
     * @param userName 用户名
     * @param familyId 家庭id
     * @param listener 控制结果
     */
    public static void queryFamilyStatus(String userName, String familyId, ControlResultCallback listener) {
        com.zenlavex.homemate.model.family.QueryFamilyStatus familyStatusQuery = new com.zenlavex.homemate.model.family.QueryFamilyStatus() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        // Listener attached directly; it receives the raw BaseEvent.
        familyStatusQuery.setEventDataListener(listener);
        familyStatusQuery.query(userName, familyId);
    }

    /**
     * 设置默认家庭.
     *
     * @param userName 用户名
     * @param familyId 家庭id
     * @param listener 控制结果
     */
    public static void setDefaultFamily(String userName, int familyId, ControlResultCallback listener) {
        // familyId is an int here, while the other methods in this class take it as a String.
        com.zenlavex.homemate.model.family.SetDefaultFamily defaultFamilySet = new com.zenlavex.homemate.model.family.SetDefaultFamily() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        defaultFamilySet.setEventDataListener(listener);
        defaultFamilySet.set(userName, familyId);
    }

    /**
     * 删除家庭成员
     *
     * @param userName 登录用户名
     * @param username 删除的家庭用户
     * @param listener 控制结果
     */
    public static void deleteFamilyMember(String userName, String username
            , ControlResultCallback listener) {
        com.zenlavex.homemate.model.family.DeleteFamilyMember familyMemberDelete = new com.zenlavex.homemate.model.family.DeleteFamilyMember() {
            @Override
            public void onEventResult(BaseEvent baseEvent) {

            }
        };
        familyMemberDelete.setEventDataListener(listener);
        // Argument order matters: the logged-in user name comes first and the member to remove
        // second, so swapping them changes which user the request names.
        familyMemberDelete.delete(userName, username);
    }
}
