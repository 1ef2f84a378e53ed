/*
 * Lets the user recharge a DTH account by entering a customer id, picking an operator from a
 * spinner and giving an amount. The spinner is built from cached operators whose service type is
 * "DTH" and that are enabled. Picking an operator resolves its code and reads the stored operators
 * JSON to decide whether the plan and customer-info buttons show. Recharge validates the inputs,
 * asks for confirmation and sends the request through RechargeApi; the reply comes back to the
 * three-argument onResult with a RechargeResponse. Customer info is fetched through PlanRequester
 * into the two-argument onResult, and a plan chosen in PlanActivity returns its amount through the
 * static plan callback. The selection fields set by the spinner listener are read by the click
 * handlers, and one progress dialog is shown before each request and hidden in the matching
 * callback.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dratetra.R;
import com.dratetra.plan.activity.PlanActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * This class has been used to recharge DTH
 */
public class DthRechargeFragment extends Fragment implements View.OnClickListener, RechargeListener, ResponseListener,PlanCallback {
    /**
     * Prefix written to Logger whenever an exception is caught here.
     */
    private static final String TAG = "vi";
    /**
     * Label of the placeholder entry at index 0 of the spinner; validateOperator compares
     * selectedOperator against this exact text to detect that no real operator was chosen.
     */
    private String selectOperatorMessage = "--Select Operator--";
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout inputLayoutCustomerId, inputLayoutAmount;
    private EditText inputCustomerId, inputAmount;
    private View rootView;
    /**
     * Points at this fragment and is handed to RechargeApi.sendRecharge, so the recharge reply
     * arrives at onResult(String, String, RechargeResponse).
     */
    private RechargeListener rechargeListener;
    /**
     * Both are set by the spinner listener; operatorCode is the value sent as the operator code in
     * the recharge request and is used to look up plan and customer-info support.
     */
    private String selectedOperator,operatorCode;
    /**
     * Backing list for the spinner, with the placeholder at index 0 and one entry per enabled DTH
     * operator after it, so a spinner position indexes straight into this list.
     */
    private ArrayList<OperatorItem> operatorItems;
    private Spinner operatorSpinner;
    private TextView marquee;
    private LocalStore preferences;
    private ProgressDialog progressDialog;
    private DthHelper dthHelper;
    private TextView basicinfo,status,planname,planbal,planmonth,nextrecharge;
    /**
     * Handed to PlanRequester so the customer-info reply arrives at onResult(String, String).
     */
    private ResponseListener requestResponse;
    /**
     * Rebuilt from the stored operators JSON on every call to updatePlanVisibility and
     * updateCustomerInfo.
     */
    List<OperatorDetail> operatorList;
    /**
     * Service type passed to dthHelper when turning the selected operator name into a code.
     */
    private String serviceType = "DTH";
    private String defaultServiceType = "DTH";
    /**
     * opername and planid come from the "operator" and "plan" fields of the matching stored
     * operator and are passed to PlanActivity; customerinfo comes from "custinfo" and is
     * substituted into the customer-info URL. The spinner listener resets all three on each
     * selection.
     */
    private String opername="",planid="",customerinfo="";
    private PlanCallback planCallback;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts with the keyboard hidden; focusView may later switch the mode to always visible.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The three listener fields are set before any request can be made, because
        // submitRecharge, fetchCustomerInfo and the plan screen hand them out.
        rechargeListener = this;
        requestResponse = this;
        planCallback=this;
        // Publishes this fragment as the shared plan callback, so a plan picked elsewhere reaches
        // onResult and fills the amount field. The reference is static, so it stays set after this
        // fragment's view is gone; onDestroy clears it.
        Constants.DTH_PLAN_CALLBACK=planCallback;
        // Source of the user id, marquee text, customer-info URL template and stored operators
        // JSON used below.
        preferences = new LocalStore(getActivity());
        dthHelper = new DthHelper(getActivity());
        // One dialog serves both network requests; it cannot be cancelled by the user, so it stays
        // up until a result callback calls hideProgress.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_dth, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatordth);
        inputLayoutCustomerId = (TextInputLayout) rootView.findViewById(R.id.input_layout_dthnumber);
        inputLayoutAmount = (TextInputLayout) rootView.findViewById(R.id.input_layout_amountdth);
        inputCustomerId = (EditText) rootView.findViewById(R.id.input_dthnumber);
        inputAmount = (EditText) rootView.findViewById(R.id.input_amountdth);
        operatorSpinner = (Spinner) rootView.findViewById(R.id.operator);
        // Fills the spinner from the cache before the selection listener is attached.
        populateOperators();
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {

                try {
                    // The spinner position indexes operatorItems directly; position 0 yields the
                    // placeholder name, which validateOperator later rejects.
                    selectedOperator = operatorItems.get(pos).getName();
                    if (operatorItems != null) {
                        // Resolves the code for the chosen name with service type "DTH"; this code
                        // is what the recharge request sends.
                        operatorCode = dthHelper.getOperatorCode(getActivity(), selectedOperator, serviceType);
                    } else {
                        operatorCode = dthHelper.getOperatorCodeByName(getActivity(), selectedOperator);
                    }
                    // Clearing these first matters because the two update methods assign them only
                    // when a matching operator is found; without the reset, switching from an
                    // operator that has a plan to one that has none would keep the old planid and
                    // leave the plan button visible.
                    planid="";
                    opername="";
                    customerinfo="";
                    // Shows the plan button only when the new operator has both a name and a plan
                    // value; the next call does the same for the customer-info button.
                    updatePlanVisibility(operatorCode);
                    updateCustomerInfo(operatorCode);
                } catch (Exception e) {
                    Logger.log(TAG);
                    Logger.log(e);
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        marquee = (TextView) rootView.findViewById(R.id.marqueetext);
        // Marquee text from preferences is parsed as HTML; the view is marked selected because a
        // TextView only scrolls its marquee while selected or focused.
        marquee.setText(Html.fromHtml(preferences.getMarqueeText()));
        marquee.setSelected(true);
        // Recharge, cancel, customer-info and plan buttons all route to onClick, which dispatches
        // on the view id.
        rootView.findViewById(R.id.recharge).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);

        rootView.findViewById(R.id.mdi_customerinfo).setOnClickListener(this);
        rootView.findViewById(R.id.mdi_dthplan).setOnClickListener(this);
        // Card fields filled by the customer-info reply in onResult(String, String).
        basicinfo = ((TextView) rootView.findViewById(R.id.CustomerName));
        status = ((TextView) rootView.findViewById(R.id.planstatus));
        planname = ((TextView) rootView.findViewById(R.id.planname));
        planbal = ((TextView) rootView.findViewById(R.id.planbal));
        planmonth = ((TextView) rootView.findViewById(R.id.planmonthlyrecharge));
        nextrecharge = ((TextView) rootView.findViewById(R.id.nextrechargedate));
        // Puts the cursor in the customer id field and asks for the keyboard if focus was granted.
        focusView(inputCustomerId);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.recharge:
                    try {
                        // The checks short-circuit in this order, so only the first failing field
                        // reports an error; validateOperator is reached only once both text fields
                        // are non-blank.
                        if (validateCustomerId() && validateAmount() && validateOperator()) {
                            // dialog type 0: confirmation with cancel and confirm buttons
                            SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
                            // The operator name is the title and the content pairs id and amount,
                            // e.g. customer id 1234 and amount 300 give "1234 = 300".
                            dialog.setTitleText(selectedOperator)
                                    .setContentText(inputCustomerId.getText().toString().trim() + " = " + inputAmount.getText().toString().trim())
                                    .setCancelText(getActivity().getString(R.string.cancel))
                                    .setConfirmText(getActivity().getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog dialog) {
                                            dialog.dismiss();
                                            // Both fields are read again when confirm is pressed,
                                            // not when the dialog opened; the two extra parameters
                                            // go out as empty strings.
                                            submitRecharge(inputCustomerId.getText().toString().trim(), inputAmount.getText().toString().trim(), operatorCode, "", "");
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.cancel:
                    // Clears both inputs and rebuilds the operator list from the cache; a new
                    // adapter is set only when the cache holds operators.
                    inputCustomerId.setText("");
                    inputAmount.setText("");
                    populateOperators();
                    break;
                case R.id.mdi_customerinfo:
                    try {
                        if (validateCustomerId()) {
                            // URL = BASE_URL plus the stored customer-info template, with the user
                            // id, the trimmed customer id and the current customerinfo value put
                            // in place of their placeholders, then each space turned into %20.
                            String url=Constants.BASE_URL+preferences.getCustomerInfoUrl().replaceAll(Constants.USER_PLACEHOLDER, preferences.getUserId())
                                    .replaceAll(Constants.PLACEHOLDER_CUSTOMER_ID, inputCustomerId.getText().toString().trim())
                                    .replaceAll(Constants.PLACEHOLDER_CUSTOMER_INFO,customerinfo)
                                    .replaceAll(" ","%20") ;
                            // Passes the complete URL, not just the id, to fetchCustomerInfo.
                            fetchCustomerInfo(url);
                        }
                        // Runs after validation, so it replaces the always-visible mode that
                        // focusView sets when the customer id is blank, leaving the keyboard
                        // hidden either way.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getActivity().getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.log(TAG + "  " + "mdi_clipboard_account");
                        Logger.log(e);
                    }
                    break;
                case R.id.mdi_dthplan:
                    try {
                        if (validateCustomerId()) {
                            // The plan screen gets the DTH plan type, opername, the trimmed
                            // customer id and planid, which travels under the operator-code extra
                            // key.
                            Intent intent = new Intent(getActivity(),PlanActivity.class);
                            intent.putExtra(Constants.EXTRA_PLAN_TYPE,Constants.TYPE_DTH);
                            intent.putExtra(Constants.EXTRA_OPERATOR_NAME,opername);
                            intent.putExtra(Constants.EXTRA_OPERATOR_CODE,planid);
                            intent.putExtra(Constants.EXTRA_REQUEST_NUMBER,inputCustomerId.getText().toString().trim());
                            getActivity().startActivity(intent);
                            // Plays a slide animation for the screen change.
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }
                        InputMethodManager imm2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(inputAmount.getWindowToken(), 0);
                        getActivity().getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.log(TAG + "  " + "mdi_clipboard_account");
                        Logger.log(e);
                    }
                    break;

            }
        } catch (Exception e) {
            // Catches anything the per-case handlers let through, so a click never crashes the
            // screen.
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String result, String errorMessage, RechargeResponse rechargeResponse) {
        try {
            hideProgress();
            SweetAlertDialog dialog;
            if (result.equals("RECHARGE") && rechargeResponse != null) {
                // SUCCESS and PENDING both save the transaction id and use the success style;
                // FAILED saves it with the error style; any other status shows the error style
                // without saving an id.
                if (rechargeResponse.getStatus().equals("SUCCESS")) {
                    preferences.saveTransactionId(rechargeResponse.getTransactionId());
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(rechargeResponse.getStatus())
                            .setContentText(rechargeResponse.getMessage());
                } else if (rechargeResponse.getStatus().equals("PENDING")) {
                    preferences.saveTransactionId(rechargeResponse.getTransactionId());
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(rechargeResponse.getStatus())
                            .setContentText(rechargeResponse.getMessage());
                } else if (rechargeResponse.getStatus().equals("FAILED")) {
                    preferences.saveTransactionId(rechargeResponse.getTransactionId());
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(rechargeResponse.getStatus())
                            .setContentText(rechargeResponse.getMessage());
                } else {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                    dialog.setTitleText(rechargeResponse.getStatus())
                            .setContentText(rechargeResponse.getMessage());
                }
                dialog.show();
                // The form is cleared only after a recharge response was shown, whatever its
                // status; on "ERROR" or other results the inputs stay so the user can retry.
                inputCustomerId.setText("");
                inputAmount.setText("");
                populateOperators();
            } else if (result.equals("ERROR")) {
                dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(errorMessage);
                dialog.show();
            } else {
                dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server));
                dialog.show();
            }
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    private void submitRecharge(String customerId, String amount, String opCode, String ref, String nxRecharge) {
        try {
            // With no connection a warning is shown and no request is made, so the progress dialog
            // never opens.
            if (Connectivity.instance.isConnected(getActivity())) {
                progressDialog.setMessage(Constants.PLEASE_WAIT);
                showProgress();
                // Request parameters: user id, trimmed customer id, operator code, amount, the two
                // extra values (ref in extra one, nxRecharge in extra two) and the DTH service
                // type constant.
                Map<String, String> params = new HashMap<>();
                params.put(Constants.KEY_USER_ID, preferences.getUserId());
                params.put(Constants.KEY_CUSTOMER_ID, customerId);
                params.put(Constants.KEY_OPERATOR_CODE, opCode);
                params.put(Constants.KEY_AMOUNT, amount);
                params.put(Constants.KEY_EXTRA_ONE, ref);
                params.put(Constants.KEY_EXTRA_TWO, nxRecharge);
                params.put(Constants.KEY_SERVICE_TYPE, Constants.SERVICE_TYPE_DTH);
                // Asynchronous; the progress dialog stays up until onResult(String, String,
                // RechargeResponse) hides it.
                RechargeApi
                        .getInstance(getActivity())
                        .sendRecharge(rechargeListener, Constants.URL_RECHARGE, params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Fails on text that is blank after trimming, e.g. "   " trims to length 0, sets the field
     * error, focuses the field and returns false; otherwise clears the error. Any exception also
     * yields false.
     */
    private boolean validateCustomerId() {
        try {
            if (inputCustomerId.getText().toString().trim().length() < 1) {
                inputLayoutCustomerId.setError(getString(R.string.err_msg_customerid));
                focusView(inputCustomerId);
                return false;
            } else {
                inputLayoutCustomerId.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Accepts any non-blank text; e.g. " 50 " passes and is later sent trimmed as "50".
     */
    private boolean validateAmount() {
        try {
            if (inputAmount.getText().toString().trim().length() < 1) {
                inputLayoutAmount.setError(getString(R.string.err_msg_amount));
                focusView(inputAmount);
                return false;
            } else {
                inputLayoutAmount.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Before any spinner selection selectedOperator is null, so equals throws, the catch logs it
     * and the method returns false without a dialog.
     */
    private boolean validateOperator() {
        try {
            if (selectedOperator.equals(selectOperatorMessage)) {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(getActivity().getResources().getString(R.string.select_op))
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
        return false;
    }

    private void showProgress() {
        // The isShowing checks make repeated show or hide calls harmless.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds the spinner list with the placeholder first, then every cached operator whose service
     * type is "DTH" and whose enabled flag is the string "true", in cache order. E.g. cache [DTH A
     * enabled, mobile B, DTH C with "false"] gives [placeholder, A].
     */
    private void populateOperators() {
        try {
            if ((DataCache.operatorInfos != null) && (DataCache.operatorInfos.size() > 0)) {
                operatorItems = new ArrayList<>();
                operatorItems.add(0, new OperatorItem(selectOperatorMessage, ""));
                int counter = 1;
                for (int i = 0; i < DataCache.operatorInfos.size(); i++) {
                    if(DataCache.operatorInfos.get(i).getServiceType().equals("DTH") && DataCache.operatorInfos.get(i).getEnabled().equals("true")) {
                        operatorItems.add(counter, new OperatorItem(DataCache.operatorInfos.get(i).getOperatorName(), DataCache.operatorInfos.get(i).getCode()));
                        // counter always equals the list size, so each add lands at the end.
                        counter ++;
                    }
                }
                // The adapter receives R.id.txt as its second argument together with the list
                // built above.
                OperatorAdapter adapter = new OperatorAdapter(getActivity(), R.id.txt, operatorItems);
                operatorSpinner.setAdapter(adapter);
            }else {
                // With an empty cache the list holds only the placeholder and the spinner's
                // adapter is left as it was.
                operatorItems = new ArrayList<>();
                operatorItems.add(0, new OperatorItem(selectOperatorMessage, ""));
            }
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static callback only when it still points at this fragment, so a callback
        // registered later by another fragment is kept.
        if (Constants.DTH_PLAN_CALLBACK == planCallback) Constants.DTH_PLAN_CALLBACK = null;
        super.onDestroy();
    }

    private void focusView(View v) {
        // The keyboard mode changes only when the view actually took focus.
        if (v.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The argument is used as the full request URL, and an empty parameter map is sent; without a
     * connection a warning shows and no request is made.
     */
    private void fetchCustomerInfo(String customerId) {
        try {
            if (Connectivity.instance.isConnected(getActivity())) {
                progressDialog.setMessage(Constants.PLEASE_WAIT);
                showProgress();
                HashMap<String,String> params = new HashMap<>();
                PlanRequester.getInstance(getActivity())
                        .requestPlans(requestResponse, customerId,params);
            } else {
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + "  " + "oRC");
            Logger.log(e);
        }
    }

    @Override
    public void onResult(String result, String response) {
        try {
            hideProgress();
            if (result.equals("SUCCESS")) {
                // The card is made visible before parsing; if parsing throws, the catch at the end
                // hides it again.
                rootView.findViewById(R.id.card_view).setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject(response);
                String operName,customerId,custStatus;
                operName = "";
                customerId = "";
                // Defaults to "0", so a reply without "status" hides the card.
                custStatus = "0";
                if(jsonObject.has("tel")){
                    customerId = jsonObject.getString("tel");
                }
                if(jsonObject.has("operator")){
                    operName = jsonObject.getString("operator");
                }
                if(jsonObject.has("status")){
                    custStatus = jsonObject.getString("status");
                }
                // The card is filled only when status is exactly "1" and a "records" array is
                // present.
                if(custStatus.equals("1")) {
                    if (jsonObject.has("records")) {
                        String plans = jsonObject.getString("records");
                        String monthlyrecharge,balance, customerName, planStatus, nextRecharge,pln;
                        JSONArray jsonArray = new JSONArray(plans);
                        // Each record writes into the same six TextViews, so with several records
                        // only the last one's values remain visible.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject plan = jsonArray.getJSONObject(i);
                            monthlyrecharge = "";
                            balance = "";
                            customerName = "";
                            planStatus = "";
                            // Next recharge date defaults to "N/A" when a record lacks it; the
                            // other fields default to empty text.
                            nextRecharge = "N/A";
                            pln="";
                            if (plan.has("MonthlyRecharge"))
                                monthlyrecharge = plan.getString("MonthlyRecharge");
                            if (plan.has("Balance")) {
                                balance = plan.getString("Balance");
                            }
                            if (plan.has("customerName")) {
                                customerName = plan.getString("customerName");
                            }
                            if (plan.has("status")) {
                                planStatus = plan.getString("status");
                            }
                            if (plan.has("NextRechargeDate")) {
                                nextRecharge = plan.getString("NextRechargeDate");
                            }
                            if (plan.has("planname")) {
                                pln = plan.getString("planname");
                            }
                            basicinfo.setText("Name : "+customerName);
                            status.setText("=> Status : "+planStatus);
                            planname.setText("=> Plan Name : "+pln);
                            planbal.setText("=> Balance (₹) : "+balance);
                            planmonth.setText("=> MonthlyRecharge (₹) : "+monthlyrecharge);
                            nextrecharge.setText("=> NextRechargeDate : "+nextRecharge);
                        }
                    }
                }
                else {
                    rootView.findViewById(R.id.card_view).setVisibility(View.GONE);
                }
            } else if (result.equals("FAILED")) {
                rootView.findViewById(R.id.card_view).setVisibility(View.GONE);
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(response);
                dialog.show();
            } else if (result.equals("ERROR")) {
                rootView.findViewById(R.id.card_view).setVisibility(View.GONE);
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(response);
                dialog.show();
            } else {
                rootView.findViewById(R.id.card_view).setVisibility(View.GONE);
                SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(response);
                dialog.show();
            }
        } catch (Exception e) {
            rootView.findViewById(R.id.card_view).setVisibility(View.GONE);
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }
    /**
     * Parses the stored operators JSON and finds the entry whose "code" equals opcode, taking its
     * "plan" and "operator" values. A list such as "[]" (length 2) passes the length check and
     * parses to an empty array.
     */
    private void updatePlanVisibility(String opcode){
        try {
            operatorList = new ArrayList<>();
            if (preferences.getOperatorsJson().length() > 1) {
                JSONArray jsonArray = new JSONArray(preferences.getOperatorsJson());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    OperatorDetail operator = new OperatorDetail();
                    // getString throws when any of the four keys is missing, which jumps to the
                    // catch and leaves the button visibility unchanged.
                    operator.setOperator(jsonObject.getString("operator"));
                    operator.setCode(jsonObject.getString("code"));
                    operator.setSimple(jsonObject.getString("custinfo"));
                    operator.setRoffer(jsonObject.getString("plan"));
                    operatorList.add(operator);
                }
            }
            if(operatorList.size()>0 && operatorList != null) {
                for (int i = 0; i < operatorList.size(); i++) {
                    // When several entries share the code, the last one wins; with no match the
                    // values cleared by the spinner listener stay empty.
                    if (operatorList.get(i).getCode().equals(opcode)) {
                        planid = operatorList.get(i).getRoffer();
                        opername = operatorList.get(i).getOperator();
                    }
                }
                // The plan button appears only when both values are non-empty.
                if(opername.length()>0 && planid.length()>0){
                    rootView.findViewById(R.id.mdi_dthplan).setVisibility(View.VISIBLE);
                }else {
                    rootView.findViewById(R.id.mdi_dthplan).setVisibility(View.GONE);
                }
            }else {
                // With no stored operators the values are cleared but the plan button keeps its
                // current visibility.
                opername = "";
                planid = "";
            }
        }catch (Exception e){
            e.printStackTrace();
            Logger.log(TAG);
            Logger.log(e);
        }
    }
    /**
     * Same parse as updatePlanVisibility, but takes the "custinfo" value of the matching operator,
     * skipping matches whose custinfo is empty, and returns it, or "" when an exception is caught.
     */
    private String updateCustomerInfo(String opcode){
        try {
            operatorList = new ArrayList<>();
            if (preferences.getOperatorsJson().length() > 1) {
                JSONArray jsonArray = new JSONArray(preferences.getOperatorsJson());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    OperatorDetail operator = new OperatorDetail();
                    operator.setOperator(jsonObject.getString("operator"));
                    operator.setCode(jsonObject.getString("code"));
                    operator.setSimple(jsonObject.getString("custinfo"));
                    operator.setRoffer(jsonObject.getString("plan"));
                    operatorList.add(operator);
                }
            }
            if(operatorList.size()>0 && operatorList != null) {
                for (int i = 0; i < operatorList.size(); i++) {
                    if (operatorList.get(i).getCode().equals(opcode) && operatorList.get(i).getSimple().length()>0) {
                        customerinfo=operatorList.get(i).getSimple();
                    }
                }
                // The customer-info button is shown only when a non-empty custinfo was found.
                if(customerinfo.length()>0){
                    rootView.findViewById(R.id.mdi_customerinfo).setVisibility(View.VISIBLE);
                }else {
                    rootView.findViewById(R.id.mdi_customerinfo).setVisibility(View.GONE);
                }
            }else {
                customerinfo = "";
            }
        }catch (Exception e){
            e.printStackTrace();
            Logger.log(TAG);
            Logger.log(e);
            return "";
        }
        return customerinfo;
    }

    @Override
    public void onResult(String result, String type, String amount) {
        try {
            if (result != null && result.length()>0) {
                inputAmount.setText(result);
                inputAmount.setSelection(inputAmount.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG);
            Logger.log(e);
        }
    }
}
