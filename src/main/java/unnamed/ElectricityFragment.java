/*
 * Drives an electricity bill-payment form. The user picks an operator, optionally fetches the
 * bill, then pays it. Picking an operator resets the form and calls applyFieldConfig, which sets
 * six enabled flags and shows the inputs that operator needs: for each extra field, either a
 * dropdown picker or a text box. onClick reads the same flags to choose a validation chain and the
 * arguments for fetchBill or rechargeBill. Replies come back through the two onResult overloads,
 * because this fragment is its own listener. onCreate must run before onCreateView, since
 * onCreateView reads sessionManager for the marquee text.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dratetra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ElectricityFragment extends Fragment implements View.OnClickListener, RechargeListener, ResponseListener {


    /**
     * Prefix for Logger messages; each catch block appends its own short marker so log lines can
     * be told apart.
     */
    private static final String TAG = "vj";
    /**
     * Resolves the spinner's display name into the service code sent as the operator code; created
     * in onCreate.
     */
    private DthHelper billHelper;
    /**
     * Display name of the current spinner item, read from operatorList by position.
     * validateOperator compares it with the placeholder text.
     */
    private String selectedOperator;
    /**
     * Service code for the selected operator. applyFieldConfig matches it against
     * DataCache.operatorInfos, and loadBankListOne/Two use it to filter the dropdown items.
     */
    private String selectedServiceCode;
    /**
     * Code of the item picked in the first dropdown dialog, not its display name; this code is
     * what fetchBill and rechargeBill send. It is null until an item is clicked and is nulled
     * again on every operator change.
     */
    private String selectedCodeOne;
    /**
     * Same as selectedCodeOne, but for the second dropdown, set by the item click in
     * showBankDialogTwo.
     */
    private String selectedCodeTwo;
    private CoordinatorLayout coordinatorLayout;
    private EditText accountNumberField;
    private EditText textFieldOne;
    private EditText textFieldTwo;
    private EditText textFieldMobile;
    private EditText amountField;
    private Spinner operatorSpinner;
    private TextInputLayout accountNumberInputLayout;
    private TextInputLayout inputLayoutFieldOne;
    private TextInputLayout inputLayoutFieldTwo;
    private TextInputLayout inputLayoutMobile;
    private TextInputLayout amountInputLayout;
    private TextView ifscSelectText;
    /**
     * Points at this fragment (set in onCreate) and is handed to RechargeApi, so payment replies
     * land in the three-argument onResult.
     */
    private RechargeListener rechargeListener;
    /**
     * Points at this fragment (set in onCreate) and is handed to BillFetcher, so bill replies land
     * in the two-argument onResult.
     */
    private ResponseListener billListener;
    /**
     * Placeholder put at index 0 of operatorList. It must stay equal to the literal checked in
     * validateOperator, or the placeholder would pass validation.
     */
    private String selectOperatorHint = "--Select Operator--";
    /**
     * Replaced by the operator's field-one label in applyFieldConfig. It serves as the picker hint
     * and as the alert text when no item was chosen.
     */
    private String dropFieldOneHint = "no";
    private String dropFieldTwoHint = "no";

    /**
     * Per-field flags filled by applyFieldConfig. fieldXEnabled marks that the field exists;
     * dropXEnabled or textXEnabled is set only when its type is "dropdown" or "textbox". If the
     * type is neither, fieldXEnabled is true but both sub-flags stay false, so no inner branch in
     * onClick matches and no request is sent.
     */
    private boolean fieldOneEnabled = false;
    private boolean dropOneEnabled = false;
    private boolean textOneEnabled = false;
    private boolean fieldTwoEnabled = false;
    private boolean dropTwoEnabled = false;
    private boolean textTwoEnabled = false;

    private String accountHint = "";

    /**
     * Names shown in the first picker dialog, rebuilt from DataCache by loadBankListOne. The
     * search box replaces this list with its filtered subset.
     */
    private ArrayList<String> bankNamesOne;
    private ArrayList<String> bankNamesTwo;
    private ListView bankListView;
    private LocalStore sessionManager;
    private ArrayAdapter<String> bankAdapter;
    private AlertDialog.Builder bankDialogBuilder;
    private EditText bankSearchField;
    private TextView marqueeText;
    private ProgressDialog progressDialog;
    /**
     * Rows of the operator spinner. Index 0 is the placeholder and each later index is an enabled
     * electricity operator, so a spinner position maps straight to an index here.
     */
    private ArrayList<OperatorItem> operatorList;

    private LinearLayout showDropFieldOneLayout,showTextFieldOneLayout,showDropFieldTwoLayout,showTextFieldTwoLayout,
            accountNumberLayout,buttonLayout,
    showTextFieldMobileLayout;
    private EditText dropFieldOne,dropFieldTwo;
    private CardView billCard;
    private LinearLayout electricityDetailsLayout,payLayout;
    private TextView caText,customerNameText,billNumberText,billAmountText,billDateText,billPeriodText,billStatusText,billDueText,billMaxText,accountPayText,
    accountPayTextView;

    /**
     * Service type passed to billHelper.getOperatorCode when resolving the selected operator's
     * code.
     */
    private String billType = "Electricity";
    private View rootView;


    /**
     * Requests bill details for the entered account. The answer is expected through billListener,
     * whose onResult hides the progress dialog this method shows. With no connection it shows a
     * warning and sends nothing, and the progress dialog is not shown.
     */
    private void fetchBill(String account, String serviceCode, String customer_number,String customer_mobileNumber) {
        try {
            if (Connectivity.instance.isConnected(getActivity())) {

                // The message is set before showing the dialog, so the dialog appears with its
                // text already in place.
                progressDialog.setMessage("Please wait...");
                showProgress();

                // customer_number and customer_mobileNumber go into FIELD_ONE and FIELD_TWO.
                // Callers pass a dropdown code, trimmed text box content, or "" when the operator
                // has no such field.
                Map<String, String> params = new HashMap<String, String>();
                params.put(Constants.SESSION_ID, sessionManager.getSessionId());
                params.put(Constants.NUMBER, account);
                params.put(Constants.KEY_OPERATOR_CODE, serviceCode);
                params.put(Constants.FIELD_ONE, customer_number);
                params.put(Constants.FIELD_TWO, customer_mobileNumber);
                params.put(Constants.KEY_APP_CHANNEL, Constants.APP_CHANNEL);

                // The session id from sessionManager and the app channel travel with every
                // request, next to the form values.
                BillFetcher.getInstance(getActivity())
                        .sendRequest(billListener, Constants.BILL_FETCH_URL, params);

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))

                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + " GETALOP");
            Logger.log(e);
        }
    }

    /**
     * Sends the payment with the same parameters as fetchBill plus KEY_AMOUNT. The reply is routed
     * to rechargeListener's three-argument onResult. By the time it gets here, account already
     * carries the mobile number after a "|".
     */
    private void rechargeBill(String account, String amount, String serviceCode, String customer_number,String customer_mobileNumber) {
        try {
            if (Connectivity.instance.isConnected(getActivity())) {

                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(Constants.SESSION_ID, sessionManager.getSessionId());
                params.put(Constants.NUMBER, account);
                params.put(Constants.KEY_OPERATOR_CODE, serviceCode);
                params.put(Constants.KEY_AMOUNT, amount);
                params.put(Constants.FIELD_ONE, customer_number);
                params.put(Constants.FIELD_TWO, customer_mobileNumber);
                params.put(Constants.KEY_APP_CHANNEL, Constants.APP_CHANNEL);

                RechargeApi.getInstance(getActivity())
                        .sendRecharge(rechargeListener, Constants.BILL_PAY_URL, params);

            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))

                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + " ONRC");
            Logger.log(e);
        }
    }

    /**
     * Clears every input and dropdown code, hides all optional layouts and the bill card, and
     * drops the six field flags. It then rebuilds the spinner so the placeholder comes back at
     * position 0. It is called after each payment reply.
     */
    private void resetForm() {
        try {

            accountNumberField.setText("");
            textFieldOne.setText("");
            textFieldTwo.setText("");
            textFieldMobile.setText("");
            dropFieldOne.setText("");
            dropFieldTwo.setText("");
            selectedCodeOne = null;
            selectedCodeTwo = null;

            // Hiding accountNumberLayout and buttonLayout leaves only the spinner usable until an
            // operator with a matching service code is chosen again.
            accountNumberLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
            electricityDetailsLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            billCard.setVisibility(View.GONE);

            showDropFieldOneLayout.setVisibility(View.GONE);
            showTextFieldOneLayout.setVisibility(View.GONE);
            showDropFieldTwoLayout.setVisibility(View.GONE);
            showTextFieldTwoLayout.setVisibility(View.GONE);


            fieldOneEnabled = false;
            dropOneEnabled = false;
            textOneEnabled = false;

            fieldTwoEnabled = false;
            dropTwoEnabled = false;
            textTwoEnabled = false;


            // loadOperators builds a fresh list and adapter, which starts the spinner over at the
            // placeholder entry.
            loadOperators();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + " SELITEMLIS");
            Logger.log(e);
        }
    }

    /**
     * Passes when the trimmed account text is not empty. Otherwise it shows the error under the
     * field and focuses it with the keyboard raised. Any exception makes it return false, so the
     * request is not sent.
     */
    private boolean validateAccountNumber() {
        try {

            // Trimming makes whitespace-only input fail, e.g. "   " trims to length 0.
            if (accountNumberField.getText().toString().trim().length() < 1) {
                accountNumberInputLayout.setError(getString(R.string.please));
                focusAndShowKeyboard(accountNumberField);
                return false;
            } else {
                accountNumberInputLayout.setErrorEnabled(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + " VNO");
            Logger.log(e);
            return false;
        }
        return true;
    }

    /**
     * Enforced only when sessionManager reports the string "true" for the mobile-required setting.
     * Then the trimmed text must have at least 10 characters; content is not checked for digits.
     */
    private boolean validateMobileNumber() {
        try {
            if (sessionManager.getMobileNumberRequired().equals("true")) {
                if (textFieldMobile.getText().toString().trim().length() < 1) {
                    inputLayoutMobile.setError(getString(R.string.err_msg_cust_number));
                    focusAndShowKeyboard(textFieldMobile);
                    return false;
                } else if (textFieldMobile.getText().toString().trim().length() <=9) {

                    inputLayoutMobile.setError(getString(R.string.err_msg_cust_numberp));
                    focusAndShowKeyboard(textFieldMobile);
                    return false;
                } else {
                    inputLayoutMobile.setErrorEnabled(false);
                }
            } else {
                // When no mobile number is required, the field is emptied. The payment account
                // then ends with a bare separator, e.g. "1234" becomes "1234|".
                textFieldMobile.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + " VN");
            Logger.log(e);
            return false;
        }
        return true;
    }

    /**
     * Checks only that the trimmed amount is not empty. "0" or non-numeric text passes here and is
     * sent as typed.
     */
    private boolean validateAmount() {
        try {
            if (amountField.getText().toString().trim().length() < 1) {
                amountInputLayout.setError(getString(R.string.err_msg_amount));
                focusAndShowKeyboard(amountField);
                return false;
            } else {

                amountInputLayout.setErrorEnabled(false);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + " VA");
            Logger.log(e);
            return false;
        }
        return true;
    }

    /**
     * Returns true for any spinner entry except the placeholder. If no item has been selected yet,
     * selectedOperator is null, equals throws, and the catch falls through to false without an
     * alert.
     */
    private boolean validateOperator() {
        try {
            if (selectedOperator.equals("--Select Operator--")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.oops))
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

    /**
     * dropFieldOne is filled only by a click in the first picker dialog, so an empty field means
     * nothing was picked. The alert shows the operator's own label for that field.
     */
    private boolean validateDropOne() {
        try {
            if (dropFieldOne.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(dropFieldOneHint)
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + " VDO");
            Logger.log(e);
        }
        return false;
    }

    /**
     * Same empty check as the account number, applied to the first text box, with its error shown
     * on inputLayoutFieldOne.
     */
    private boolean validateTextOne() {
        try {
            if (textFieldOne.getText().toString().trim().length() < 1) {
                inputLayoutFieldOne.setError(getString(R.string.please));
                focusAndShowKeyboard(textFieldOne);
                return false;
            } else {

                inputLayoutFieldOne.setErrorEnabled(false);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + " VTO");
            Logger.log(e);
            return false;
        }
        return true;
    }

    /**
     * Counterpart of validateDropOne for the second dropdown, filled by showBankDialogTwo; the
     * alert text is dropFieldTwoHint.
     */
    private boolean validateDropTwo() {
        try {
            if (dropFieldTwo.getText().toString().trim().length() < 1) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(dropFieldTwoHint)
                        .show();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + " VDT");
            Logger.log(e);
        }

        return false;
    }

    /**
     * Same empty check for the second text box; its error goes to inputLayoutFieldTwo.
     */
    private boolean validateTextTwo() {
        try {
            if (textFieldTwo.getText().toString().trim().length() < 1) {
                inputLayoutFieldTwo.setError(getString(R.string.please));
                focusAndShowKeyboard(textFieldTwo);
                return false;
            } else {

                inputLayoutFieldTwo.setErrorEnabled(false);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + " VDT");
            Logger.log(e);
            return false;
        }
        return true;
    }

    /**
     * The isShowing check keeps a second request from showing the same dialog again while one is
     * visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismisses only when visible, so an error reply arriving without a prior showProgress is
     * harmless.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    // Fills the spinner with the enabled electricity operators, behind a placeholder entry.
    private void loadOperators() {
        // Only entries whose service type is "Electricity" and whose enabled flag is the string
        // "true" are listed. The counter p equals the list size at each add, so add(p, ...)
        // appends in cache order.
        try {
            if (DataCache.operatorInfos != null && DataCache.operatorInfos.size() > 0) {
                operatorList = new ArrayList<>();
                int p = 1;
                operatorList.add(0, new OperatorItem(selectOperatorHint,""));
                for (int i = 0; i < DataCache.operatorInfos.size(); i++) {
                    if (DataCache.operatorInfos.get(i).getServiceType().equals("Electricity")) {
                        if (DataCache.operatorInfos.get(i).getEnabled().equals("true")) {
                            operatorList.add(p, new OperatorItem(DataCache.operatorInfos.get(i).getOperatorName(), DataCache.operatorInfos.get(i).getIcon()));
                            p = p + 1;
                        }
                    }
                }
                OperatorAdapter operatorAdapter = new OperatorAdapter(getActivity(), R.id.txt,operatorList);
                operatorSpinner.setAdapter(operatorAdapter);

            } else {
                operatorList = new ArrayList<>();
                operatorList.add(0, new OperatorItem(selectOperatorHint,""));
            }
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds bankNamesOne from DataCache.dropdownOneItems, keeping only items whose service code
     * equals selectedServiceCode. For example, codes A, B, A with A selected give two names at
     * indexes 0 and 1.
     */
    private void loadBankListOne() {

        bankNamesOne = new ArrayList<>();
        if (DataCache.dropdownOneItems != null && DataCache.dropdownOneItems.size() > 0) {
            int i = 0;
            for (int j = 0; j < DataCache.dropdownOneItems.size(); j++) {

                // If selectedServiceCode is null, equals returns false for every item and the list
                // stays empty.
                if (DataCache.dropdownOneItems.get(j).getServiceCode().equals(selectedServiceCode)) {
                    bankNamesOne.add(i, DataCache.dropdownOneItems.get(j).getName());
                    i = i + 1;
                }
            }
        }
    }

    /**
     * Mirror of loadBankListOne for DataCache.dropdownTwoItems, filling bankNamesTwo.
     */
    private void loadBankListTwo() {

        bankNamesTwo = new ArrayList<>();
        if (DataCache.dropdownTwoItems != null && DataCache.dropdownTwoItems.size() > 0) {

            int i = 0;
            for (int j = 0; j < DataCache.dropdownTwoItems.size(); j++) {

                if (DataCache.dropdownTwoItems.get(j).getServiceCode().equals(selectedServiceCode)) {
                    bankNamesTwo.add(i, DataCache.dropdownTwoItems.get(j).getName());
                    i = i + 1;
                }
            }

        }
    }

    /**
     * Raises the keyboard only if the view actually took focus. The view_bill branch of onClick
     * switches the soft input mode back to always hidden.
     */
    private void focusAndShowKeyboard(View view) {

        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Shows the extra input fields that the selected operator asks for.
    private void applyFieldConfig(String selectedMapKey) {
        // Runs after the caller has cleared all flags and hidden all optional layouts, so it only
        // needs to turn things on for the matching operator.
        try {


            // equals is evaluated before the null test; the spinner listener calls this only with
            // a non-null, non-empty code.
            if (!selectedMapKey.equals("") && selectedMapKey != null) {

                if (DataCache.operatorInfos != null && DataCache.operatorInfos.size() > 0) {

                    for (int x=0;x<DataCache.operatorInfos.size();x++){

                        // Every operator entry whose service code matches is applied in turn. If
                        // several match, the last one's labels and hints are what remain.
                        if (DataCache.operatorInfos.get(x).getServiceCode().equals(selectedMapKey)) {

                            if (DataCache.operatorInfos.get(x).getFieldOneEnabled().equals("true")) {
                                fieldOneEnabled = true;

                                // For a dropdown, the names are loaded now, so the first picker
                                // opens with this operator's items when the search control is
                                // clicked.
                                if (DataCache.operatorInfos.get(x).getFieldOneType().equals("dropdown")) {
                                    dropOneEnabled = true;
                                    showDropFieldOneLayout.setVisibility(View.VISIBLE);
                                    dropFieldOneHint = DataCache.operatorInfos.get(x).getFieldOneLabel();
                                    dropFieldOne.setHint(dropFieldOneHint);
                                    loadBankListOne();
                                } else if (DataCache.operatorInfos.get(x).getFieldOneType().equals("textbox")) {
                                    textOneEnabled = true;
                                    showTextFieldOneLayout.setVisibility(View.VISIBLE);
                                    inputLayoutFieldOne.setHint(DataCache.operatorInfos.get(x).getFieldOneLabel());
                                }

                            }
                            if (DataCache.operatorInfos.get(x).getFieldTwoEnabled().equals("true")) {
                                fieldTwoEnabled = true;

                                // Unlike field one, a second-field dropdown opens its picker
                                // dialog right away while the operator is being applied.
                                if (DataCache.operatorInfos.get(x).getFieldTwoType().equals("dropdown")) {
                                    dropTwoEnabled = true;
                                    showDropFieldTwoLayout.setVisibility(View.VISIBLE);
                                    dropFieldTwoHint = DataCache.operatorInfos.get(x).getFieldTwoLabel();
                                    dropFieldTwo.setHint(dropFieldTwoHint);
                                    showBankDialogTwo(getActivity());
                                } else if (DataCache.operatorInfos.get(x).getFieldTwoType().equals("textbox")) {
                                    textTwoEnabled = true;
                                    showTextFieldTwoLayout.setVisibility(View.VISIBLE);
                                    inputLayoutFieldTwo.setHint(DataCache.operatorInfos.get(x).getFieldTwoLabel());
                                }

                            }

                            // The account input and buttons appear only inside the match, so an
                            // unknown service code leaves the form hidden.
                            accountNumberLayout.setVisibility(View.VISIBLE);
                            accountNumberInputLayout.setHint(DataCache.operatorInfos.get(x).getAccountLabel());
                            accountHint = DataCache.operatorInfos.get(x).getAccountLabel();
                            buttonLayout.setVisibility(View.VISIBLE);
                        }

                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + " LOPT");
            Logger.log(e);
        }

    }

    /**
     * Binds the views and fills the spinner. The selection listener it installs drives the rest of
     * the form. Soft input starts hidden so the keyboard does not pop up over the spinner.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.fragment_electricity, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorelect);


        accountNumberLayout = (LinearLayout) rootView.findViewById(R.id.accountnumber);
        accountNumberInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_accountnumber);
        accountNumberField = (EditText) rootView.findViewById(R.id.input_accountnumber);

        buttonLayout = (LinearLayout) rootView.findViewById(R.id.button);
        showDropFieldOneLayout = (LinearLayout) rootView.findViewById(R.id.show_drop_field_one);
        dropFieldOne = (EditText) rootView.findViewById(R.id.drop_field_one);

        showTextFieldOneLayout = (LinearLayout) rootView.findViewById(R.id.show_text_field_one);
        inputLayoutFieldOne = (TextInputLayout) rootView.findViewById(R.id.input_layout_field_one);
        textFieldOne = (EditText) rootView.findViewById(R.id.text_field_one);


        showDropFieldTwoLayout = (LinearLayout) rootView.findViewById(R.id.show_drop_field_two);
        dropFieldTwo = (EditText) rootView.findViewById(R.id.drop_field_two);

        showTextFieldTwoLayout = (LinearLayout) rootView.findViewById(R.id.show_text_field_two);
        inputLayoutFieldTwo = (TextInputLayout) rootView.findViewById(R.id.input_layout_field_two);
        textFieldTwo = (EditText) rootView.findViewById(R.id.text_field_two);



        amountInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_amount);
        amountField = (EditText) rootView.findViewById(R.id.input_amount);
        operatorSpinner = (Spinner) rootView.findViewById(R.id.operator);

        marqueeText = (TextView) rootView.findViewById(R.id.marqueetext);

        // Html.fromHtml renders any markup in the stored marquee text into styled text.
        marqueeText.setText(Html.fromHtml(sessionManager.getMarqueeText()));

        // A TextView set to scroll as a marquee moves only while selected, so this starts the
        // scrolling.
        marqueeText.setSelected(true);


        showTextFieldMobileLayout = (LinearLayout) rootView.findViewById(R.id.show_text_field_mobile);
        inputLayoutMobile = (TextInputLayout) rootView.findViewById(R.id.input_layout_field_mobile);
        textFieldMobile = (EditText) rootView.findViewById(R.id.text_field_mobile);



        billCard = (CardView) rootView.findViewById(R.id.txt);
        electricityDetailsLayout = (LinearLayout) rootView.findViewById(R.id.ec);
        payLayout = (LinearLayout) rootView.findViewById(R.id.pay);


        caText = (TextView) rootView.findViewById(R.id.ca_text);
        customerNameText = (TextView) rootView.findViewById(R.id.bill_cust_name);
        billNumberText = (TextView) rootView.findViewById(R.id.bill_number);
        billAmountText = (TextView) rootView.findViewById(R.id.b_amt);
        billDateText = (TextView) rootView.findViewById(R.id.billdate);
        billPeriodText = (TextView) rootView.findViewById(R.id.billperiod);
        billStatusText = (TextView) rootView.findViewById(R.id.b_status);
        billDueText = (TextView) rootView.findViewById(R.id.b_due);
        billMaxText = (TextView) rootView.findViewById(R.id.b_max);
        accountPayText = (TextView) rootView.findViewById(R.id.ac_pay);
        accountPayTextView  = (TextView) rootView.findViewById(R.id.ac_part_ment);

        // The spinner is filled before the listener below is attached.
        loadOperators();

        // Each selection, the placeholder included, clears the form and flags and then applies the
        // new operator's field setup.
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // The position indexes operatorList because the spinner's adapter was built
                    // from that same list.
                    selectedOperator = operatorList.get(position).getName();

                    if (operatorList != null) {
                        // getOperatorCode looks up the code from the display name and billType.
                        selectedServiceCode = billHelper.getOperatorCode(getActivity(), selectedOperator, billType);
                    } else {
                        selectedServiceCode = billHelper.getOperatorCodeByName(getActivity(), selectedOperator);
                    }

                    // The same clearing as resetForm but without loadOperators. Rebuilding the
                    // adapter inside this callback would send the spinner back to the placeholder.
                    accountNumberField.setText("");
                    textFieldOne.setText("");
                    textFieldTwo.setText("");
                    textFieldMobile.setText("");
                    dropFieldOne.setText("");
                    dropFieldTwo.setText("");
                    selectedCodeOne = null;
                    selectedCodeTwo = null;

                    accountNumberLayout.setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                    electricityDetailsLayout.setVisibility(View.GONE);
                    payLayout.setVisibility(View.GONE);
                    billCard.setVisibility(View.GONE);

                    showDropFieldOneLayout.setVisibility(View.GONE);
                    showTextFieldOneLayout.setVisibility(View.GONE);
                    showDropFieldTwoLayout.setVisibility(View.GONE);
                    showTextFieldTwoLayout.setVisibility(View.GONE);

                    fieldOneEnabled = false;
                    dropOneEnabled = false;
                    textOneEnabled = false;

                    fieldTwoEnabled = false;
                    dropTwoEnabled = false;
                    textTwoEnabled = false;

                    // A null or empty code leaves every optional input and the buttons hidden, so
                    // only the spinner stays usable.
                    if (selectedServiceCode != null && !selectedServiceCode.equals("")) {
                        applyFieldConfig(selectedServiceCode);
                    }


                } catch (Exception e) {
                    Logger.log(TAG);
                    Logger.log(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // All five buttons share onClick, which switches on the view id.
        rootView.findViewById(R.id.search).setOnClickListener(this);
        rootView.findViewById(R.id.search_two).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);
        rootView.findViewById(R.id.view_bill).setOnClickListener(this);
        rootView.findViewById(R.id.pay_btn).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Creates the long-lived helpers that onCreateView and the click handlers use: the session
     * store, the operator-code helper and the progress dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // The fragment serves as both listeners, so replies from BillFetcher and RechargeApi come
        // back to the onResult methods below.
        billListener = this;
        rechargeListener = this;
        sessionManager = new LocalStore(getActivity());
        billHelper = new DthHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        // A non-cancelable dialog stays up until hideProgress runs in one of the onResult methods.
        progressDialog.setCancelable(false);
    }

    /**
     * Handles the bill-fetch reply. type "BILL" with response "true" fills the card from the first
     * entry of DataCache.billDetails. "false" shows that entry's message. Any other response, or
     * type "ERROR" or an unknown type, shows a warning.
     */
    @Override
    public void onResult(String type, String response) {
        try {

            // Hidden first, so every branch below, including failures, leaves the screen usable.
            hideProgress();
            if (type.equals("BILL")) {
                try {
                    if (response.equals("true")) {
                        if (DataCache.billDetails != null && DataCache.billDetails.size() > 0) {
                            electricityDetailsLayout.setVisibility(View.VISIBLE);
                            payLayout.setVisibility(View.VISIBLE);

                            billCard.setVisibility(View.VISIBLE);

                            // Each detail field falls back to "N/A" when it is null or empty, so
                            // the card never shows a bare label.
                            if (DataCache.billDetails.get(0).getCustomerName()!=null&&DataCache.billDetails.get(0).getCustomerName().length()>0){
                                customerNameText.setText(DataCache.billDetails.get(0).getCustomerName());
                            }else {
                                customerNameText.setText("N/A");
                            }

                            if (DataCache.billDetails.get(0).getBillNumber()!=null&&DataCache.billDetails.get(0).getBillNumber().length()>0){
                                billNumberText.setText("Bill Number : "+DataCache.billDetails.get(0).getBillNumber());
                            }else {
                                billNumberText.setText("Bill Number : "+"N/A");
                            }

                            // The fetched amount is copied into amountField, so pressing pay sends
                            // it unless the user edits it. With no amount, the field is cleared
                            // and validateAmount will ask for one.
                            if (DataCache.billDetails.get(0).getBillAmount()!=null&&DataCache.billDetails.get(0).getBillAmount().length()>0){
                                billAmountText.setText("\u20B9 "+DataCache.billDetails.get(0).getBillAmount());
                                amountField.setText(DataCache.billDetails.get(0).getBillAmount());
                            }else {
                                billAmountText.setText("N/A");
                                amountField.setText("");
                            }

                            if (DataCache.billDetails.get(0).getBillDate()!=null&&DataCache.billDetails.get(0).getBillDate().length()>0){
                                billDateText.setText("Bill Date : "+DataCache.billDetails.get(0).getBillDate());
                            }else {
                                billDateText.setText("Bill Date : N/A");
                            }

                            if (DataCache.billDetails.get(0).getBillPeriod()!=null&&DataCache.billDetails.get(0).getBillPeriod().length()>0){
                                billPeriodText.setText("Bill Period : "+DataCache.billDetails.get(0).getBillPeriod());
                            }else {
                                billPeriodText.setText("Bill Period : N/A");
                            }

                            billStatusText.setVisibility(View.GONE);

                            // The literal "NA" is treated like a missing due date, and the row is
                            // hidden instead of shown.
                            if (DataCache.billDetails.get(0).getDueDate()!=null&&!DataCache.billDetails.get(0).getDueDate().equals("NA")
                                    &&DataCache.billDetails.get(0).getDueDate().length()>0){
                                billDueText.setText("Bill Due Date : "+DataCache.billDetails.get(0).getDueDate());
                                billDueText.setVisibility(View.VISIBLE);
                            }else {
                                billDueText.setText("");
                                billDueText.setVisibility(View.GONE);
                            }

                            // The maximum amount row is shown only when the bill carries a value.
                            if (DataCache.billDetails.get(0).getMaxBillAmount()!=null&&DataCache.billDetails.get(0).getMaxBillAmount().length()>0){
                                billMaxText.setText("Max Bill Amt : "+DataCache.billDetails.get(0).getMaxBillAmount());
                                billMaxText.setVisibility(View.VISIBLE);
                            }else {
                                billMaxText.setText("");
                                billMaxText.setVisibility(View.GONE);
                            }

                            accountPayText.setVisibility(View.GONE);
                            accountPayTextView.setVisibility(View.GONE);


                        }
                    } else if (response.equals("false")) {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.oops))
                                .setContentText(DataCache.billDetails.get(0).getMessage())
                                .show();
                    } else {
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                .setTitleText(getString(R.string.oops))
                                .setContentText(getString(R.string.something_try))
                                .show();
                    }
                } catch (Exception e) {
                    // Any exception while filling the card falls back to the generic try-again
                    // warning.
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.something_try))
                            .show();
                    e.printStackTrace();
                    Logger.log(TAG + " BILL ST");
                    Logger.log(e);
                }

            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + " ONST");
            Logger.log(e);
        }
    }

    /**
     * Handles the payment reply. SUCCESS and PENDING get a success dialog and FAILED an error
     * dialog; all three store the returned balance. Any other status gets an error dialog without
     * a balance update. A "RECHARGE" reply with a null response object falls to the generic server
     * warning.
     */
    @Override
    public void onResult(String type, String response, RechargeResponse mresponse) {

        try {
            hideProgress();

            if (type.equals("RECHARGE") && mresponse != null) {

                SweetAlertDialog dialog;
                if (mresponse.getStatus().equals("SUCCESS")) {
                    sessionManager.setBalance(mresponse.getBalance());
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText(mresponse.getStatus())
                            .setContentText(mresponse.getMessage());
                } else if (mresponse.getStatus().equals("PENDING")) {
                    sessionManager.setBalance(mresponse.getBalance());
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText(mresponse.getStatus())
                            .setContentText(mresponse.getMessage());
                } else if (mresponse.getStatus().equals("FAILED")) {
                    sessionManager.setBalance(mresponse.getBalance());
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(mresponse.getStatus())
                            .setContentText(mresponse.getMessage());
                } else {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(mresponse.getStatus())
                            .setContentText(mresponse.getMessage());
                }

                // Once a status is shown, the form is cleared and the spinner rebuilt, whatever
                // the outcome.
                dialog.show();
                accountNumberField.setText("");
                amountField.setText("");
                textFieldMobile.setText("");
                resetForm();


            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(response)
                        .show();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.server))
                        .show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + " ONR");
            Logger.log(e);
        }


    }

    /**
     * Opens a searchable list of the first dropdown's items for the current operator. Clicking an
     * item puts its name in dropFieldOne, stores its code in selectedCodeOne and shows the code in
     * ifscSelectText.
     */
    public void showBankDialog(Context context) {

        try {
            @SuppressLint("InflateParams") View bankLayout = View.inflate(context, R.layout.abc_unit, null);

            // Names are reloaded on each open, so the dialog reflects the current
            // selectedServiceCode.
            loadBankListOne();

            ifscSelectText = (TextView) bankLayout.findViewById(R.id.ifsc_select);
            bankListView = (ListView) bankLayout.findViewById(R.id.banklist);

            bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, bankNamesOne);

            bankSearchField = (EditText) bankLayout.findViewById(R.id.search_field);
            bankSearchField.setHint(dropFieldOneHint);

            bankSearchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence newText, int start, int before, int count) {

                    // An empty query reloads the full filtered-by-operator list.
                    if (newText.length() == 0) {
                        loadBankListOne();
                        bankListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bankNamesOne));
                    } else {

                        // The query matches case-insensitively anywhere in a name, e.g. "ban"
                        // matches "City Bank".
                        loadBankListOne();
                        ArrayList<String> searchList = new ArrayList<>(bankNamesOne.size());

                        for (int i = 0; i < bankNamesOne.size(); i++) {
                            String currentBank = bankNamesOne.get(i);
                            if (currentBank.toLowerCase().contains(newText.toString().toLowerCase())) {
                                searchList.add(currentBank);
                            }
                        }

                        bankNamesOne.clear();
                        bankNamesOne = searchList;
                        bankListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bankNamesOne));
                    }

                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            // The list starts with the full set for this operator until the user types.
            bankListView.setAdapter(bankAdapter);

            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    if (DataCache.dropdownOneItems != null && DataCache.dropdownOneItems.size() > 0) {

                        for (int i = 0; i < DataCache.dropdownOneItems.size(); i++) {
                            // The position indexes the current bankNamesOne, which after a search
                            // is the list on screen. The name is then searched across all cached
                            // items, and the first equal name supplies the code.
                            if (DataCache.dropdownOneItems.get(i).getName().equals(bankNamesOne.get(position))) {
                                dropFieldOne.setText(DataCache.dropdownOneItems.get(i).getName());
                                selectedCodeOne = DataCache.dropdownOneItems.get(i).getCode();
                                ifscSelectText.setText(DataCache.dropdownOneItems.get(i).getCode());
                                break;
                            }
                        }

                    }
                }
            });

            bankDialogBuilder = new AlertDialog.Builder(getActivity());

            // Both buttons just close the dialog; the choice was already applied when the list
            // item was clicked.
            bankDialogBuilder.setView(bankLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            AlertDialog bankDialog = bankDialogBuilder.create();
            bankDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG);
            Logger.log(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Second-dropdown twin of showBankDialog, reading DataCache.dropdownTwoItems and writing
     * dropFieldTwo and selectedCodeTwo. applyFieldConfig calls it directly, and the search_two
     * button calls it again.
     */
    public void showBankDialogTwo(Context context) {

        try {
            @SuppressLint("InflateParams") View bankLayout = View.inflate(context, R.layout.abc_unit, null);

            // Reloaded on each open, so the dialog shows only items for the current
            // selectedServiceCode.
            loadBankListTwo();

            ifscSelectText = (TextView) bankLayout.findViewById(R.id.ifsc_select);
            bankListView = (ListView) bankLayout.findViewById(R.id.banklist);

            bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, bankNamesTwo);

            bankSearchField = (EditText) bankLayout.findViewById(R.id.search_field);
            bankSearchField.setHint(dropFieldTwoHint);

            bankSearchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence newText, int start, int before, int count) {

                    // Same case-insensitive substring search as the first dialog, working on
                    // bankNamesTwo.
                    if (newText.length() == 0) {
                        loadBankListTwo();
                        bankListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bankNamesTwo));
                    } else {

                        loadBankListTwo();
                        ArrayList<String> searchList = new ArrayList<>(bankNamesTwo.size());

                        for (int i = 0; i < bankNamesTwo.size(); i++) {
                            String currentBank = bankNamesTwo.get(i);
                            if (currentBank.toLowerCase().contains(newText.toString().toLowerCase())) {
                                searchList.add(currentBank);
                            }
                        }

                        bankNamesTwo.clear();
                        bankNamesTwo = searchList;
                        bankListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, bankNamesTwo));
                    }

                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            bankListView.setAdapter(bankAdapter);

            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    if (DataCache.dropdownTwoItems != null && DataCache.dropdownTwoItems.size() > 0) {

                        for (int i = 0; i < DataCache.dropdownTwoItems.size(); i++) {
                            // As in the first dialog, the name maps back to the first cached item
                            // with that name, and that item's code becomes selectedCodeTwo.
                            if (DataCache.dropdownTwoItems.get(i).getName().equals(bankNamesTwo.get(position))) {
                                dropFieldTwo.setText(DataCache.dropdownTwoItems.get(i).getName());
                                selectedCodeTwo = DataCache.dropdownTwoItems.get(i).getCode();
                                ifscSelectText.setText(DataCache.dropdownTwoItems.get(i).getCode());
                                break;
                            }
                        }

                    }
                }
            });

            // This dialog is built from the passed context, whereas showBankDialog builds its
            // dialog from getActivity().
            bankDialogBuilder = new AlertDialog.Builder(context);

            bankDialogBuilder.setView(bankLayout)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            AlertDialog bankDialog = bankDialogBuilder.create();
            bankDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG);
            Logger.log(e);
        }
    }

    /**
     * Routes the five buttons. The two search buttons open pickers, cancel clears fields, and
     * view_bill and pay_btn validate, then fetch or pay. For the last two, the field flags choose
     * which inputs are checked and what is sent as field one and field two.
     */
    @Override
    public void onClick(View v) {

        try {
            switch (v.getId()) {

                case R.id.search:
                    try {
                        // The picker opens only when the cache holds any first-dropdown items at
                        // all. Which of them are listed depends on the operator.
                        if (DataCache.dropdownOneItems != null && DataCache.dropdownOneItems.size() > 0) {
                            showBankDialog(getActivity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.search_two:
                    try {
                        if (DataCache.dropdownTwoItems != null && DataCache.dropdownTwoItems.size() > 0) {
                            showBankDialogTwo(getActivity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Clears only the account, amount and mobile inputs and rebuilds the spinner. The
                // extra fields are left as they are here.
                case R.id.cancel:
                    accountNumberField.setText("");
                    amountField.setText("");
                    textFieldMobile.setText("");
                    loadOperators();
                    break;

                // Validation runs left to right and short-circuits, so only the first failing
                // check shows its message. The account number is always checked last.
                case R.id.view_bill:
                    try {

                        if (fieldOneEnabled && fieldTwoEnabled) {


                            if (dropOneEnabled && dropTwoEnabled) {
                                if (validateOperator() && validateDropOne() && validateDropTwo() && validateAccountNumber()) {
                                    // A dropdown sends its selected code and a text box sends its
                                    // trimmed text. E.g. dropdown one with code "X" and text two
                                    // "42" send "X" and "42".
                                    fetchBill(accountNumberField.getText().toString().trim(), selectedServiceCode, selectedCodeOne, selectedCodeTwo);

                                }
                            } else if (dropOneEnabled && textTwoEnabled) {
                                if (validateOperator() && validateDropOne() && validateTextTwo() && validateAccountNumber()) {
                                    fetchBill(accountNumberField.getText().toString().trim(), selectedServiceCode, selectedCodeOne, textFieldTwo.getText().toString().trim());

                                }
                            } else if (textOneEnabled && dropTwoEnabled) {
                                if (validateOperator() && validateTextOne() && validateDropTwo() && validateAccountNumber()) {
                                    fetchBill(accountNumberField.getText().toString().trim(), selectedServiceCode, textFieldOne.getText().toString().trim(), selectedCodeTwo);

                                }
                            } else if (textOneEnabled && textTwoEnabled) {
                                if (validateOperator() && validateTextOne() && validateTextTwo() && validateAccountNumber()) {
                                    fetchBill(accountNumberField.getText().toString().trim(), selectedServiceCode, textFieldOne.getText().toString().trim(), textFieldTwo.getText().toString().trim());

                                }
                            }


                        } else if (fieldOneEnabled) {

                            if (dropOneEnabled) {
                                if (validateOperator() && validateDropOne() && validateAccountNumber()) {
                                    // A field the operator does not use is sent as "", keeping
                                    // both field parameters present in every request.
                                    fetchBill(accountNumberField.getText().toString().trim(), selectedServiceCode, selectedCodeOne, "");

                                }
                            } else if (textOneEnabled) {
                                if (validateOperator() && validateTextOne() && validateAccountNumber()) {
                                    fetchBill(accountNumberField.getText().toString().trim(), selectedServiceCode, textFieldOne.getText().toString().trim(), "");

                                }
                            }

                        } else if (fieldTwoEnabled) {
                            if (dropTwoEnabled) {
                                if (validateOperator() && validateDropTwo() && validateAccountNumber()) {
                                    fetchBill(accountNumberField.getText().toString().trim(), selectedServiceCode, "", selectedCodeTwo);

                                }
                            } else if (textTwoEnabled) {
                                if (validateOperator() && validateTextTwo() && validateAccountNumber()) {
                                    fetchBill(accountNumberField.getText().toString().trim(), selectedServiceCode, "", textFieldTwo.getText().toString().trim());

                                }
                            }
                        } else {
                            if (validateOperator() && validateAccountNumber()) {
                                fetchBill(accountNumberField.getText().toString().trim(), selectedServiceCode, "", "");

                            }
                        }

                        // The keyboard is hidden after the branch whether or not validation
                        // passed.
                        InputMethodManager inputManager = (InputMethodManager)

                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(
                                accountNumberField.getWindowToken(),
                                0);

                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                // Uses the same flag branches as view_bill but adds the mobile and amount checks
                // at the end, and calls rechargeBill.
                case R.id.pay_btn:
                    try {

                        // The customer mobile number travels with the account number, separated by "|".
                        if (fieldOneEnabled && fieldTwoEnabled) {


                            if (dropOneEnabled && dropTwoEnabled) {
                                if (validateOperator() && validateDropOne() && validateDropTwo() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    // Account and mobile are joined with "|", e.g. account "1234"
                                    // and mobile "9876543210" become "1234|9876543210".
                                    rechargeBill(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(),
                                            amountField.getText().toString().trim(), selectedServiceCode, selectedCodeOne, selectedCodeTwo);

                                }
                            } else if (dropOneEnabled && textTwoEnabled) {
                                if (validateOperator() && validateDropOne() && validateTextTwo() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    rechargeBill(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(),
                                            amountField.getText().toString().trim(), selectedServiceCode, selectedCodeOne, textFieldTwo.getText().toString().trim());

                                }
                            } else if (textOneEnabled && dropTwoEnabled) {
                                if (validateOperator() && validateTextOne() && validateDropTwo() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    rechargeBill(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(),
                                            amountField.getText().toString().trim(), selectedServiceCode, textFieldOne.getText().toString().trim(), selectedCodeTwo);

                                }
                            } else if (textOneEnabled && textTwoEnabled) {
                                if (validateOperator() && validateTextOne() && validateTextTwo() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    rechargeBill(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(),
                                            amountField.getText().toString().trim(), selectedServiceCode, textFieldOne.getText().toString().trim(), textFieldTwo.getText().toString().trim());

                                }
                            }


                        } else if (fieldOneEnabled) {

                            if (dropOneEnabled) {
                                if (validateOperator() && validateDropOne() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    rechargeBill(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(),
                                            amountField.getText().toString().trim(), selectedServiceCode, selectedCodeOne, "");
                                }
                            } else if (textOneEnabled) {
                                if (validateOperator() && validateTextOne() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    rechargeBill(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(),
                                            amountField.getText().toString().trim(), selectedServiceCode, textFieldOne.getText().toString().trim(), "");
                                }
                            }

                        } else if (fieldTwoEnabled) {
                            if (dropTwoEnabled) {
                                if (validateOperator() && validateDropTwo() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    rechargeBill(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(),
                                            amountField.getText().toString().trim(), selectedServiceCode, "", selectedCodeTwo);
                                }
                            } else if (textTwoEnabled) {
                                if (validateOperator() && validateTextTwo() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                    rechargeBill(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(),
                                            amountField.getText().toString().trim(), selectedServiceCode, "", textFieldTwo.getText().toString().trim());


                                }
                            }
                        } else {
                            // With no extra fields, only the operator, account, mobile and amount
                            // are checked before paying.
                            if (validateOperator() && validateAccountNumber() && validateMobileNumber() && validateAmount()) {
                                rechargeBill(accountNumberField.getText().toString().trim() + "|" + textFieldMobile.getText().toString().trim(),
                                        amountField.getText().toString().trim(), selectedServiceCode, "", "");
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }


        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG + " ONCK");
            Logger.log(e);
        }

    }

}
