/*
 * Drives the home screen's recharge tab pager under Robolectric the way a user would. Each test
 * logs a user in through Backend, with optional session flags, and builds a visible HomeActivity.
 * It then switches pager pages, types into fields, picks spinner rows and clicks buttons, letting
 * Backend settle between steps. Every helper reads the host field that open sets, so open must run
 * before any lookup. Outcomes are read from the latest SweetAlertDialog, from TextInputLayout
 * errors, from intents recorded on the activity's shadow and from saved preferences, and a nested
 * content provider supplies one contact for the contact-picker test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratetra.R;
import com.dratetra.activity.HomeActivity;
import com.dratetra.plan.activity.PlanActivity;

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
 * The recharge tabs and their prepaid, DTH and electricity screens, used as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTabsTest {

    /**
     * Activity built by the most recent open call; tabs and screen look up fragments and views
     * through it, so it stays null until open has run.
     */
    private HomeActivity host;

    /**
     * Logs the user in before the activity is built, so the activity can read the session while it
     * creates its tabs; flags are passed on as alternating key and value strings, as in
     * tabsFollowTheSessionFlags.
     */
    private HomeActivity open(String userId, String... flags) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Backend.login(context, userId, flags);
        host = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // Lets work queued during setup finish before the caller starts finding views.
        Backend.idle();
        return host;
    }

    /**
     * Returns the first RechargeTabsFragment among the activity's top-level fragments and fails
     * the test instead of returning null when none is attached.
     */
    private Fragment tabs() {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RechargeTabsFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no recharge tabs");
    }

    /**
     * Moves the pager to page tab and returns the root view of the first child fragment of the
     * tabs fragment that is an instance of type. The index must match the tab layout the session
     * produced: in tabsFollowTheSessionFlags the custom screen is page 3 because DTH is switched
     * off.
     */
    private <T extends Fragment> View screen(Class<T> type, int tab) {
        ((ViewPager) host.findViewById(R.id.viewpagerrecharge)).setCurrentItem(tab);
        // Settles after the page change so the pager has created the page's fragment before the
        // child fragment list is scanned.
        Backend.idle();
        for (Fragment fragment : tabs().getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Each screen passed here is expected to hold its operator spinner under the same id; settling
     * afterwards lets selection listeners run before the next assertion.
     */
    private static void select(View screen, int position) {
        ((Spinner) screen.findViewById(R.id.operator)).setSelection(position);
        Backend.idle();
    }

    /**
     * Appends instead of replacing, so consecutive calls build one value: typing 9123 and then
     * 456780 leaves 9123456780 in the field.
     */
    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).append(text);
        Backend.idle();
    }

    /**
     * Waits until the most recently shown dialog is a SweetAlertDialog with exactly this title
     * that is still showing, then returns it so callers can read its content or press its buttons.
     */
    private static SweetAlertDialog dialog(String title) throws InterruptedException {
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText().equals(title)
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(title, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the confirm button of the dialog with this title, then settles so any work started
     * by the confirmation can run.
     */
    private static void confirm(String title) throws InterruptedException {
        dialog(title).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Backend.idle();
    }

    /**
     * Shared tail of two tests that expects the DTH number and operator to be set already. It
     * enters 250, confirms the dialog titled with the operator and checks that the success text
     * joins operator, amount and the number 3012345678.
     */
    private static void tataSkyRechargeSucceeds(View dth) throws InterruptedException {
        type(dth, R.id.input_amountdth, "250");
        dth.findViewById(R.id.recharge).performClick();
        confirm("Tata Sky");
        assertEquals("Tata Sky recharge of Rs 250 to 3012345678 done", dialog("SUCCESS").getContentText());
    }

    /**
     * Returns null when the layout shows no error, so callers can compare the result straight
     * against a string resource.
     */
    private static String error(View screen, int layoutId) {
        CharSequence error = ((TextInputLayout) screen.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void tabsFollowTheSessionFlags() throws Exception {
        // Postpaid and the custom tab are switched on and DTH off; the expected titles show the
        // DTH tab left out and four tabs in all, the last being the custom tab.
        open("1001", LocalStore.KEY_POSTPAID, "true", LocalStore.KEY_DTH, "false", LocalStore.KEY_CUSTOM_TAB, "true");
        TabLayout tabs = host.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(List.of("Prepaid", "Postpaid", "Electricity", "Insurance"), titles);
        // The custom tab is page 3 here only because DTH is absent; the title view on its screen
        // must repeat the tab's title.
        View custom = screen(CustomRechargeFragment.class, 3);
        assertEquals("Insurance", ((TextView) custom.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void prepaidLookupMovesOperatorUpAndRechargeSucceeds() throws Exception {
        open("1001");
        View prepaid = screen(PrepaidRechargeFragment.class, 0);
        // Only four digits are typed at first; the wait expects the lookup to move the matching
        // operator to position 0 of the spinner's list.
        type(prepaid, R.id.input_prepaidnumber, "9123");
        Backend.await(() -> ((Spinner) prepaid.findViewById(R.id.operator)).getSelectedItem() != null
                && ((OperatorItem) ((Spinner) prepaid.findViewById(R.id.operator)).getItemAtPosition(0)).getName().equals("Jio"));
        // After this lookup the roffer button is hidden and the browse-plan button is shown.
        assertEquals(View.GONE, prepaid.findViewById(R.id.mdi_roffer).getVisibility());
        assertEquals(View.VISIBLE, prepaid.findViewById(R.id.mdi_browseplan).getVisibility());
        // Appending completes the ten-digit number 9123456780, which the success text repeats.
        type(prepaid, R.id.input_prepaidnumber, "456780");
        type(prepaid, R.id.input_amount, "149");
        prepaid.findViewById(R.id.recharge).performClick();
        confirm("Jio");
        SweetAlertDialog result = dialog("SUCCESS");
        assertEquals("Jio recharge of Rs 149 to 9123456780 done", result.getContentText());
        // The transaction id is read from the dratetra_session preference file after success, and
        // only its leading T is checked.
        String saved = RuntimeEnvironment.getApplication().getSharedPreferences("dratetra_session", Context.MODE_PRIVATE)
                .getString(LocalStore.KEY_TRANSACTION_ID, "");
        assertTrue(saved, saved.startsWith("T"));
    }

    @Test
    public void rechargeOperatorsStayAfterBrowsingPlans() throws Exception {
        open("1001");
        View prepaid = screen(PrepaidRechargeFragment.class, 0);
        Spinner operators = prepaid.findViewById(R.id.operator);
        type(prepaid, R.id.input_prepaidnumber, "9876");
        Backend.await(() -> ((OperatorItem) operators.getItemAtPosition(0)).getName().equals("Airtel"));
        type(prepaid, R.id.input_prepaidnumber, "543210");
        // The browse-plan click records an intent on the host's shadow; Robolectric does not start
        // the activity itself, so the test builds PlanActivity from that intent.
        prepaid.findViewById(R.id.mdi_browseplan).performClick();
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().visible().get();
        Backend.idle();
        ((Spinner) plans.findViewById(R.id.select_circle)).setSelection(1);
        Backend.await(() -> plans.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) plans.findViewById(R.id.recycler_view)).getChildCount() > 1);
        ((RecyclerView) plans.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.liner).performClick();
        Backend.idle();
        // Picking a plan row writes its price, 479 here, into the amount field of the prepaid
        // screen that opened the plans.
        assertEquals("479", ((EditText) prepaid.findViewById(R.id.input_amount)).getText().toString());

        ((EditText) prepaid.findViewById(R.id.input_prepaidnumber)).setText("");
        type(prepaid, R.id.input_prepaidnumber, "9123");
        Backend.await(() -> ((OperatorItem) operators.getItemAtPosition(0)).getName().equals("Jio"));
        assertEquals("Jio", ((OperatorItem) operators.getItemAtPosition(0)).getName());
        // The DTH page must still work in the same session after the plan round trip.
        View dth = screen(DthRechargeFragment.class, 1);
        type(dth, R.id.input_dthnumber, "3012345678");
        select(dth, 1);
        tataSkyRechargeSucceeds(dth);
    }

    @Test
    public void failedPrepaidRechargeShowsAnErrorDialog() throws Exception {
        // With user 1003 the recharge that follows is answered with a failure.
        open("1003");
        View prepaid = screen(PrepaidRechargeFragment.class, 0);
        type(prepaid, R.id.input_prepaidnumber, "9876543210");
        // The operator is chosen by hand at position 1, and the confirmation dialog is titled with
        // that operator's name.
        select(prepaid, 1);
        type(prepaid, R.id.input_amount, "199");
        prepaid.findViewById(R.id.recharge).performClick();
        confirm("Airtel");
        SweetAlertDialog failed = dialog("FAILED");
        assertEquals("Insufficient balance", failed.getContentText());
        assertEquals(SweetAlertDialog.ERROR_TYPE, failed.getAlerType());
    }

    @Test
    public void prepaidValidationMessages() throws Exception {
        open("1001");
        View prepaid = screen(PrepaidRechargeFragment.class, 0);
        Context context = host;
        // Validation is checked in the order the screen applies it: an empty number gets the first
        // number message, and the five digits 80001 get the second.
        prepaid.findViewById(R.id.recharge).performClick();
        assertEquals(context.getString(R.string.err_msg_numberp), error(prepaid, R.id.input_layout_prepaidnumber));
        type(prepaid, R.id.input_prepaidnumber, "80001");
        prepaid.findViewById(R.id.recharge).performClick();
        assertEquals(context.getString(R.string.err_v_msg_numberp), error(prepaid, R.id.input_layout_prepaidnumber));
        // Appending 23456 gives the ten digits 8000123456, which passes, so the empty amount is
        // reported next; with amount 10 and no operator chosen, an oops dialog asks for an
        // operator.
        type(prepaid, R.id.input_prepaidnumber, "23456");
        prepaid.findViewById(R.id.recharge).performClick();
        assertEquals(context.getString(R.string.err_msg_amountp), error(prepaid, R.id.input_layout_amount));
        type(prepaid, R.id.input_amount, "10");
        prepaid.findViewById(R.id.recharge).performClick();
        assertEquals(context.getString(R.string.select_op), dialog(context.getString(R.string.oops)).getContentText());
    }

    @Test
    public void contactFillsTheNumberAndPlanButtonOpensPlans() throws Exception {
        // Registers the Contacts provider under the contacts authority, so the fragment's query on
        // the picked contact reads the single row it supplies.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        open("1001");
        View prepaid = screen(PrepaidRechargeFragment.class, 0);
        Fragment fragment = null;
        for (Fragment each : tabs().getChildFragmentManager().getFragments()) {
            if (each instanceof PrepaidRechargeFragment) {
                fragment = each;
            }
        }
        // Calls onActivityResult directly with request code 1 and a contact uri, as the contact
        // picker would; the stored number +91 98765-43210 must appear in the field as the ten
        // digits 9876543210.
        fragment.onActivityResult(1, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + ContactsContract.AUTHORITY + "/data/phones/1")));
        assertEquals("9876543210", ((EditText) prepaid.findViewById(R.id.input_prepaidnumber)).getText().toString());
        Backend.await(() -> ((OperatorItem) ((Spinner) prepaid.findViewById(R.id.operator)).getItemAtPosition(0))
                .getName().equals("Airtel"));
        // The roffer click starts PlanActivity with the postpaid request type, operator code 1 and
        // the filled number as extras.
        prepaid.findViewById(R.id.mdi_roffer).performClick();
        Intent plans = shadowOf(host).getNextStartedActivity();
        assertEquals(PlanActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals(Constants.REQUEST_TYPE_POSTPAID, plans.getStringExtra(Constants.EXTRA_REQUEST_TYPE));
        assertEquals("1", plans.getStringExtra(Constants.EXTRA_OPERATOR_CODE));
        assertEquals("9876543210", plans.getStringExtra(Constants.EXTRA_REQUEST_NUMBER));
    }

    @Test
    public void dthCustomerInfoAndRecharge() throws Exception {
        open("1001");
        View dth = screen(DthRechargeFragment.class, 1);
        type(dth, R.id.input_dthnumber, "3012345678");
        select(dth, 1);
        // The customer-info click fills the name view with a "Name : " prefix and shows the card
        // holding it.
        dth.findViewById(R.id.mdi_customerinfo).performClick();
        TextView name = dth.findViewById(R.id.CustomerName);
        Backend.await(() -> name.getText().length() > 0);
        assertEquals("Name : Meena Iyer", name.getText().toString());
        assertEquals(View.VISIBLE, dth.findViewById(R.id.card_view).getVisibility());
        // The plan button passes the code and the name of the operator selected at position 1.
        dth.findViewById(R.id.mdi_dthplan).performClick();
        Intent plans = shadowOf(host).getNextStartedActivity();
        assertEquals("TS", plans.getStringExtra(Constants.EXTRA_OPERATOR_CODE));
        assertEquals("Tata Sky", plans.getStringExtra(Constants.EXTRA_OPERATOR_NAME));
        tataSkyRechargeSucceeds(dth);
    }

    @Test
    public void electricityBillFetchedAndPaid() throws Exception {
        // Operator position 1 on the electricity screen changes the account field's hint to
        // "Consumer number".
        open("1002");
        View electricity = screen(ElectricityFragment.class, 2);
        select(electricity, 1);
        assertEquals("Consumer number", ((TextInputLayout) electricity.findViewById(R.id.input_layout_accountnumber))
                .getHint().toString());
        type(electricity, R.id.input_accountnumber, "100200300");
        // Viewing the bill fills the customer name and puts the amount 1840.00 in the amount
        // field.
        electricity.findViewById(R.id.view_bill).performClick();
        TextView customer = electricity.findViewById(R.id.bill_cust_name);
        Backend.await(() -> customer.getText().length() > 0);
        assertEquals("Anil Kulkarni", customer.getText().toString());
        assertEquals("1840.00", ((EditText) electricity.findViewById(R.id.input_amount)).getText().toString());
        type(electricity, R.id.text_field_mobile, "9876543210");
        ((EditText) electricity.findViewById(R.id.input_amount)).setText("500.00");
        electricity.findViewById(R.id.pay_btn).performClick();
        assertEquals("Bill payment of Rs 500.00 to 100200300 done", dialog("SUCCESS").getContentText());
    }

    @Test
    public void electricityDropdownPicksABank() throws Exception {
        open("1001");
        View electricity = screen(ElectricityFragment.class, 2);
        // Operator position 2 shows an extra dropdown field; its search button opens an
        // AlertDialog whose list holds two entries.
        select(electricity, 2);
        assertEquals(View.VISIBLE, electricity.findViewById(R.id.show_drop_field_one).getVisibility());
        electricity.findViewById(R.id.search).performClick();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest instanceof AlertDialog);
        ListView banks = latest.findViewById(R.id.banklist);
        assertEquals(2, banks.getAdapter().getCount());
        // Clicking row 1 copies its text into the dropdown field, and switching to another
        // operator and back must empty the field again.
        shadowOf(banks).performItemClick(1);
        assertEquals("Bengaluru South", ((EditText) electricity.findViewById(R.id.drop_field_one)).getText().toString());
        select(electricity, 1);
        select(electricity, 2);
        assertEquals("", ((EditText) electricity.findViewById(R.id.drop_field_one)).getText().toString());
    }

    @Test
    public void tabsShowTheirScreensAgainWhenTheirViewIsRebuilt() throws Exception {
        open("1001");
        Fragment tabs = tabs();
        // Detaching and reattaching the tabs fragment destroys and recreates its view; the
        // assertion checks that the prepaid screen's number field can be found inside the pager
        // again.
        host.getSupportFragmentManager().beginTransaction().detach(tabs).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(tabs).commitNow();
        Backend.idle();
        assertNotNull(host.findViewById(R.id.viewpagerrecharge).findViewById(R.id.input_prepaidnumber));
    }

    /**
     * One contact with a formatted Indian number.
     */
    public static class Contacts extends ContentProvider {
        /**
         * Returns true so the provider counts as successfully created.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"+91 98765-43210"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert and getType return null, and delete and update report
         * zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
