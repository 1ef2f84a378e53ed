/*
 * Robolectric tests open PlanActivity with the same intent extras the recharge screens use. They
 * pick operator and circle spinners, then check plan tabs, list rows and which amount reaches the
 * plan callbacks. setUp logs in as user 1001 and replaces the static callbacks in Constants so
 * that picked records each choice, with DTH choices prefixed. Helpers wait on the main looper for
 * tabs, lists or a SweetAlertDialog, because plan replies arrive asynchronously. Other tests cover
 * operator filtering, a fixed operator, the no-network path and error replies.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dratetra.R;
import com.dratetra.plan.activity.PlanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Plan browsing from PlanActivity's intent, as the recharge screens open it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

    private Context context;
    /**
     * Filled by the callbacks that setUp installs. A fresh test instance gives each test an empty
     * list.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Backend.login(context, "1001");
        // The callbacks are static fields, so setUp replaces them in every test; otherwise a
        // callback from an earlier test would still point at that test's list.
        Constants.PLAN_CALLBACK = (amount, title, message) -> picked.add(amount);
        Constants.DTH_PLAN_CALLBACK = (amount, title, message) -> picked.add("DTH " + amount);
    }

    /**
     * Empty operator code and name leave the operator open to choose. A code and name lock the
     * operator spinner to that one entry.
     */
    private PlanActivity open(String planType, String requestType, String number, String code, String name) {
        Intent intent = new Intent(context, PlanActivity.class)
                .putExtra(Constants.EXTRA_PLAN_TYPE, planType)
                .putExtra(Constants.EXTRA_REQUEST_TYPE, requestType)
                .putExtra(Constants.EXTRA_REQUEST_NUMBER, number)
                .putExtra(Constants.EXTRA_OPERATOR_CODE, code)
                .putExtra(Constants.EXTRA_OPERATOR_NAME, name);
        ActivityController<PlanActivity> controller = Robolectric.buildActivity(PlanActivity.class, intent).setup().visible();
        Backend.idle();
        return controller.get();
    }

    /**
     * The idle runs the spinner's selection listener, which can start a plan request.
     */
    private static void select(PlanActivity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        Backend.idle();
    }

    /**
     * Waits until at least one tab exists, since tabs are added only after the plan reply.
     */
    private static List<String> tabs(PlanActivity activity) throws InterruptedException {
        TabLayout tabLayout = activity.findViewById(R.id.tabs);
        Backend.await(() -> tabLayout.getTabCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            titles.add(tabLayout.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /**
     * The assert after the wait turns a timeout into a clear failure instead of a
     * ClassCastException.
     */
    private static SweetAlertDialog awaitDialog() throws InterruptedException {
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog);
        return (SweetAlertDialog) dialog;
    }

    /**
     * Waits for both an adapter and a bound child row, so callers can read and click getChildAt
     * right away.
     */
    private static RecyclerView list(View root, int id) throws InterruptedException {
        RecyclerView list = root.findViewById(id);
        Backend.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void browsePlansForChosenOperatorAndCircle() throws Exception {
        PlanActivity activity = open(Constants.TYPE_MOBILE, Constants.REQUEST_TYPE_PREPAID, "9876543210", "", "");
        select(activity, R.id.select_op, 1);
        select(activity, R.id.select_circle, 1);
        assertEquals(List.of("FULLTT", "TOPUP", "SMS"), tabs(activity));

        RecyclerView plans = list(activity.findViewById(R.id.viewpagerrecharge), R.id.recycler_view);
        assertEquals(2, plans.getAdapter().getItemCount());
        // Clicking the second row's liner passes that plan's amount, 479, to PLAN_CALLBACK, and
        // the activity then finishes.
        plans.getChildAt(1).findViewById(R.id.liner).performClick();
        assertEquals(List.of("479"), picked);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void circlePickedBeforeTheOperatorLoadsPlans() throws Exception {
        // Choosing the circle first and the operator second must load the same tabs as the
        // opposite order.
        PlanActivity activity = open(Constants.TYPE_MOBILE, Constants.REQUEST_TYPE_PREPAID, "9876543210", "", "");
        select(activity, R.id.select_circle, 1);
        select(activity, R.id.select_op, 1);
        assertEquals(List.of("FULLTT", "TOPUP", "SMS"), tabs(activity));
    }

    @Test
    public void operatorsWithoutPlansAreLeftOutOfTheList() throws Exception {
        // Overrides both operator lists in the session. Entries with an empty plan or roffer
        // field, Sun Direct and BSNL, are expected to be left out.
        Backend.login(context, "1001", LocalStore.KEY_DTH_OPERATOR_LIST,
                "[{\"operator\":\"Sun Direct\",\"code\":\"SD\",\"custinfo\":\"\",\"plan\":\"\"},"
                        + "{\"operator\":\"Tata Sky\",\"code\":\"TS\",\"custinfo\":\"TS\",\"plan\":\"TS\"}]",
                LocalStore.KEY_ROFFER_OPERATOR_LIST,
                "[{\"operator\":\"BSNL\",\"code\":\"3\",\"simple\":\"\",\"roffer\":\"\"},"
                        + "{\"operator\":\"Airtel\",\"code\":\"1\",\"simple\":\"AT\",\"roffer\":\"AT\"}]");
        Spinner dth = open(Constants.TYPE_DTH, null, "3012345678", "", "").findViewById(R.id.select_op);
        // Two entries with Tata Sky at position 1 show that only the operator with plan data was
        // added.
        assertEquals(2, dth.getCount());
        assertEquals("Tata Sky", ((OperatorItem2) dth.getItemAtPosition(1)).getName());
        Spinner offers = open(Constants.TYPE_MOBILE, Constants.REQUEST_TYPE_POSTPAID, "9876543210", "", "")
                .findViewById(R.id.select_op);
        assertEquals(2, offers.getCount());
        assertEquals("Airtel", ((OperatorItem2) offers.getItemAtPosition(1)).getName());
    }

    @Test
    public void operatorFromTheRechargeScreenIsTheOnlyChoice() throws Exception {
        // Operator code "2" with name "Jio" leaves one spinner entry, and circle position 2 yields
        // a different tab set from position 1.
        PlanActivity activity = open(Constants.TYPE_MOBILE, Constants.REQUEST_TYPE_PREPAID, "9123456780", "2", "Jio");
        Spinner operators = activity.findViewById(R.id.select_op);
        assertEquals(1, operators.getCount());
        select(activity, R.id.select_circle, 2);
        assertEquals(List.of("3G/4G", "COMBO"), tabs(activity));
    }

    @Test
    public void rOffersForTheLockedNumber() throws Exception {
        PlanActivity activity = open(Constants.TYPE_MOBILE, Constants.REQUEST_TYPE_POSTPAID, "9876543210", "", "");
        EditText number = activity.findViewById(R.id.input_number);
        // For postpaid, the number field is disabled, and the offers load into container_mplan
        // instead of the tab pager.
        assertFalse(number.isEnabled());
        select(activity, R.id.select_op, 1);
        RecyclerView offers = list(activity.findViewById(R.id.container_mplan), R.id.activity_listview);
        assertEquals(2, offers.getAdapter().getItemCount());
        offers.getChildAt(0).findViewById(R.id.liner).performClick();
        assertEquals(List.of("155"), picked);
    }

    @Test
    public void dthPlansForTheOperatorAndAPeriodPicked() throws Exception {
        // With the DTH operator given, tabs load without any spinner choice.
        PlanActivity activity = open(Constants.TYPE_DTH, null, "3012345678", "TS", "Tata Sky");
        assertEquals(List.of("Plan", "Add-On Pack"), tabs(activity));
        RecyclerView plans = list(activity.findViewById(R.id.viewpagerrecharge), R.id.recycler_view);
        View second = plans.getChildAt(1);
        // The second plan has no "six" option shown. Tapping "three" on the first plan sends 720
        // through the DTH callback.
        assertEquals(View.GONE, second.findViewById(R.id.six).getVisibility());
        plans.getChildAt(0).findViewById(R.id.three).performClick();
        assertEquals(List.of("DTH 720"), picked);
    }

    @Test
    public void noConnectionShowsTheDialogAndSendsNothing() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        // The list reference is kept so assertSame can prove no reply replaced DataCache.plans.
        List<PlanDetail> before = DataCache.plans;
        PlanActivity activity = open(Constants.TYPE_DTH, null, "3012345678", "TS", "Tata Sky");
        SweetAlertDialog dialog = awaitDialog();
        assertEquals(context.getString(R.string.network_conn), dialog.getContentText());
        // Waits 500 ms with a condition that is never true, giving any request time to finish
        // before the tab count is checked.
        Backend.await(() -> false, 500);
        assertSame(before, DataCache.plans);
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void failedReplyShowsItsMessage() throws Exception {
        PlanActivity activity = open(Constants.TYPE_MOBILE, Constants.REQUEST_TYPE_PREPAID, "9876543210", "", "");
        // Operator position 2 with circle position 1 gets a failed reply, whose own message is
        // shown.
        select(activity, R.id.select_op, 2);
        select(activity, R.id.select_circle, 1);
        SweetAlertDialog dialog = awaitDialog();
        assertEquals("Data not found!", dialog.getContentText());
    }

    @Test
    public void errorReplyShowsItsMessage() throws Exception {
        // A plan URL the backend does not serve, with the _OPERATOR_ placeholder kept, drives the
        // error path that shows Constants.NOT_FOUND_MESSAGE.
        context.getSharedPreferences("dratetra_session", Context.MODE_PRIVATE).edit()
                .putString(LocalStore.KEY_DTH_PLAN_URL, "no-such-plans?operator=_OPERATOR_").commit();
        open(Constants.TYPE_DTH, null, "3012345678", "TS", "Tata Sky");
        assertEquals(Constants.NOT_FOUND_MESSAGE, awaitDialog().getContentText());
    }
}
