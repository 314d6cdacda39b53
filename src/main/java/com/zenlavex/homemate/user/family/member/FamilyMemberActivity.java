/*
 * Loads the members of the family in the "family_id_key" extra and lists them by display name. The
 * member objects are kept in a list that follows the adapter rows. When the caller's user type is
 * 0 or 2, a tap opens the nickname editor; for members of other types it first offers a menu that
 * also includes device authority. A long press asks to delete the member. Results of the member
 * query and of the delete are posted to a main-looper handler before they touch views, and a
 * successful nickname edit or delete reloads the whole list.
 */
package com.zenlavex.homemate.user.family.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.FamilyApi;
import com.zenlavex.homemate.api.FamilyAuthorityApi;
import com.zenlavex.homemate.model.family.DeleteFamilyMember;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.user.family.authority.device.DeviceAuthoritySettingActivity;
import com.zenlavex.homemate.user.family.member.nick.FamilyMemberNickModifyActivity;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员列表：创建者和管理员点击成员修改其昵称或设置普通成员的设备授权，长按可以删除成员
 */
public class FamilyMemberActivity extends BaseActivity {
    /**
     * Request code for the nickname screen. Only a RESULT_OK reply to this code triggers a reload.
     */
    private static final int REQUEST_NICK = 1;
    /**
     * Main-thread handler for the callbacks. Its pending posts are dropped in onDestroy, so no
     * view work runs after the screen is gone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds members in the same order as the adapter's names, so the row position from a click or
     * long press selects the matching member.
     */
    private final List<FamilyMember> members = new ArrayList<FamilyMember>();
    private ArrayAdapter<String> adapter;
    private String memberFamilyId;
    /**
     * User id of the family creator. A member's id is compared with it so that the creator cannot
     * be deleted.
     */
    private String creatorId;
    /**
     * True for user type 0 or 2. It gates both the tap actions and deletion.
     */
    private boolean canManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_simple);
        memberFamilyId = getIntent().getStringExtra("family_id_key");
        creatorId = getIntent().getStringExtra("family_creator_id_key");
        // A missing extra falls back to 1, which does not allow managing members.
        int userType = getIntent().getIntExtra("family_usertype", 1);
        // 0 管理员，2 创建者
        canManage = userType == 0 || userType == 2;
        ((TextView) findViewById(R.id.user_family_title_tv)).setText(R.string.user_family_members);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = (ListView) findViewById(R.id.user_family_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (canManage) {
                    final FamilyMember member = members.get(position);
                    // 普通成员（非创建者、非管理员）还可以设置设备授权
                    if (member.getUserType() != 0 && member.getUserType() != 2) {
                        new AlertDialog.Builder(FamilyMemberActivity.this).setItems(new String[]{getString(R.string.family_member_nick_modify),
                                getString(R.string.family_member_device_authority)}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Menu index 0 is the nickname entry; any other index opens device
                                // authority.
                                if (which == 0) {
                                    modifyNick(member);
                                } else {
                                    openDeviceAuthority(member);
                                }
                            }
                        }).show();
                    } else {
                        // Members of type 0 or 2 skip the menu and go straight to the nickname
                        // screen.
                        modifyNick(member);
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press. The permission checks are made inside
                // confirmDelete, not here.
                confirmDelete(members.get(position));
                return true;
            }
        });
        loadMembers();
    }

    /**
     * The nickname screen gets the member's family-user id and current nickname. It is started for
     * a result so that onActivityResult can reload the list.
     */
    private void modifyNick(FamilyMember member) {
        Intent intent = new Intent(FamilyMemberActivity.this, FamilyMemberNickModifyActivity.class);
        intent.putExtra("familyUserId", member.getFamilyMemberId());
        intent.putExtra("familyUserNick", member.getNicknameInFamily());
        startActivityForResult(intent, REQUEST_NICK);
    }

    /**
     * 查询成员的设备权限后进入设备授权界面（模式2，保存时由授权界面提交给服务器）
     */
    private void openDeviceAuthority(final FamilyMember member) {
        FamilyAuthorityApi.queryFamilyAuthorities(SessionUtil.getUserName(this), member.getUserId(), new ControlResultCallback() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // A null event is shown as error code 1, the same fallback the delete result uses.
                if (event == null || event.getResult() != 0) {
                    ToastUtil.showResult(event == null ? 1 : event.getResult());
                    return;
                }
                ArrayList<AuthorityDevice> authorityDevices = new ArrayList<AuthorityDevice>();
                try {
                    // A missing payload or "data" array leaves the device list empty. A parse
                    // error is logged, and the screen still opens with an empty list because
                    // addAll never ran.
                    JSONArray data = event.getPayloadJson() == null ? null : event.getPayloadJson().optJSONArray("data");
                    if (data != null) {
                        authorityDevices.addAll(EventDataParser.parseAuthorityDevices(data));
                    }
                } catch (JSONException e) {
                    AppLogger.getInstance().error(e);
                }
                Intent intent = new Intent(FamilyMemberActivity.this, DeviceAuthoritySettingActivity.class);
                intent.putExtra("room_authroity_select_type_type", 2);
                intent.putExtra("family_authroity_device_list_key", authorityDevices);
                intent.putExtra("userId", member.getUserId());
                intent.putExtra("family_id_key", memberFamilyId);
                startActivity(intent);
            }
        });
    }

    private void loadMembers() {
        findViewById(R.id.user_family_progress).setVisibility(View.VISIBLE);
        // The callback is posted to the handler, so showMembers runs on the main thread.
        FamilyApi.queryFamilyUsers(SessionUtil.getUserName(this), memberFamilyId, new ControlResultCallback.DataCallback() {
            @Override
            public void onDataReturn(BaseEvent event, final Object data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMembers(data);
                    }
                });
            }
        });
    }

    /**
     * Rebuilds both lists from scratch. Items that are not FamilyMember objects are skipped, and a
     * result that is not a list leaves the screen empty; for example, three members plus one
     * string give three rows.
     */
    private void showMembers(Object data) {
        findViewById(R.id.user_family_progress).setVisibility(View.GONE);
        members.clear();
        adapter.clear();
        if (data instanceof List) {
            for (Object item : (List<?>) data) {
                if (item instanceof FamilyMember) {
                    FamilyMember member = (FamilyMember) item;
                    members.add(member);
                    adapter.add(FamilyMember.getHomeMateFamilyMemberName(member));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns silently when the caller cannot manage members. The creator check compares user ids,
     * while the check against the caller compares user names.
     */
    private void confirmDelete(final FamilyMember member) {
        // 不能删除创建者和自己
        if (!canManage || StringUtil2.isEqual(member.getUserId(), creatorId)
                || StringUtil2.isEqual(member.getUserName(), SessionUtil.getUserName(this))) {
            return;
        }
        new AlertDialog.Builder(this).setMessage(getString(R.string.user_family_member_delete, FamilyMember.getHomeMateFamilyMemberName(member)))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new request object is made for each confirmation, and its result is
                        // posted to the handler.
                        DeleteFamilyMember request = new DeleteFamilyMember();
                        request.setEventDataListener(new ControlResultCallback() {
                            @Override
                            public void onResultReturn(final BaseEvent event) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success the list is fetched again from the server
                                        // rather than removing the row locally.
                                        if (event != null && event.getResult() == 0) {
                                            loadMembers();
                                        } else {
                                            ToastUtil.showResult(event == null ? 1 : event.getResult());
                                        }
                                    }
                                });
                            }
                        });
                        // Sends the caller's user name, the removed member's user name and the
                        // family id.
                        request.delete(SessionUtil.getUserName(FamilyMemberActivity.this), member.getUserName(), memberFamilyId);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other result leaves the list as it is.
        if (requestCode == REQUEST_NICK && resultCode == RESULT_OK) {
            loadMembers();
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable, so late results do not touch views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
