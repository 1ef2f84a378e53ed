/*
 * Renders operator rows for a spinner. Each row shows only the operator's name, and the drop-down
 * list reuses the same row view as the closed spinner.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratetra.R;

import java.util.List;

/**
 * Shows the operator names of a recharge screen's spinner.
 */
public class OperatorAdapter extends ArrayAdapter<OperatorItem> {

    private final LayoutInflater inflater;

    public OperatorAdapter(Context context, int textViewId, List<OperatorItem> items) {
        // The layout and text view id are passed to ArrayAdapter too, but getView below inflates
        // and fills the rows itself.
        super(context, R.layout.spinner_operator, textViewId, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the spinner recycles a row, so only the text changes.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.spinner_operator, parent, false);
        ((TextView) row.findViewById(R.id.txt)).setText(getItem(position).getName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows are built exactly like the selected row.
        return getView(position, convertView, parent);
    }
}
