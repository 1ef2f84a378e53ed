/*
 * Binds a list of menu rows to a RecyclerView. Each row is inflated from one shared layout and
 * shows only that row's title, so the adapter has no click handling of its own.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetra.R;

import java.util.List;

/**
 * Shows the titles of a menu's rows; taps are handled by the menu's RecyclerItemClickListener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    private final Context context;
    /**
     * The caller's list is held, not copied, so later changes to it show only after the adapter is
     * notified.
     */
    private final List<MenuItem> items;

    public MenuAdapter(Context context, List<MenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        return new MenuHolder(LayoutInflater.from(context).inflate(R.layout.list_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final TextView title;

        MenuHolder(View view) {
            super(view);
            // Looked up once per holder, so binding a recycled row only sets its text.
            title = (TextView) view.findViewById(R.id.menu_title);
        }
    }
}
