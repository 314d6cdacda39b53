/*
 * Shows an air-conditioner remote as a grid of its raw keys, using KeyAdapter over the key list in
 * IrData. The remote data, action mode and action come from the fragment arguments when the view
 * is created. bindAdapter builds a new adapter each time the remote or the action changes. Key
 * presses reach the host activity's ACControlCallback through the adapter.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.aztech.AztechKyla.R;
import com.hzy.tvmao.KKACManagerV2;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.device.magiccube.listener.ACControlCallback;
import com.zenlavex.homemate.device.magiccube.listener.ACPanel;

import java.util.ArrayList;

/**
 * description：自定义空调 键值 控制界面
 * <p>
 */
public class ACSimpleControlFragment extends Fragment implements ACPanel {
    protected Action action;
    /**
     * True when keys are picked for a scene action instead of sent straight to a device; it is
     * passed on to the adapter.
     */
    protected boolean isAction = false;
    private IrData irData;
    private GridView gridView;
    private KeyAdapter keyAdapter;
    private int selectedIndex = 0;
    private ACControlCallback callback;

    private KKACManagerV2 acManager = new KKACManagerV2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_allone_gridview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindAdapter();
    }

    private void initViews(View view) {
        gridView = (GridView) view.findViewById(R.id.moreKeyGridView);
        gridView.setVisibility(View.VISIBLE);
        irData = (IrData) getArguments().getSerializable("all_one_data");
        isAction = getArguments().getBoolean("is_action", false);
        action = (Action) getArguments().getSerializable("action");
    }

    /**
     * Builds a fresh adapter from the current remote's keys and re-initialises the manager with
     * the same ids. With no remote or no key list, the grid is left as it was.
     */
    private void bindAdapter() {
        if (irData != null) {
            ArrayList<IrData.IrKey> keys = irData.keys;
            if (keys != null) {
                // callback comes from onAttach, so this must run after attachment.
                keyAdapter = new KeyAdapter(getActivity(), keys, irData.fre, callback, false);
                keyAdapter.setAction(action);
                keyAdapter.setActionMode(isAction);
                gridView.setAdapter(keyAdapter);
                acManager.initIRData(irData.rid, irData.exts, irData.keys);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement ACControlCallback; any other activity makes this throw.
        super.onAttach(activity);
        try {
            callback = (ACControlCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onActionChanged(Action action) {
        this.action = action;
        bindAdapter();
    }


    /**
     * Replaces the remote and rebuilds the grid; the view must already exist.
     */
    public void setIrData(IrData irData) {
        this.irData = irData;
        bindAdapter();
    }

    @Override
    public void onIrDataChanged(IrData irData) {

    }
}
