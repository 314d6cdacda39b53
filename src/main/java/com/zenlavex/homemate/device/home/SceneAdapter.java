/*
 * RecyclerView adapter for a room's scene items that forwards taps to the presenter and reorders
 * its list during drags. The given list is held directly, not copied, so moves also change the
 * caller's list. Each move rotates the items between the two positions in place, and a drop hands
 * the whole current order to the presenter to save.
 */
package com.zenlavex.homemate.device.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.scenelinkage.SceneItemInfo;
import com.zenlavex.homemate.scenelinkage.helper.ItemDragCallback;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 房间页的常用场景网格，点击执行场景，长按拖动排序（顺序保存为房间的常用场景）
 */
public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneHolder> implements ItemDragCallback.DragListener {
    private List<SceneItemInfo> data;
    private final RoomScenePresenter presenter;

    public SceneAdapter(List<SceneItemInfo> data, RoomScenePresenter presenter) {
        this.data = data == null ? new ArrayList<SceneItemInfo>() : data;
        this.presenter = presenter;
    }

    public void setData(List<SceneItemInfo> data) {
        this.data = data == null ? new ArrayList<SceneItemInfo>() : data;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public SceneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SceneHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_scene, parent, false));
    }

    @Override
    public void onBindViewHolder(SceneHolder holder, int position) {
        final SceneItemInfo item = data.get(position);
        // Assumes every item carries a scene.
        holder.nameText.setText(item.scene.getSceneName());
        holder.iconImage.setImageResource(SceneIconUtil.getIcon(item.scene.getPic()));
        holder.progressBar.setVisibility(item.showProgress ? View.VISIBLE : View.GONE);
        // A new listener per bind captures this position's item, so a recycled holder runs the
        // scene it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.onSceneClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Out-of-range moves are ignored without any notify.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= data.size() || toPosition >= data.size()) {
            return;
        }
        // Example: moving 1 to 3 in [A,B,C,D] rotates [B,C,D] left, giving [A,C,D,B]. Moving 3 to
        // 1 rotates [B,C,D] right, giving [A,D,B,C].
        if (fromPosition < toPosition) {
            Collections.rotate(data.subList(fromPosition, toPosition + 1), -1);
        } else {
            Collections.rotate(data.subList(toPosition, fromPosition + 1), 1);
        }
        // A single move notice matches the rotation, so the list animates the item rather than
        // rebinding everything.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDropped(int position) {
        // Saves the whole list once per drop, not after every intermediate move.
        if (presenter != null) {
            presenter.saveOrder(data);
        }
    }

    /**
     * Caches the three views of a scene cell so binding avoids repeated lookups.
     */
    static class SceneHolder extends RecyclerView.ViewHolder {
        final ImageView iconImage;
        final TextView nameText;
        final ProgressBar progressBar;

        SceneHolder(View itemView) {
            super(itemView);
            iconImage = (ImageView) itemView.findViewById(R.id.sceneIcon);
            nameText = (TextView) itemView.findViewById(R.id.sceneName);
            progressBar = (ProgressBar) itemView.findViewById(R.id.sceneProgress);
        }
    }
}
