/*
 * Lets the user rename a family. The Family arrives in the intent under "family_key", and its
 * current name is pre-filled in an input capped at 32 characters. The save button is enabled or
 * disabled by the input's listener callbacks. Saving an unchanged name simply closes the screen.
 * Otherwise creator, family id and new name go to the presenter, whose callback ends in
 * onModifySuccess or onModifyFailure. On success the new name goes back to the caller as the
 * "modify_nick" extra with RESULT_OK.
 */
package com.zenlavex.homemate.user.family.details.modify;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

import java.io.Serializable;

/**
 * @ClassName: FamilyNameModifyActivity
 */
public class FamilyNameModifyActivity extends BaseActivity implements View.OnClickListener, FamilyModifyContract.View2, EditTextWithCompound.OnInputListener {

    /**
     * Created only when a valid Family arrived, so it can be null; onClick and onDestroy check for
     * that.
     */
    private FamilyNameModifyPresenter presenter;
    private Button saveButton;
    private EditTextWithCompound familyNameEdit;
    /**
     * Assigned once in onCreate before initViews, which reads the original name from it.
     */
    private Family family;
    /**
     * 家庭原名称
     */
    private String originalName;
    /**
     * Captured on save; onModifySuccess returns this value, so it must be set before the request
     * is sent.
     */
    private String newName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_nodify);
        Serializable serializable = getIntent().getSerializableExtra("family_key");
        // When the extra is missing or not a Family, only a warning is logged: the layout shows,
        // but no listeners or presenter are set up.
        if (serializable != null && serializable instanceof Family) {
            family = (Family) serializable;
            initViews();
            initPresenter();
        } else {
            AppLogger.getWarnLogger().info("FamilyNameModifyActivity serializable:" + serializable);
        }
    }

    private void initViews() {
        familyNameEdit = (EditTextWithCompound) findViewById(R.id.input_family_nickname_edit);
        familyNameEdit.setNeedRestrict(false);
        familyNameEdit.setMaxLength(32);
        familyNameEdit.setOnInputListener(this);
        saveButton = (Button) findViewById(R.id.saveButton);
        Editable editable = familyNameEdit.getText();
        // Checked before the original name is inserted, so a freshly inflated field disables the
        // button; in this class only onRightful enables it again.
        if (editable.length() == 0) {
            saveButton.setEnabled(false);
        }
        saveButton.setOnClickListener(this);

        originalName = family.getFamilyName();
        // A null or empty original name leaves the field blank; otherwise the cursor goes to the
        // end of the inserted text.
        if (!StringUtil2.isEmpty(originalName)) {
            familyNameEdit.setText(originalName);
            familyNameEdit.setSelection(originalName.length());
        }
    }

    public void initPresenter() {
        presenter = new FamilyNameModifyPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.saveButton:
                showDialog(null, getString(R.string.user_nickname_changing));
                newName = familyNameEdit.getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showToast(R.string.family_modify_hint);
                    return;
                }
                // Compared with the name loaded from the Family. An identical name finishes with
                // no request and no result, so the caller keeps its label unchanged.
                if (!newName.equals(originalName)) {
                    if (presenter != null) {
                        presenter.modifyName(family.getCreator(), family.getFamilyId(), newName);
                    }
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called by the input when its content is acceptable; onUnlawful is the counterpart that
     * disables saving.
     */
    @Override
    public void onRightful(EditTextWithCompound edit) {
        saveButton.setEnabled(true);
    }

    @Override
    public void onUnlawful(EditTextWithCompound edit) {
        saveButton.setEnabled(false);
    }

    @Override
    public void onClearText(EditTextWithCompound edit) {

    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * Hides the loading dialog, then returns newName to the caller, which reads it under the same
     * "modify_nick" key.
     */
    @Override
    public void onModifySuccess() {
        setLoading(false);
        showToast(getString(R.string.family_modify_success));

        Intent intent = new Intent();
        intent.putExtra("modify_nick", newName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The result code is not used; every failure shows the same message and keeps the screen open
     * for another try.
     */
    @Override
    public void onModifyFailure(int result) {
        setLoading(false);
        showToast(getString(R.string.family_modify_fail));
    }

    @Override
    protected void onDestroy() {
        // Lets the presenter stop its outstanding request when the screen goes away.
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

}
