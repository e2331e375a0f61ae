/*
 * Shows a read-only statistics screen for one event. It looks the event up by the name passed in
 * the launching intent, turns four of its figures into label and value rows, and binds those rows
 * to a list view through an adapter.
 */
package com.zalterel.dayssince;

import adapter.InfoAdapter;

import data.EventRepository;

import android.os.Bundle;
import android.widget.ListView;

import ui.MainActivity;

import model.InfoItem;

import java.util.ArrayList;

public class EventInfo extends MainActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_info);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry an "eventName" extra that names a stored event.
        String eventName = extras.getString("eventName");

        Event event = EventRepository.getEvent(eventName);
        ArrayList<InfoItem> infoItemList = new ArrayList<>();
        infoItemList.add(new InfoItem("Resets", String.valueOf(event.getResets())));
        // The average is converted to a double before formatting, so the row shows Java's double
        // text form of it.
        infoItemList.add(new InfoItem("Average Interval", String.valueOf(event.getAverageInterval().doubleValue())));
        infoItemList.add(new InfoItem("Longest Interval", String.valueOf(event.getLongestInterval())));
        infoItemList.add(new InfoItem("Shortest Interval", String.valueOf(event.getShortestInterval())));
        InfoAdapter infoAdapter = new InfoAdapter(this, R.layout.info_list_item, infoItemList);
        // These fields are set again after construction, with the same layout and list that were
        // passed to the constructor.
        infoAdapter.layoutResId = R.layout.info_list_item;
        infoAdapter.items = infoItemList;
        ListView listView = this.findViewById(R.id.ei_list);
        listView.setAdapter(infoAdapter);
    }
}
