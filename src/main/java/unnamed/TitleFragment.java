/*
 * Base tab that inflates a shared layout and sets its title view to the text the subclass returns
 * from title().
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetra.R;

/**
 * A tab that shows only its title.
 */
public abstract class TitleFragment extends Fragment {

    protected abstract String title();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_title, container, false);
        ((TextView) rootView.findViewById(R.id.title)).setText(title());
        return rootView;
    }
}
