/*
 * Lists the device's phrases, each shown by a condition's authorizedId, and lets the user add,
 * change or delete one through an edit screen opened for result. refresh rebuilds conditions and
 * phrases together, so a list position maps straight to a condition. edit stores the chosen
 * condition in editing, and onActivityResult reads it to pick between adding a new linkage,
 * setting the edited one or deleting it. Replies come back through the anonymous AddLinkageRequest
 * or the inner LinkageRequest, and both end in onSaved, which hides the progress dialog and then
 * refreshes or shows an error.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.AddLinkageRequest;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.bind.scene.LinkageBindResult;
import com.zenlavex.homemate.smartscene.manager.ConditionMerger;
import com.zenlavex.homemate.smartscene.manager.MixPadVoiceAnnouncementsActivity;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备（小欧管家）的个性化短语：“添加”或点击短语打开编辑（MixPadVoiceAnnouncementsFragment，类型3），
 * 结果存到服务器：新短语是一个新联动的条件（cmd 164），修改短语修改它的联动（165），删除短语删除它的联动（166）。
 */
public class IndividuationActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Lets onActivityResult tell the edit screen's result apart from any other request.
     */
    private static final int REQUEST_EDIT = 1;
    private Device device;
    /**
     * Replaced on every refresh; its indices line up with phrases, which onItemClick relies on.
     */
    private List<LinkageCondition> conditions = new ArrayList<LinkageCondition>();
    /**
     * Backing list of the adapter, so refresh clears and refills this same object instead of
     * replacing it.
     */
    private final List<String> phrases = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    /**
     * 正在编辑的短语，添加时为 null
     */
    private LinkageCondition editing;
    /**
     * 正在编辑的短语修改前的内容
     */
    private String editingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individuation);
        // With no device extra the title stays empty and the add button does nothing.
        device = (Device) getIntent().getSerializableExtra("device");
        ((TextView) findViewById(R.id.user_individuation_title)).setText(device == null ? "" : device.getDeviceName());
        ListView listView = (ListView) findViewById(R.id.user_individuation_lv);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, phrases);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.user_individuation_add).setOnClickListener(this);
        refresh();
    }

    private void refresh() {
        // The merged list replaces conditions before phrases is rebuilt from it, so both keep the
        // same length and order.
        conditions = ConditionMerger.mergeConditions(device, null, null);
        phrases.clear();
        for (LinkageCondition condition : conditions) {
            phrases.add(condition.getAuthorizedId());
        }
        adapter.notifyDataSetChanged();
        // The empty hint shows only when there are no phrases at all.
        findViewById(R.id.user_individuation_empty).setVisibility(phrases.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Adding needs a device, because addPhrase reads its uid and deviceId.
        if (v.getId() == R.id.user_individuation_add && device != null) {
            edit(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes conditions directly, because phrases was built from it in the same
        // order.
        edit(conditions.get(position));
    }

    private void edit(LinkageCondition condition) {
        // Null means a new phrase; onActivityResult uses this to choose its branch.
        editing = condition;
        Intent intent = new Intent(this, MixPadVoiceAnnouncementsActivity.class);
        intent.putExtra("executive_action_key", 3);
        intent.putExtra("device", device);
        // Text and condition are sent only for an existing phrase, so the edit screen opens empty
        // when adding.
        if (condition != null) {
            intent.putExtra("textContent", condition.getAuthorizedId());
            intent.putExtra("linkage_condition", condition);
        }
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled edit or a result without data change nothing.
        if (requestCode != REQUEST_EDIT || resultCode != RESULT_OK || data == null) {
            return;
        }
        String text = data.getStringExtra("textContent");
        // The add flag is checked first, so a result that sets it adds a new linkage even if
        // editing is set.
        if (data.getBooleanExtra("addTextContent", false)) {
            showDialog();
            addPhrase(text);
        } else if (editing != null) {
            showDialog();
            if (data.getBooleanExtra("deleteTextContent", false)) {
                // A delete removes the whole linkage that the edited condition belongs to.
                new LinkageRequest(RequestFactory.createDeleteLinkageRequest(this, device.getUid(), editing.getLinkageId()));
            } else {
                // The old text is kept before editing is changed in place, so a failed set can put
                // it back.
                editingText = editing.getAuthorizedId();
                editing.setAuthorizedId(text);
                // The set request carries the linkage from findLinkage and only the edited
                // condition.
                new LinkageRequest(RequestFactory.createSetLinkageRequest(this, findLinkage(editing), Collections.singletonList(editing)));
            }
        }
    }

    /**
     * 新短语：MixPad 上一个以短语为名的联动，条件为该短语（类型8）
     */
    private void addPhrase(String text) {
        Linkage linkage = new Linkage();
        linkage.setLinkageName(text);
        linkage.setFamilyId(familyId);
        linkage.setUid(device.getUid());
        LinkageCondition condition = new LinkageCondition();
        condition.setUid(device.getUid());
        condition.setDeviceId(device.getDeviceId());
        condition.setLinkageType(8);
        condition.setAuthorizedId(text);
        // The new linkage is sent with one condition and an empty output list; an errorCode of 0
        // leads to refresh through onSaved.
        new AddLinkageRequest(this) {
            @Override
            public void onAddLinkageResult(String uid, int errorCode, LinkageBindResult bindResult) {
                onSaved(errorCode);
            }
        }.addLinkage(linkage, Collections.singletonList(condition), new ArrayList<LinkageOutput>());
    }

    private Linkage findLinkage(LinkageCondition condition) {
        // Uses the locally stored linkage when there is one; otherwise it builds a minimal one
        // holding only the id, familyId and the device uid.
        Linkage linkage = new LinkageDao().findFirst("linkageId = ?", new String[]{condition.getLinkageId()});
        if (linkage == null) {
            linkage = new Linkage();
            linkage.setLinkageId(condition.getLinkageId());
            linkage.setFamilyId(familyId);
            linkage.setUid(device.getUid());
        }
        return linkage;
    }

    private void onSaved(int result) {
        // Closes the dialog opened by showDialog before each request, on both success and failure.
        dismissDialog();
        if (result == 0) {
            refresh();
        } else {
            ToastUtil.showErrorToast(result);
        }
    }

    /**
     * 修改或删除短语所在联动；成功后本地同样修改或删除
     */
    private class LinkageRequest extends RequestCanceller {
        LinkageRequest(ReadRequest readRequest) {
            // cmd is stored before the request is sent, so the result callbacks can tell a delete
            // from a set.
            cmd = readRequest.getCmd();
            request(readRequest);
        }

        @Override
        protected void onMainThreadSuccessResult(BaseEvent event) {
            // On delete, the condition, outputs and linkage rows for that linkage id are removed
            // locally, so refresh no longer lists the phrase.
            if (cmd == 166) {
                LinkageConditionDao.getInstance().delete("linkageId", editing.getLinkageId());
                new LinkageOutputDao().delete("linkageId", editing.getLinkageId());
                new LinkageDao().deleteByField("linkageId", editing.getLinkageId());
            } else {
                // On set, the condition is saved with its new text.
                LinkageConditionDao.getInstance().save(editing);
            }
            onSaved(0);
        }

        @Override
        protected void onMainThreadFailResult(BaseEvent event) {
            // A failed set restores the previous text; a failed delete leaves the local data as it
            // was.
            if (cmd != 166) {
                editing.setAuthorizedId(editingText);
            }
            onSaved(event.getResult());
        }
    }
}
