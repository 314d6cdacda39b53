/*
 * Checks that picking an action on the condition editor adds a condition for the current device
 * and returns the whole list. The activity is started with a sensor device, an existing condition
 * list holding one lamp condition, a condition type of 8 and the relation "and". The test clicks
 * the action view tagged 55. It then expects RESULT_OK and a result list of two: the lamp
 * condition unchanged first, and a new sensor condition after it.
 */
package com.zenlavex.homemate.scenelinkage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.aztech.AztechKyla.R;
import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EditConditionTest {

    @Test
    @SuppressWarnings("unchecked")
    public void pickHotAddsCondition() {
        // The device is built from JSON with Gson, so only its id and name are set.
        Device sensor = new Gson().fromJson("{\"deviceId\":\"sensor-1\",\"deviceName\":\"Sensor\"}", Device.class);
        LinkageCondition lamp = new LinkageCondition();
        lamp.setDeviceId("lamp-1");
        ArrayList<LinkageCondition> conditions = new ArrayList<>();
        conditions.add(lamp);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditConditionActivity.class)
                .putExtra("device", sensor).putExtra("linkageConditions", conditions)
                .putExtra("IntelligentSceneConditionType", 8).putExtra("condition_relation", "and");
        EditConditionActivity activity = Robolectric.buildActivity(EditConditionActivity.class, intent).setup().get();
        ViewGroup actions = (ViewGroup) activity.findViewById(R.id.actionGroup);
        for (int i = 0; i < actions.getChildCount(); i++) {
            // Only the child whose tag equals the Integer 55 is clicked; a tag of another type
            // never matches.
            if (Integer.valueOf(55).equals(actions.getChildAt(i).getTag())) {
                actions.getChildAt(i).performClick();
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        conditions = (ArrayList<LinkageCondition>) shadowOf(activity).getResultIntent().getSerializableExtra("linkageConditions");
        assertEquals(2, conditions.size());
        assertEquals("lamp-1", conditions.get(0).getDeviceId());
        assertEquals("sensor-1", conditions.get(1).getDeviceId());
        // The added condition is expected to carry value 29 and condition 3 for the action
        // clicked.
        assertEquals(29, conditions.get(1).getValue());
        assertEquals(3, conditions.get(1).getCondition());
    }
}
