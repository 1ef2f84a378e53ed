package unnamed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dratetra.R;

/**
 * A screen that shows only its title, under a toolbar that goes back.
 */
public abstract class TitleActivity extends BaseActivity {

    /**
     * A string resource id, used for both the toolbar title and the title view.
     */
    protected abstract int title();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first: showToolbar looks up R.id.toolbar in it and would fail on
        // a null toolbar otherwise.
        setContentView(R.layout.activity_title);
        showToolbar(this, title());
        ((TextView) findViewById(R.id.title)).setText(title());
    }

    /**
     * Sets the screen's toolbar as its action bar, with the title and a back arrow.
     */
    public static void showToolbar(final AppCompatActivity activity, int title) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back button.
                activity.onBackPressed();
            }
        });
    }
}
