/*
 * Fills each list row with one InfoItem, putting its label into info_label and its value into
 * info_value.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalterel.dayssince.R;

import java.util.ArrayList;

import model.InfoItem;

/**
 * The label and value rows of an event's info.
 */
public final class InfoAdapter extends ArrayAdapter<InfoItem> {
    public int layoutResId;
    public ArrayList<InfoItem> items;

    public InfoAdapter(Context context, int layoutResId, ArrayList<InfoItem> items) {
        super(context, layoutResId, items);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row from the list is reused as is; a new one is inflated only when none is
        // passed, attached to nothing so the list can place it.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }
        InfoItem item = items.get(position);
        ((TextView) row.findViewById(R.id.info_label)).setText(item.label);
        ((TextView) row.findViewById(R.id.info_value)).setText(item.value);
        return row;
    }
}
