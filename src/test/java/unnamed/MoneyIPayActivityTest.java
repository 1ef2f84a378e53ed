/*
 * Robolectric tests drive MoneyIPayActivity: they log in as user 1001 with optional session
 * overrides, type a customer number, press validate and check which activity is started or which
 * dialog text appears. Started activities and dialogs are awaited on the main looper because the
 * lookup reply is asynchronous. One test clears TransferResponseHandler's singleton by reflection,
 * so its transfer reply updates the balance view of the activity opened in that test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetra.R;
import com.dratetra.ipaydmr.activity.IPayCreateSenderActivity;
import com.dratetra.ipaydmr.activity.IPayCreateSenderIsVerifiedActivity;
import com.dratetra.ipaydmr.activity.IPayTabsActivity;
import com.dratetra.ipaydmr.activity.MoneyIPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The money-transfer entry screen, used as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyIPayActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call logs in again, so the overrides apply only to the activity built in this call.
     */
    private MoneyIPayActivity open(String... values) throws Exception {
        Backend.login(context, "1001", values);
        MoneyIPayActivity activity = Robolectric.buildActivity(MoneyIPayActivity.class).setup().visible().get();
        Backend.idle();
        return activity;
    }

    /**
     * The number is set first and then validate is clicked, so the click sees the new text.
     */
    private static void enter(MoneyIPayActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.customer_no)).setText(number);
        activity.findViewById(R.id.validate).performClick();
        Backend.idle();
    }

    /**
     * peek waits without using up the intent; getNextStartedActivity then takes it, so a later
     * call sees only newer starts.
     */
    private static String started(MoneyIPayActivity activity) throws InterruptedException {
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Waits until a SweetAlertDialog is the latest dialog, because other dialog types can come
     * first while the request is running.
     */
    private static String dialogText() throws InterruptedException {
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    @Test
    public void knownSenderOpensTheTabsOrTheVerifiedScreen() throws Exception {
        MoneyIPayActivity activity = open();
        enter(activity, "9876500001");
        assertEquals(IPayTabsActivity.class.getName(), started(activity));
        // A successful lookup also stores the number under KEY_CUSTOMER_NUMBER in the session.
        assertEquals("9876500001", context.getSharedPreferences("dratetra_session", Context.MODE_PRIVATE)
                .getString(LocalStore.KEY_CUSTOMER_NUMBER, ""));

        // The same flow with KEY_VERIFICATION_STATUS set to "0" leads to the verified-sender
        // screen instead of the tabs.
        activity = open(LocalStore.KEY_VERIFICATION_STATUS, "0");
        enter(activity, "9876500002");
        assertEquals(IPayCreateSenderIsVerifiedActivity.class.getName(), started(activity));
    }

    @Test
    public void unknownSenderOpensTheCreateScreen() throws Exception {
        MoneyIPayActivity activity = open();
        enter(activity, "9000000001");
        assertEquals(IPayCreateSenderActivity.class.getName(), started(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.validate).getVisibility());
    }

    @Test
    public void validateButtonAndNumberMessages() throws Exception {
        MoneyIPayActivity activity = open();
        EditText number = activity.findViewById(R.id.customer_no);
        View validate = activity.findViewById(R.id.validate);
        // Nine characters hide the button, and ten spaces show it. The visibility follows the text
        // length, not whether the text is digits.
        number.setText("987650000");
        assertEquals(View.INVISIBLE, validate.getVisibility());
        number.setText("          ");
        assertEquals(View.VISIBLE, validate.getVisibility());
        validate.performClick();
        TextInputLayout layout = activity.findViewById(R.id.input_layout_customernumber);
        // Blank input gets err_msg_cust_number. "  98765000" is ten characters, so the button
        // shows, but the number gets the other message, err_msg_cust_numberp.
        assertEquals(activity.getString(R.string.err_msg_cust_number), layout.getError().toString());
        enter(activity, "  98765000");
        assertEquals(activity.getString(R.string.err_msg_cust_numberp), layout.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherStatusShowsItsMessage() throws Exception {
        MoneyIPayActivity activity = open();
        enter(activity, "9876500003");
        assertEquals("Sender is blocked", dialogText());
    }

    @Test
    public void noConnectionShowsTheDialog() throws Exception {
        MoneyIPayActivity activity = open();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        enter(activity, "9876500001");
        assertEquals(context.getString(R.string.network_conn), dialogText());
        // A 300 ms wait with a condition that is never true lets any late reply arrive before the
        // test checks that nothing was started.
        Backend.await(() -> false, 300);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void balanceFromTheSessionAndRefreshedByATransfer() throws Exception {
        // With the wallet flag on, the screen shows 2000.0 and the coin animation runs. Without
        // it, the next activity shows 5000.0.
        MoneyIPayActivity activity = open(LocalStore.KEY_WALLET_ENABLED, "true");
        TextView balance = activity.findViewById(R.id.dmr);
        assertEquals("Balance: \u20B9 2000.0", balance.getText().toString());
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.coin12).getBackground()).isRunning());

        activity = open();
        TextView main = activity.findViewById(R.id.dmr);
        assertEquals("Balance: \u20B9 5000.0", main.getText().toString());
        // The new value is written only to the session, so the expected 4500.25 can come only from
        // the session after the transfer reply, not from the reply itself.
        new LocalStore(context).setBalance("4500.25");
        // The handler keeps the session of the first application it saw; earlier tests had theirs.
        java.lang.reflect.Field instance = TransferResponseHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Backend.Result result = new Backend.Result();
        TransferResponseHandler.getInstance(context).sendRequest(result, Backend.url() + "dmr/transfer",
                Backend.form("userid", "1001", "mobile", "9876500001", "benecode", "B101", "amount", "100"));
        result.await();
        // result.await returns once the listener has been called, so the balance text is checked
        // after the handler has refreshed it.
        assertEquals("Balance: \u20B9 4500.25", main.getText().toString());
    }
}
