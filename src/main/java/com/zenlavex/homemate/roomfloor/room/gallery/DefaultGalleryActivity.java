/*
 * Shows the built-in room images in a grid and returns the tapped position as a numeric string in
 * it_room_image_path. This is the same form that RoomImageUtil reads as a default image index. The
 * grid has one cell per default image, and each cell's picture is looked up by that same index
 * string.
 */
package com.zenlavex.homemate.roomfloor.room.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;

/**
 * 选择默认的房间图片，返回图片序号（it_room_image_path）
 */
public class DefaultGalleryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_gallery);
        GridView gridView = (GridView) findViewById(R.id.user_gallery_gv);
        // Cell height of 100 dp in pixels, e.g. 200 px at density 2.
        final int size = (int) (100 * getResources().getDisplayMetrics().density);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return RoomImageUtil.getDefaultImageCount();
            }

            @Override
            public Object getItem(int position) {
                return String.valueOf(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(DefaultGalleryActivity.this);
                view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A numeric name makes displayImage load the drawable resource directly, so the
                // cells do not need the prepared image files.
                RoomImageUtil.displayImage(view, RoomImageUtil.ImageType.ROOM_THUMB, String.valueOf(position));
                return view;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Tapping the third cell, for example, returns "2".
                data.putExtra("it_room_image_path", String.valueOf(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
