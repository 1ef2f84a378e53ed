/*
 * Robolectric tests drive the start screen as a user would. Each test first fills the session
 * through Backend.login with a user id and optional flag overrides, then builds HomeActivity or
 * NotificationsActivity. Helpers open the More tab, lay the menu list out, read row titles, tap
 * rows with touch events and read which activity was started next. The notification tests wait on
 * the list's adapter count because replies arrive asynchronously. Two delete tests use
 * SweetAlertDialog confirm buttons.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dratetra.R;
import com.dratetra.activity.DMRHistoryActivity;
import com.dratetra.activity.HomeActivity;
import com.dratetra.activity.MainProfileActivity;
import com.dratetra.activity.NotificationsActivity;
import com.dratetra.ipaydmr.activity.MoneyIPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The start screen, the role menus and the notifications list.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Must run before an activity is built, because the screen reads the role and flags from the
     * session when it is created.
     */
    private void login(String userId, String... values) throws Exception {
        Backend.login(context, userId, values);
    }

    /**
     * idle runs the tasks the setup posted to the main looper, so fragments and menus exist before
     * the test looks for them.
     */
    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Backend.idle();
        return home;
    }

    /**
     * Tab index 1 is the More tab. The idle lets its fragment attach before more_list is looked
     * up.
     */
    private static RecyclerView more(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        tabs.getTabAt(1).select();
        Backend.idle();
        return laidOut(home.findViewById(R.id.more_list));
    }

    /**
     * Lays the list out tall enough for all its rows, so that each row can be found and tapped.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        // A 4000 px exact height makes the RecyclerView create a child view for every row; it only
        // binds rows that fit. The longest menu checked here has 19 rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Reads menu_title in child order, which matches adapter order only because laidOut has bound
     * every row.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.menu_title)).getText().toString());
        }
        return titles;
    }

    private static void tap(RecyclerView list, String title) {
        // If the title is missing, indexOf gives -1 and getChildAt returns null, so the test fails
        // on the next line with a NullPointerException instead of tapping a wrong row.
        int row = rows(list).indexOf(title);
        View child = list.getChildAt(row);
        // Aims 10 px inside the row's top-left corner so the touch falls within that row's bounds.
        float x = child.getLeft() + 10;
        float y = child.getTop() + 10;
        long now = SystemClock.uptimeMillis();
        // A press and a release at the same point, 10 ms apart, are sent to the list itself, as a
        // finger tap would reach it; idle then runs whatever the tap posted.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        Backend.idle();
    }

    private static String started(HomeActivity home) {
        // getNextStartedActivity removes the intent it returns, so a second call sees only a later
        // start, or null if there is none.
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void homeShowsRechargeTabsAndTheRoleMenu() throws Exception {
        login("1002");
        HomeActivity home = home();
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        assertEquals("Recharge", tabs.getTabAt(0).getText().toString());
        assertEquals("More", tabs.getTabAt(1).getText().toString());
        List<String> fragments = new ArrayList<>();
        // Only one level of child managers is walked, which is where the tab fragments live.
        // Deeper fragments would not be listed.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            fragments.add(fragment.getClass().getSimpleName());
            for (Fragment tab : fragment.getChildFragmentManager().getFragments()) {
                fragments.add(tab.getClass().getSimpleName());
            }
        }
        // The list is passed as the message, so a failure shows which fragments were actually
        // present.
        assertTrue(fragments.toString(), fragments.contains("RechargeTabsFragment"));
        assertTrue(fragments.toString(), fragments.contains("DealerMenuFragment"));
        assertTrue(fragments.toString(), fragments.contains("PrepaidRechargeFragment"));
    }

    @Test
    public void moneyTransferOnlyWithTheDmrFlag() throws Exception {
        login("1002");
        HomeActivity home = home();
        home.findViewById(R.id.money_transfer).performClick();
        assertEquals(MoneyIPayActivity.class.getName(), started(home));

        // The second login overwrites only KEY_DMR. A fresh HomeActivity is needed because the
        // first one was built under the old flag.
        login("1002", LocalStore.KEY_DMR, "false");
        assertEquals(View.GONE, home().findViewById(R.id.money_transfer).getVisibility());
    }

    @Test
    public void basicMenuRowsFollowTheFlagsAndTapOpensTheScreen() throws Exception {
        // With both flags false, the expected list has no DMR History, DMR Account Fills or
        // Payment Request rows, unlike the dealer list below.
        login("1003", LocalStore.KEY_DMR, "false", LocalStore.KEY_PAYMENT_REQUEST, "false");
        HomeActivity home = home();
        RecyclerView list = more(home);
        assertEquals(List.of("History", "Transactions", "Social", "Bank Details", "Account Fills", "View Bill",
                "Profile", "Change Password", "Notifications", "Contact Us", "About Us", "Feedback", "Logout"), rows(list));
        tap(list, "Profile");
        assertEquals(MainProfileActivity.class.getName(), started(home));
    }

    @Test
    public void dealerMenuRowsAndTap() throws Exception {
        // Setting KEY_USER_PAYMENT_REQUEST to true is what adds the User Payment Request row to
        // the expected dealer list.
        login("1002", LocalStore.KEY_USER_PAYMENT_REQUEST, "true");
        HomeActivity home = home();
        RecyclerView list = more(home);
        assertEquals(List.of("Dealer Panel", "History", "DMR History", "Down Users", "Transactions", "Social",
                "Bank Details", "Account Fills", "DMR Account Fills", "Payment Request", "User Payment Request",
                "View Bill", "Profile", "Change Password", "Notifications", "Contact Us", "About Us", "Feedback",
                "Logout"), rows(list));
        tap(list, "DMR History");
        assertEquals(DMRHistoryActivity.class.getName(), started(home));
    }

    @Test
    public void masterDealerMenuTapAndLogout() throws Exception {
        login("1001", LocalStore.KEY_PAYMENT_REQUEST, "false");
        HomeActivity home = home();
        RecyclerView list = more(home);
        assertEquals("Master Dealer Panel", rows(list).get(0));
        assertTrue(!rows(list).contains("Payment Request"));
        tap(list, "Notifications");
        assertEquals(NotificationsActivity.class.getName(), started(home));
        // The Logout tap is expected to write "false" to the login state and to finish the
        // activity.
        tap(list, "Logout");
        assertEquals("false", context.getSharedPreferences("dratetra_session", Context.MODE_PRIVATE)
                .getString(LocalStore.KEY_LOGIN_STATE, ""));
        assertTrue(home.isFinishing());
    }

    /**
     * Waits until the adapter holds exactly count items, so callers can wait for a shrink after a
     * delete. Lays the list out only after that.
     */
    private static RecyclerView notifications(NotificationsActivity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.notification_list);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return laidOut(list);
    }

    /**
     * Taps the row's delete icon, then confirms the dialog shown most recently. The idle lets the
     * delete request start.
     */
    private static void delete(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.ic_delete).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Backend.idle();
    }

    @Test
    public void notificationsListedAndOneDeleted() throws Exception {
        login("1001");
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().visible().get();
        RecyclerView list = notifications(activity, 2);
        assertEquals("New Jio plans are live", ((TextView) list.getChildAt(0).findViewById(R.id.text_msg)).getText().toString());
        assertEquals("11-12-2026 02:05 PM", ((TextView) list.getChildAt(1).findViewById(R.id.text_time)).getText().toString());
        // Opens the second row's dialog first and keeps it. After row 0 is deleted and the list
        // shrinks to one, confirming this held dialog must still remove its own notification,
        // leaving zero.
        list.getChildAt(1).findViewById(R.id.ic_delete).performClick();
        SweetAlertDialog second = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        delete(list, 0);
        list = notifications(activity, 1);
        assertEquals("DMR service back to normal", ((TextView) list.getChildAt(0).findViewById(R.id.text_msg)).getText().toString());
        second.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        notifications(activity, 0);
    }

    @Test
    public void failedDeleteShowsTheMessage() throws Exception {
        login("1001");
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().visible().get();
        RecyclerView list = notifications(activity, 2);
        // Deletes N2 through StatusFetcher before any tap, while the on-screen list still shows
        // two rows. The later UI delete of row 1 then gets the backend's failure message.
        Backend.Result gone = new Backend.Result();
        StatusFetcher.getInstance(context).sendRequest(gone, Constants.URL_DELETE_NOTIFICATION, Backend.form(
                Constants.PARAM_SESSION_TOKEN, new LocalStore(context).getSessionToken(), Constants.PARAM_NOTIFICATION_ID, "N2"));
        gone.await();
        delete(list, 1);
        // The reply is asynchronous, so the test waits until the latest dialog's text matches,
        // then asserts to report a timeout as a failure.
        Backend.await(() -> "No such notification".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
        assertEquals("No such notification", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }
}
