/*
 * Theme page for a colourful light. onRefresh rebinds the presenter, fetches its themes and fills
 * a single-choice list with display names from ColorStateStore. It pre-checks the row whose
 * themeId matches the current theme. A tap goes one of two ways. In action mode it builds a "theme
 * control" Action and hands it to the listener. Otherwise it applies the theme at once by sending
 * {"themeId": id} through the presenter. It relies on device, action, theme, isAction, presenter
 * and listener held by BaseColorfulFragment.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩光灯的主题页：列出设备的主题，点击执行主题（"theme control"）或选为动作
 */
public class ColorfulThemeFragment extends BaseColorfulFragment implements AdapterView.OnItemClickListener {
    /**
     * Kept in the same order as the adapter's names, so a clicked row position indexes straight
     * into this list.
     */
    private List<Theme> themes = new ArrayList<>();
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh runs here because onRefresh returns early while listView is still null.
        onRefresh();
    }

    @Override
    protected void onRefresh() {
        // onRefresh may be called before the view exists or before a device is set; then nothing
        // is built.
        if (device == null || listView == null) {
            return;
        }
        // Binds with page index 2 and the current action, so the presenter knows which page and
        // mode it is serving before themes are read.
        presenter.bind(device, action, 2, isAction);
        List<Theme> list = presenter.getThemes();
        // A null result becomes an empty list, so the loop and later clicks never hit null.
        themes = list == null ? new ArrayList<Theme>() : list;
        List<String> names = new ArrayList<>();
        // Stays -1 when no themeId matches, leaving every row unchecked. If several themes share
        // the id, the last one found is checked.
        int checked = -1;
        for (int i = 0; i < themes.size(); i++) {
            Theme item = themes.get(i);
            names.add(ColorStateStore.getThemeName(getActivity(), item.getNameType()));
            if (theme != null && StringUtil2.isEqual(theme.getThemeId(), item.getThemeId())) {
                checked = i;
            }
        }
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored as the current theme, so the next onRefresh checks this row.
        Theme selected = themes.get(position);
        theme = selected;
        if (isAction) {
            // Value fields are zero; only the theme's display name and themeId describe the
            // action.
            Action themeAction = new Action(device.getDeviceId(), "theme control", 0, 0, 0, 0,
                    ColorStateStore.getThemeName(getActivity(), selected.getNameType()), selected.getThemeId());
            themeAction.setUid(device.getUid());
            // Kept in the shared action field, which later refreshes pass back into
            // presenter.bind.
            action = themeAction;
            if (listener != null) {
                listener.onActionSelected(themeAction);
            }
            // Returns so that choosing a theme in action mode never changes the real device.
            return;
        }
        try {
            presenter.applyTheme(new JSONObject().put("themeId", selected.getThemeId()));
        } catch (JSONException e) {
            AppLogger.theme().logException(e);
        }
    }
}
