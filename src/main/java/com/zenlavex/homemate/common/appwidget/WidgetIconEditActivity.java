/*
 * Grid of four widget icons in which the current icon, taken from the srcId extra, starts
 * selected. Tapping an icon saves it as the widget's source id, asks the widgets to reload, and
 * closes with RESULT_OK.
 */
package com.zenlavex.homemate.common.appwidget;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.ImageName;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.WidgetDao;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改小部件中情景的图标
 */
public class WidgetIconEditActivity extends BaseActivity {
    /**
     * Order matters: each entry's index becomes the icon id stored for the widget.
     */
    private static final int[] ICON_NAMES = {R.string.user_widget_icon_0, R.string.user_widget_icon_1,
            R.string.user_widget_icon_2, R.string.user_widget_icon_3};
    private WidgetIconAdapter adapter;
    private String widgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_icon_edit);
        widgetId = getIntent().getStringExtra("widgetId");
        int srcId = getIntent().getIntExtra("srcId", 0);
        List<ImageName> imageNames = new ArrayList<ImageName>();
        for (int i = 0; i < ICON_NAMES.length; i++) {
            // Both ids are set to the loop index, so icon i is identified by i.
            imageNames.add(new ImageName(i, i, ICON_NAMES[i]));
        }
        adapter = new WidgetIconAdapter(this, imageNames, srcId);
        GridView gridView = (GridView) findViewById(R.id.user_widget_icon_gv);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click id is cast to int and stored directly as the new source id.
                adapter.setSelectedId((int) id);
                new WidgetDao().updateSrcId(widgetId, (int) id);
                // 小部件按新图标重新绘制
                EventBus.getDefault().post(new WidgetUpdateEvent(0));
                // RESULT_OK tells the calling screen that the icon changed.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
