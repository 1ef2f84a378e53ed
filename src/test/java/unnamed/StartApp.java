package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetra.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test run): starts the stand-in backend, fills the
 * session as a login of the user in -Duser (default 1002) would, opens the launcher and prints the
 * texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Without -Duser the login is of user 1002.
        String user = System.getProperty("user", "1002");
        Backend.login(RuntimeEnvironment.getApplication(), user);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Backend.idle();
        System.out.println("Started " + home.getClass().getSimpleName() + " for user " + user
                + " against the stand-in at " + Constants.BASE_URL);
        print(home.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // Returning here also skips every child, so nothing inside a hidden group is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with text prints its text. Only a view with empty text falls back to its hint, in
        // brackets, and an empty hint still prints "[]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println(indent + "[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of nesting adds two spaces, so the printout follows the shape of the
                // view tree.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
