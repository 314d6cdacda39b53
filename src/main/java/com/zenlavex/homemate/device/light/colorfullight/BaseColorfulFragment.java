/*
 * Shared base for the colorful-light tab fragments. It reads the device, action and action-mode
 * flag from its arguments. In action mode it registers itself with the hosting
 * ColorfulLightActionActivity for back and confirm events and loads the action's theme. It creates
 * a ColorfulLightPresenter with itself as the view and releases it on destroy. The activity and
 * presenter callbacks, plus onRefresh and onDataChanged, are empty hooks for subclasses to
 * override, and the parent fragment learns of chosen actions through ActionSelectedListener.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.ThemeDao;
import com.zenlavex.homemate.device.light.action.ColorfulLightActionActivity;

public class BaseColorfulFragment extends Fragment implements ColorfulLightActionActivity.BackListener,
        ColorfulLightActionActivity.ConfirmListener, ColorfulLightContract.LightControlView {

    protected ActionSelectedListener listener;
    protected Device device;
    protected Action action;
    protected ColorfulLightPresenter presenter;
    protected Theme theme = null;
    protected boolean isAction = false;
    protected int index = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys device, action and is_action match the bundle that
        // ColorfulLightFragment.createFragments shares among its children.
        device = (Device) getArguments().getSerializable("device");
        action = (Action) getArguments().getSerializable("action");
        AppLogger.getInstance().debug("mAction = " + action);
        isAction = getArguments().getBoolean("is_action", false);
        // Registration happens only in action mode with a non-null action, and casts the host to
        // ColorfulLightActionActivity, so that combination requires that host.
        if (isAction && action != null) {
            ((ColorfulLightActionActivity) getActivity()).addBackListener(this);
            ((ColorfulLightActionActivity) getActivity()).addConfirmListener(this);
            theme = ThemeDao.getInstance().getTheme(action.getThemeId());
        }
        presenter = new ColorfulLightPresenter(this, getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setListener(ActionSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    protected void onRefresh() {

    }

    protected void onDataChanged() {

    }

    @Override
    public void onBack(int index) {

    }

    @Override
    public void onConfirm(int index) {

    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void onOnlineChanged(boolean isOnLine) {

    }

    @Override
    public void onColorGroupChanged(int colorGroupId, int startIndex, int endIndex, int index, int length, boolean isTouched) {

    }

    @Override
    public void onValueChanged(String value) {

    }

    /**
     * Implemented by ColorfulLightFragment, which keeps only the latest action it receives.
     */
    public interface ActionSelectedListener {

        void onActionSelected(Action action);
    }
}
