/*
 * Edits either a text that a MixPad speaks aloud (type 0) or a personalized statement (type 3),
 * and hands the result back to the calling activity. createContentView binds the layout, reads the
 * arguments, then sets the length limit, counter, button states, title and hint before showing the
 * keyboard. Each text change recomputes the counter and button enablement against the starting
 * text kept in `text`. Submitting checks the input for its type, checks type 3 additions for a
 * repeated key suffix among merged conditions, then packs an Action into the result Intent and
 * finishes the activity. Back and left-bar presses set RESULT_CANCELED instead.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.scenelinkage.individuation.IndividuationUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.InputFilterUtil;
import com.zenlavex.homemate.util.ScreenUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 声音通知编辑或个性化
 */
public class MixPadVoiceAnnouncementsFragment extends NewBaseFragment {
    /**
     * Argument keys for serialized lists of current and deleted linkage conditions, which are
     * merged with the device's conditions during the duplicate check.
     */
    public static final String CUR_LINKAGE_CONDITIONS_KEY = "curLinkageConditions";
    public static final String DEL_LINKAGE_CONDITIONS_KEY = "delLinkageConditions";

    @BindView(R.id.nar)
    NavigationBar navigationBar;
    @BindView(R.id.rl_content_parent)
    RelativeLayout rllContentParent;
    @BindView(R.id.et_content)
    EditText etContent;//内容
    @BindView(R.id.tv_text_count)
    TextView tvTextCount;
    @BindView(R.id.tv_tips)
    TextView tips;
    @BindView(R.id.tv_operate)
    TextView tvOperate;
    /**
     * Starting text and baseline for button enablement, title and operate label: textContent for
     * type 3, otherwise the passed action's name when an action is present.
     */
    private String text; //原先的文本内容
    /**
     * True when no textContent was passed; it decides whether the operate button means delete and
     * adds the addTextContent flag to the result.
     */
    private boolean textEmpty;
    private String textContent;
    private Action action;//声音通知或个性化
    private Device device;//小欧管家的设备
    private Linkage linkage;
    private List<LinkageCondition> curConditions;
    private List<LinkageCondition> delConditions;
    private LinkageCondition linkageCondition;

    /**
     * Set only by the operate button when textContent was non-empty; for type 3 it makes submit
     * skip validation, and it adds the deleteTextContent flag to the result.
     */
    private boolean deleteRequested;
    /**
     * 3 means personalized statement, 0 means voice announcement; any other value gets the
     * announcement layout, but submit only calls onEditDone for it.
     */
    private int type;//标记当前编辑的是主动语句还是声音通知

    /**
     * Enforced through a LengthFilter; the counter text in updateTextCount hardcodes the same
     * numbers.
     */
    private static final int MAX_ANNOUNCEMENT_LENGTH = 300;
    private static final int MAX_STATEMENT_LENGTH = 20;

    @Override
    protected View createContentView() {
        // A view already built is reused and only the keyboard is shown again.
        if (rootView == null) {
            View view = LayoutInflater.from(getFragmentContext()).inflate(R.layout.fragment_voice_announcements, null);
            ButterKnife.bind(this, view);
            readArguments();
            // Passing the starting text as both old and new text sets the initial state, e.g. an
            // empty starting text leaves the operate button disabled.
            updateOperateEnabled(text, text);
            updateRightEnabled(text, text);
            applyTypeLayout(type);
            addListeners();
            updateOperateButton(type, text);
            updateTextCount(text);
            updateTitle();
            updateHint();
            // The text is set after the listeners are attached, so the TextWatcher recomputes
            // counter and enablement; the cursor is then placed at the end.
            if(!StringUtil2.isEmpty(text)){
                etContent.setText(text);
                etContent.setSelection(text.length());
            }
            showKeyboard();
            return view;
        }
        showKeyboard();
        return rootView;
    }

    /**
     * Toggles the soft keyboard and keeps it visible for this window; focus is requested only when
     * ScreenUtil.isAndroid8 is false.
     */
    public void showKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        if(!ScreenUtil.isAndroid8()) {
            etContent.requestFocus();
        }
    }

    /**
     * Only type 3 changes the title: "add" when there is no starting text, "edit statement"
     * otherwise.
     */
    private void updateTitle() {
        if (type == 3) {
            if (StringUtil2.isEmpty(text)) {
                //个性化添加
                navigationBar.setCenterTitleText(getString(R.string.automation_individuation_add));
            } else {
                //个性化
                navigationBar.setCenterTitleText(getString(R.string.edit_statement));
            }
        }
    }

    private void updateHint() {
        if (type == 3) {
            etContent.setHint(getString(R.string.automation_individuation_input_hint, getString(R.string.mixpad_xiaoouguanjia)));
        } else if (type == 0) {
            etContent.setHint(getString(R.string.mixpad_announcements_hint));
        }
    }

    /**
     * Expects non-null arguments; a missing executive_action_key reads as 0, which means
     * announcement.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        initArguments(bundle);
        textContent = bundle.getString("textContent");
        text = textContent;
        type = bundle.getInt("executive_action_key");
        // For announcements the action name replaces textContent as the starting text, while
        // textEmpty below still depends on textContent alone.
        if (type != 3) {
            action = (Action) bundle.getSerializable("action");
            if (action != null) {
                text = action.getActionName();
            }
        }

        textEmpty = TextUtils.isEmpty(textContent);
        AppLogger.getInstance().log("当前MixPad信息" + mixPad);
        if (bundle.containsKey("device")) {
            //个性化
            device = (Device) bundle.getSerializable("device");
        }

        if (bundle.containsKey("linkage")) {
            //联动
            linkage = (Linkage) bundle.getSerializable("linkage");
        }

        if (bundle.containsKey("linkage_condition")) {
            linkageCondition = (LinkageCondition) bundle.getSerializable("linkage_condition");
        }

        if (bundle.containsKey(CUR_LINKAGE_CONDITIONS_KEY)) {
            curConditions = (List<LinkageCondition>) bundle.getSerializable(CUR_LINKAGE_CONDITIONS_KEY);
        }

        if (bundle.containsKey(DEL_LINKAGE_CONDITIONS_KEY)) {
            delConditions = (List<LinkageCondition>) bundle.getSerializable(DEL_LINKAGE_CONDITIONS_KEY);
        }
    }

    /**
     * Replaces any existing input filters with the emoji filter plus the type's length limit, and
     * sizes the content container from a dimension resource.
     */
    private void applyTypeLayout(int type) {
        int height;
        int maxLength;
        if (type == 3) {    //个性化
            height = context.getResources().getDimensionPixelSize(R.dimen.statement_edittext_heigh);
            tips.setText(getString(R.string.statement_tips));
            maxLength = MAX_STATEMENT_LENGTH;
        } else {    //声音通知
            height = context.getResources().getDimensionPixelOffset(R.dimen.voice_aunnouncements_edittext_heigh);
            tips.setText(getString(R.string.voice_announcements_tips));
            maxLength = MAX_ANNOUNCEMENT_LENGTH;
        }
        // LengthFilter truncates anything beyond the limit, e.g. pasting 25 characters into a
        // statement keeps the first 20.
        etContent.setFilters(new InputFilter[]{InputFilterUtil.createEmojiFilter(), new InputFilter.LengthFilter(maxLength)});
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        rllContentParent.setLayoutParams(linearParams);
    }

    private void addListeners() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole editor content so the count and enablement reflect the full text
                // after the change.
                String newText = etContent.getText().toString();
                updateTextCount(newText);
                updateOperateEnabled(text, newText);
                updateRightEnabled(text, newText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          final KeyEvent event) {
                // Enter key events are consumed so they are not handled further; other editor
                // actions return false and keep default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 更新用户输入内容长度
     *
     * @param text 用户输入内容
     */
    private void updateTextCount(String text) {
        // E.g. 5 characters in a statement shows "5/20"; null or empty counts as 0.
        int textLength = getLength(text);
        if (type == 3) {
            tvTextCount.setText(textLength + "/20");
        } else {
            tvTextCount.setText(textLength + "/300");
        }
    }

    /**
     * Only type 3 changes the button: with no starting text it reads "finish"; otherwise the bar's
     * right button becomes "finish" and the operate button becomes a red delete.
     */
    private void updateOperateButton(int type, String text) {
        if (type == 3) {
            if (StringUtil2.isEmpty(text)) {
                tvOperate.setText(R.string.finish);
                ColorStateList colorStateList = getResources().getColorStateList(R.color.gray_yellow_text);
                tvOperate.setTextColor(colorStateList);
            } else {
                navigationBar.setRightText(getString(R.string.finish));
                tvOperate.setText(R.string.delete_statement);
                tvOperate.setTextColor(getResources().getColor(R.color.delete_text_color));
            }
        }
    }

    private int getLength(String text) {
        return StringUtil2.isEmpty(text) ? 0 : text.length();
    }

    /**
     * tvOperate可以通过按钮来编辑，如果本MixPad没有语句，编辑按钮不可编辑，当有编辑时才能编辑。
     */
    private void updateOperateEnabled(String text, String newText) {
        int textLength = getLength(newText);
        // With no starting text, operate is enabled only once something is typed; a type 0 with
        // starting text follows the same rule; an existing type 3 statement keeps its delete
        // button's state.
        if (StringUtil2.isEmpty(text)) {
            //初始没有语句时
            tvOperate.setEnabled(textLength > 0);
        } else if (!StringUtil2.isEmpty(text) && type == 0) {
            tvOperate.setEnabled(textLength > 0);
        }
    }

    /**
     * 编辑已有的个性化语句时，输入内容不为空才能点击导航栏右侧按钮。
     */
    private void updateRightEnabled(String text, String newText) {
        // The right bar button is used only when editing an existing statement and is disabled
        // while the input is empty.
        if (!StringUtil2.isEmpty(text) && type == 3) {
            int textLength = getLength(newText);
            navigationBar.setRightTextViewEnable(textLength > 0);
        }
    }

    @Override
    public void onBarRightClick(View view) {
        super.onBarRightClick(view);
        submit();
    }

    @OnClick(R.id.tv_operate)
    public void onTvOperateClick(View v) {
        // With starting content the operate button acts as delete; the flag is read by submit and
        // returnResult.
        if (!textEmpty) {
            deleteRequested = true;
        }
        submit();
    }

    /**
     * A failed check shows a toast and returns before onEditDone, leaving the screen open; success
     * finishes the activity through returnResult, and onEditDone runs after that.
     */
    private void submit() {
        String text = etContent.getText().toString();
        if (type == 0) {
            if (!text.matches(InputFilterUtil.NAME_CHARS_REGEX)) {
                ToastUtil.show(R.string.voice_announcements_unregex_tips);
                return;
            }
            saveAsAction(text);
        } else if (type == 3) {//个性化
            // Deletion skips the character and duplicate checks and returns the current editor
            // text.
            if (deleteRequested) {
                finishWithText(text);
            } else {
                if (!text.matches(InputFilterUtil.CHINESE_CHARS_REGEX)) {
                    ToastUtil.show(R.string.mixpad_remark_unregex_tips);
                    return;
                }
                // This check also changes curConditions as it runs, see hasDuplicateWord.
                if (hasDuplicateWord(text)) {
                    ToastUtil.show(getString(R.string.mixpad_individuation_word_exist));
                    return;
                }
                finishWithText(text);
            }
        }
        onEditDone();
    }

    /**
     * 检查短语是否有重复
     *
     * @return 有重复返回true
     */
    private boolean hasDuplicateWord(String text) {
        // Without a device no check is done and the text counts as new.
        if (device != null) {
            // When editing an existing condition, its authorizedId is set to the new text, then it
            // is removed and added again so the list holds it once at the end.
            if (linkageCondition != null) {
                linkageCondition.setAuthorizedId(text);
                if (curConditions != null) {
                    curConditions.remove(linkageCondition);
                } else {
                    curConditions = new ArrayList<>(1);
                }
                curConditions.add(linkageCondition);
            } else {
                LinkageCondition condition = createCondition(text);
                if (curConditions == null) {
                    curConditions = new ArrayList<>(1);
                }
                curConditions.add(condition);
            }
            // The merged list is scanned for linkage type 8 conditions whose key suffix equals the
            // new text's suffix; the first match returns true.
            List<LinkageCondition> list = ConditionMerger.mergeConditions(device, curConditions, delConditions);
            if (CollectionUtil.isNotEmpty(list)) {
                String keySuffix = IndividuationUtil.getKeySuffix(text);
                for (LinkageCondition condition : list) {
                    if (condition.getLinkageType() == 8) {
                        String existKeySuffix = IndividuationUtil.getKeySuffix(condition.getAuthorizedId());
                        if (StringUtil2.isEqual(keySuffix, existKeySuffix)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a type 8 condition for the text on the current device; it is called only after device
     * was checked non-null, and it gets a linkage id only when a linkage was passed.
     */
    private LinkageCondition createCondition(String text) {
        LinkageCondition condition = new LinkageCondition();
        condition.setAuthorizedId(text);
        if (linkage != null) {
            condition.setLinkageId(linkage.getLinkageId());
        }
        condition.setLinkageType(8);
        condition.setDeviceId(device.getDeviceId());
        return condition;
    }

    /**
     * A new action gets the "tts play" command, while an existing action keeps its command; the
     * MixPad's device id and uid are set when a MixPad is present.
     */
    private void saveAsAction(String text) {
        if (action == null) {
            action = new Action();
            action.setCommand("tts play");
        }

        if (mixPad != null) {
            action.setDeviceId(mixPad.getDeviceId());
            action.setUid(mixPad.getUid());
        }
        action.setActionName(text);
        action.setName(text);
        returnResult(text);
    }

    /**
     * Returns the action, the text and the MixPad as RESULT_OK; the delete and add flags appear
     * only when set, and the activity is finished.
     */
    private void returnResult(String text) {
        Intent intent = new Intent();
        intent.putExtra("action", action);
        intent.putExtra("textContent", text);
        intent.putExtra("device", mixPad);
        if (deleteRequested) {
            intent.putExtra("deleteTextContent", true);
        }
        if (textEmpty) {
            intent.putExtra("addTextContent", true);
        }
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Same as saveAsAction, but without setting a command or MixPad ids, for personalized
     * statements.
     */
    private void finishWithText(String text) {
        if (action == null) {
            action = new Action();
        }
        action.setActionName(text);
        action.setName(text);
        returnResult(text);
    }

    /**
     * 点击导航栏左侧按钮
     */
    @Override
    public void onBarLeftClick(View view) {
        // The cancel result is set before the base class handles the click.
        setCancelResult();
        super.onBarLeftClick(view);
    }

    /**
     * 点击backKey
     */
    @Override
    public boolean onBackPressed() {
        setCancelResult();
        return super.onBackPressed();
    }

    private void setCancelResult() {
        getActivity().setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Hides the keyboard using the editor's window token as the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard(etContent);
    }

    /**
     * 隐藏输入法。
     */
    private void hideKeyboard(EditText editText) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
