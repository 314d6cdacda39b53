/*
 * Lists five fixed music classifications, each shown as an icon, a title and a three-column table
 * of tag cells. The constructor loads the classifications with their names in the current locale.
 * Each bind builds the table fresh and pairs each displayed name with the entry at the same index
 * of the zh-CN version of that array. Clicks on filled cells go to the listener given to the
 * constructor, which can read the title and code from the cell's map tag.
 */
package com.zenlavex.homemate.user.mixpadmanager.music;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LocaleArrayUtil;
import com.zenlavex.homemate.util.SystemInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicTagAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MusicClassification> classifications = new ArrayList<>();
    /**
     * These equal ViewGroup.LayoutParams WRAP_CONTENT and MATCH_PARENT and are used for each table
     * row.
     */
    private final int wrapContentSize = -2;
    private final int matchParentSize = -1;
    private static final int COLUMNS_PER_ROW = 3;
    /**
     * Every tag cell gets this same id.
     */
    public static final int VIEW_ID = 4;

    private View.OnClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createTagViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only TagViewHolder is ever created, so this cast holds.
        this.bindTagViewHolder((MusicTagAdapter.TagViewHolder) holder, position);
    }

    public MusicTagAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = listener;
        this.loadClassifications();
    }

    /**
     * The order here is the display order. Each entry keeps its array resource id so that the
     * zh-CN codes can be looked up at bind time.
     */
    private void loadClassifications() {
        classifications.add(new MusicClassification(R.drawable.classification_icon_style, R.string.style, R.array.music_style_classify,
                context.getResources().getStringArray(R.array.music_style_classify)));

        classifications.add(new MusicClassification(R.drawable.classification_icon_language, R.string.languages, R.array.music_language_classify,
                context.getResources().getStringArray(R.array.music_language_classify)));

        classifications.add(new MusicClassification(R.drawable.classification_icon_mood, R.string.mood, R.array.music_mood_classify,
                context.getResources().getStringArray(R.array.music_mood_classify)));

        classifications.add(new MusicClassification(R.drawable.classification_icon_landscape, R.string.music_scene, R.array.music_scene_classify,
                context.getResources().getStringArray(R.array.music_scene_classify)));

        classifications.add(new MusicClassification(R.drawable.classification_icon_theme, R.string.theme, R.array.music_theme_classify,
                context.getResources().getStringArray(R.array.music_theme_classify)));
    }

    public MusicTagAdapter.TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_music_tag, parent, false);
        TagViewHolder viewHolder = new TagViewHolder(view);
        viewHolder.icon = (ImageView) view.findViewById(R.id.ivIcon);
        viewHolder.styleText = (TextView) view.findViewById(R.id.tvStyle);
        viewHolder.classifyTable = (TableLayout) view.findViewById(R.id.tlClassify);
        return viewHolder;
    }

    public void bindTagViewHolder(MusicTagAdapter.TagViewHolder holder, int position) {
        MusicClassification classification = classifications.get(position);
        if (classification != null) {
            holder.icon.setImageResource(classification.getIconResId());
            holder.styleText.setText(context.getResources().getString(classification.getTitleResId()));
            holder.classifyTable.setStretchAllColumns(true);
            // The table is rebuilt on every bind. This call drops rows left over from the position
            // that this recycled holder showed before.
            holder.classifyTable.removeAllViews();
            String[] musicTypes = classification.getNames();
            try {
                String[] mCodeArray = LocaleArrayUtil.getLocaleStringArray(context, classification.getArrayResId(), "zh", "CN");
                if (CollectionUtil.isNotEmpty(musicTypes)) {
                    int count = musicTypes.length;
                    // The row count rounds up. For example, 7 names give 7 / 3 + 1 = 3 rows, which
                    // is 9 cells, and the last 2 cells are blank.
                    int rows;
                    if (count % COLUMNS_PER_ROW == 0) {
                        rows = count / COLUMNS_PER_ROW;
                    } else {
                        rows = count / COLUMNS_PER_ROW + 1;
                    }
                    for (int row = 0; row < rows; row++) {
                        TableRow tableRow = new TableRow(context);
                        tableRow.setGravity(Gravity.CENTER);
                        int cellHeight = SystemInfoUtil.dpToPxInt(context, 45.0F);
                        TableRow.LayoutParams params;

                        for (int col = 0; col < MusicTagAdapter.COLUMNS_PER_ROW; col++) {
                            int index = row * COLUMNS_PER_ROW + col;
                            // Width 0 with weight 1 splits each row into three equal columns. The
                            // 1-pixel margins leave gaps between the white cells, with no top
                            // margin on the first row and no bottom margin on the last row.
                            params = new TableRow.LayoutParams(0, cellHeight);
                            params.topMargin = row == 0 ? 0 : 1;
                            params.leftMargin = 1;
                            params.rightMargin = 1;
                            params.weight = 1;
                            params.bottomMargin = row == rows - 1 ? 0 : 1;
                            TextView tv = new TextView(context);
                            tv.setLayoutParams(params);
                            tv.setId(VIEW_ID);
                            tv.setGravity(Gravity.CENTER);
                            tv.setLines(2);
                            tv.setTextColor(context.getResources().getColor(R.color.black));
                            tv.setBackgroundColor(context.getResources().getColor(R.color.white));
                            if (index < count) {
                                try {
                                    // The map holds music_title, the displayed name, and
                                    // music_tag, the zh-CN entry at the same index. If the zh-CN
                                    // array is shorter, the exception is swallowed and the cell
                                    // stays clickable without a map.
                                    Map<String, String> tagMap = new HashMap<>();
                                    tagMap.put("music_title", musicTypes[index]);
                                    tagMap.put("music_tag", mCodeArray[index]);
                                    tv.setTag(tagMap);
                                } catch (IndexOutOfBoundsException e) {

                                }
                                tv.setOnClickListener(itemClickListener);
                                tv.setText(musicTypes[index]);
                            } else {
                                // Padding cells get no tag, no listener and no text.
                                tv.setTag(null);
                                tv.setOnClickListener(null);
                                tv.setText("");
                            }
                            tableRow.addView(tv, params); //添加到一行

                        }
                        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(matchParentSize, wrapContentSize);
                        //添加到表格
                        holder.classifyTable.addView(tableRow, layoutParams);
                    }
                }
            } catch (Exception e) {
                // Any other failure, for example in loading the locale array, is printed and
                // leaves only the rows built so far.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always 5 once the constructor has run.
        return CollectionUtil.isNotEmpty(classifications) ? classifications.size() : 0;
    }

    /**
     * Holds the views found in createTagViewHolder.
     */
    public class TagViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView styleText;
        TableLayout classifyTable;

        public TagViewHolder(View itemView) {
            super(itemView);
        }
    }
}
