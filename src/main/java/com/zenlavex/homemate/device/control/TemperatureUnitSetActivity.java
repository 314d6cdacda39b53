/*
 * Lets the user pick the temperature unit from a two-row single-choice list: row 0 is the Celsius
 * label and row 1 Fahrenheit. The current unit from TemperatureUnitFormatter is pre-checked, and a
 * tap stores the chosen label and closes the screen.
 */
package com.zenlavex.homemate.device.control;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.helper.TemperatureUnitFormatter;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 选择温度单位（摄氏度或华氏度），选中后保存并返回
 */
public class TemperatureUnitSetActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Row labels and saved values at once: the string shown in a row is exactly what setUnit
     * receives.
     */
    private String[] units;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_unit_set);
        ((NavigationBar) findViewById(R.id.nbTitle)).setCenterTitleText(getString(R.string.temperature_unit_title));
        String celsius = getString(R.string.conditioner_temperature_unit);
        units = new String[]{celsius, getString(R.string.temperature_unit_fahrenheit)};
        ListView listView = (ListView) findViewById(R.id.temperatureUnitList);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, units));
        // Row 0 is checked when TemperatureUnitFormatter reports Celsius, otherwise row 1.
        listView.setItemChecked(TemperatureUnitFormatter.isCelsius(celsius, celsius) ? 0 : 1, true);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped row's label string. Tapping row 1, for example, saves the Fahrenheit
        // label and closes the screen right away.
        TemperatureUnitFormatter.setUnit(units[position]);
        finish();
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }
}
