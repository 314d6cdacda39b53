/*
 * Sends command 309 with a table name and a list of id/sequence pairs, and after a successful
 * answer writes each pair's sequence through KKIrDao. The id column is derived from the table name
 * and kept with the list until the answer arrives.
 */
package com.zenlavex.homemate.model;

import android.content.ContentValues;

import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.event.BaseEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 保存遥控按键（kkIr）的排序，成功时更新本地的 sequence
 */
public class KKIrModel extends CommandRequest {
    private ArrayList<HashMap<String, String>> sortList;
    private String idColumn;

    public KKIrModel() {
        super(309);
    }

    /**
     * @param tableName 排序的表，如 kkIr
     * @param sortList  每项为 {表名Id: id, sequence: 序号}
     */
    public void saveSort(String userName, String tableName, ArrayList<HashMap<String, String>> sortList) {
        this.sortList = sortList;
        // For tableName "kkIr" the column becomes "kkIrId", which is both the key read from each
        // map and the column in the update's where clause.
        this.idColumn = tableName + "Id";
        JSONArray list = new JSONArray();
        for (HashMap<String, String> item : sortList) {
            list.put(new JSONObject(item));
        }
        send(payload("userName", userName, "tableName", tableName, "sortList", list));
    }

    @Override
    protected BaseEvent onResponse(BaseEvent event) {
        if (event.isSuccess() && sortList != null) {
            for (Map<String, String> item : sortList) {
                String id = item.get(idColumn);
                String sequence = item.get("sequence");
                // Items missing either key are skipped; a sequence that is not a number throws
                // from parseInt, which dispatch logs, and items after it are not updated.
                if (id != null && sequence != null) {
                    ContentValues values = new ContentValues();
                    values.put("sequence", Integer.parseInt(sequence));
                    KKIrDao.getInstance().updateWhere(values, idColumn + " = ?", new String[]{id});
                }
            }
        }
        return event;
    }
}
