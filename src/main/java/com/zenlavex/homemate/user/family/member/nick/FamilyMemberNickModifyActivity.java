/*
 * Lets the user edit one family member's nickname and send it to the server. The member id and
 * current nickname arrive as intent extras, and the nickname fills the input box. Pressing save
 * either sends the new text through a lazily created FamilyNickCallback or, if the text is
 * unchanged, just closes. A successful result returns the id and the new nickname to the caller
 * with RESULT_OK; a failure shows a toast and keeps the screen open for another try.
 */
package com.zenlavex.homemate.user.family.member.nick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyNickCallback;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

/**
 * 家庭成员昵称修改界面
 */
public class FamilyMemberNickModifyActivity extends BaseActivity implements EditTextWithCompound.OnInputListener, View.OnClickListener {

    private EditTextWithCompound nickEdit;//输入框
    private Button saveButton;//保存按钮
    private String familyUserId; //当前家庭成员的familyUserId
    private String originalNick;//原始昵称
    private String newNick;//新的昵称

    private FamilyNickCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_membernick_nodify);
        // Both extras may be absent; a null originalNick leaves the box empty in initViews.
        familyUserId = getIntent().getStringExtra("familyUserId");
        originalNick = getIntent().getStringExtra("familyUserNick");
        initViews();
    }

    private void initViews() {
        nickEdit = (EditTextWithCompound) findViewById(R.id.input_family_nickname_edit);
        nickEdit.setNeedRestrict(false);
        nickEdit.setMaxLength(32);
        nickEdit.setOnInputListener(this);
        nickEdit.requestFocus();
        saveButton = (Button) findViewById(R.id.saveButton);
        // The button starts enabled, and onRightful and onUnlawful both keep it enabled, so save
        // can be pressed whatever the input check reports.
        saveButton.setEnabled(true);
        saveButton.setOnClickListener(this);

        if (!StringUtil2.isEmpty(originalNick)) {
            nickEdit.setText(originalNick);
            nickEdit.setSelection(originalNick.length());
        } else {
            nickEdit.setText("");
        }
    }


    public void initCallback() {
        // Null events are ignored without dismissing the progress dialog; every other event ends
        // in either success or fail handling.
        callback = new FamilyNickCallback() {
            @Override
            public void onResult(BaseEvent event) {
                if (event != null) {
                    if (event.isSuccess()) {
                        onModifySuccess();
                    } else {
                        onModifyFail(event.getResult());
                    }
                }
            }
        };
    }

    public void modifyNick(String familyUserId, String newNick) {
        // The callback is built on the first save and reused by later saves on the same screen.
        if (callback == null) {
            initCallback();
        }
        callback.request(familyUserId, newNick);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.saveButton) {
            showDialog(null, getString(R.string.user_nickname_changing));
            Editable newNickEditText = nickEdit.getText();
            // equals against a null originalNick is always false, so when no nickname was passed
            // in, any text, even an empty one, is submitted. Unchanged text closes the screen with
            // no request and no result.
            if (!newNickEditText.toString().equals(originalNick)) {
                showDialogNow(null, getString(R.string.family_member_changing));
                // Stored so onModifySuccess can return exactly the text that was sent.
                newNick = newNickEditText.toString();
                modifyNick(familyUserId, newNickEditText.toString());
            } else {
                finish();
            }

        }
    }

    @Override
    public void onClearText(EditTextWithCompound editText) {

    }

    @Override
    public void onRightful(EditTextWithCompound editText) {
        saveButton.setEnabled(true);

    }

    @Override
    public void onUnlawful(EditTextWithCompound editText) {
        saveButton.setEnabled(true);
    }

    public void onModifySuccess() {
        dismissDialog();
        ToastUtil.showToast(getString(R.string.family_modify_success));
        // Uses the same extra keys that this screen reads in onCreate.
        Intent intent = new Intent();
        intent.putExtra("familyUserId", familyUserId);
        intent.putExtra("familyUserNick", newNick);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void onModifyFail(int errorCode) {
        dismissDialog();
        ToastUtil.showToast(getString(R.string.family_modify_fail));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null here means save was never pressed, so there is no callback to stop.
        if (callback != null) {
            callback.stopProcessResult();
        }
    }
}
