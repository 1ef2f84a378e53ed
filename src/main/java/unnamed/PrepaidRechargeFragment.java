/*
 * Lets the user top up a prepaid mobile number by choosing an operator, entering a number and
 * amount, and confirming a request to the recharge service. The operator spinner is filled from
 * the enabled prepaid entries in DataCache.operatorInfos. Typing the fourth digit, or picking a
 * contact, sends a lookup whose operator code reorders the spinner and shows or hides the
 * browse-plan and offer buttons. The fragment passes itself as every listener, so lookup,
 * plan-pick and recharge replies all come back to its onResult methods. onCreate must run before
 * the view is built, because onCreateView reads preferences and rechargeHelper.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dratetra.R;
import com.dratetra.plan.activity.PlanActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Several methods named onResult serve the three listener interfaces, and each is told apart by
 * its parameter types.
 */
public class PrepaidRechargeFragment extends Fragment implements View.OnClickListener,RechargeListener,ResponseListener,PlanCallback {

    private static final String TAG = "vu";
    private RechargeListener rechargeCallback;
    private ProgressDialog progressDialog;
    private EditText numberInput, amountInput;
    private LocalStore preferences;
    private DthHelper rechargeHelper;
    private TextInputLayout numberLayout,amountLayout;
    private View rootView;
    private CoordinatorLayout coordinatorLayout;
    private TextView marqueeText;
    private PlanCallback appCallback;
    private Spinner operatorSpinner;
    private ArrayList<OperatorItem> operatorItems;
    /**
     * Placeholder name kept at index 0 of operatorItems; validateOperator compares the selection
     * against it to detect that no operator was chosen.
     */
    private String defaultOperatorLabel = "--Select Operator--";
    /**
     * Display name of the operator shown in the confirm dialog's title; it is null until the
     * spinner or a lookup reply sets it.
     */
    private String selectedOperator;
    private String serviceType = "Prepaid";
    /**
     * Operator code sent with the recharge request; it is set both by spinner selection and by the
     * lookup reply.
     */
    private String operatorCode;
    private ResponseListener operatorCallback;
    /**
     * Rebuilt from the stored operators JSON on every updateOperatorPlans call.
     */
    List<OperatorInfo2> operatorList;
    private String serviceCategory = "MOBILE";
    /**
     * These four values are filled by updateOperatorPlans for the matched operator and passed to
     * PlanActivity; the two flags decide which plan buttons are visible.
     */
    private String  operatorName = "";
    private String  operatorId = "";
    private String  browsePlanFlag = "";
    private String  rofferFlag = "";

    /**
     * Builds the request from the user id, number, operator code, amount, two extra fields and the
     * app channel, then posts it to URL_RECHARGE. The progress dialog shown here stays up until
     * onResult for the recharge reply calls hideProgress. When offline, a warning dialog is shown
     * and nothing is sent.
     */
    private void submitRecharge(String number, String amount, String operator, String extraOne, String extraTwo) {

        try {

            if (Connectivity.instance.isConnected(getActivity())) {
                progressDialog.setMessage(Constants.PLEASE_WAIT);
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(Constants.KEY_USER_ID, preferences.getUserId());
                params.put(Constants.KEY_MOBILE_NUMBER, number);
                params.put(Constants.KEY_OPERATOR_CODE, operator);
                params.put(Constants.KEY_AMOUNT, amount);
                params.put(Constants.KEY_EXTRA_ONE, extraOne);
                params.put(Constants.KEY_EXTRA_TWO, extraTwo);
                params.put(Constants.KEY_APP_CHANNEL,Constants.APP_CHANNEL);
                RechargeApi.getInstance(getActivity()).sendRecharge(rechargeCallback, Constants.URL_RECHARGE, params);
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }

    }

    /**
     * Accepts only a trimmed number of at least 10 characters: empty input gets the "enter number"
     * error, and 1 to 9 characters get the "invalid number" error. For example, "98765" fails the
     * second check. On failure the field is focused so the keyboard opens.
     */
    private boolean validateNumber() {

        try {
            if (numberInput.getText().toString().trim().length() < 1) {
                numberLayout.setError(getString(R.string.err_msg_numberp));
                focusInput(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() <= 9) {
                numberLayout.setError(getString(R.string.err_v_msg_numberp));
                focusInput(numberInput);
                return false;
            } else {
                numberLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Only checks that the amount is not blank. It does not check format or range.
     */
    private boolean validateAmount() {

        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_msg_amountp));
                focusInput(amountInput);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }

        return true;
    }

    /**
     * A selection still equal to the placeholder label shows a warning dialog. If selectedOperator
     * is still null, equals throws, and the catch returns false, so the request is blocked.
     */
    private boolean validateOperator() {

        try {
            if (selectedOperator.equals(defaultOperatorLabel)) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getActivity().getResources().getString(R.string.oops))
                        .setContentText(getActivity().getResources().getString(R.string.select_op)).show();
                return false;
            }
        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The isShowing guards make repeated show or hide calls harmless.
     */
    private void showProgress() {
        if (! progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Resets the spinner to the placeholder followed by each enabled prepaid operator, in cache
     * order. prepaidCount always equals the current list size, so each insert appends. When the
     * cache is empty, only the placeholder list is built and the spinner keeps its previous
     * adapter.
     */
    private void loadOperators() {

        try {

            if (DataCache.operatorInfos != null && DataCache.operatorInfos.size() >0) {

                operatorItems = new ArrayList<OperatorItem>();
                operatorItems.add(0, new OperatorItem(defaultOperatorLabel, ""));

                int prepaidCount = 1;
                for (int i =0; i<DataCache.operatorInfos.size();i++) {

                    if(DataCache.operatorInfos.get(i).getServiceType().equals("Prepaid")) {
                        if(DataCache.operatorInfos.get(i).getEnabled().equals("true")) {
                            operatorItems.add(prepaidCount, new OperatorItem(DataCache.operatorInfos.get(i).getOperatorName(), DataCache.operatorInfos.get(i).getIcon()));
                            prepaidCount++;
                        }
                    }
                }

                OperatorAdapter operatorAdapter = new OperatorAdapter(getActivity(), R.id.txt, operatorItems);
                operatorSpinner.setAdapter(operatorAdapter);

            } else {

                operatorItems = new ArrayList<OperatorItem>();
                operatorItems.add(0, new OperatorItem(defaultOperatorLabel, ""));
            }

        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Only checks READ_CONTACTS and shows a toast when it is missing. It never asks for the
     * permission. Below Android M it returns true without checking.
     */
    private boolean hasContactsPermission() {

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), getString(R.string.contact),Toast.LENGTH_LONG).show();
                return false;
            }

        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void focusInput(View view) {

        if(view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Posts the number, or its first four digits when called from the watcher, to the
     * operator-details service. The reply goes to operatorCallback, which is this fragment.
     * Nothing is sent when offline.
     */
    private void fetchOperatorDetails(String number) {

        try {

            if (Connectivity.instance.isConnected(getActivity())) {

                Map<String, String> params = new HashMap<>();
                params.put(Constants.KEY_USER_ID, preferences.getUserId());
                params.put(Constants.KEY_MOBILE_NUMBER, number);
                params.put(Constants.KEY_APP_CHANNEL,Constants.APP_CHANNEL);
                CustomerApi.getInstance(getActivity()).post(operatorCallback, Constants.URL_OPERATOR_DETAILS, params);
            }
            else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn)).show();
            }

        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }

    }

    /**
     * Parses the operators JSON held in preferences into OperatorInfo2 objects. It then copies the
     * fields of every entry whose operator name equals the given code; there is no break, so the
     * last match wins. A stored string of length 1 or less is not parsed, while "[]" parses to an
     * empty list.
     */
    private void updateOperatorPlans(String operatorCode) {

        try {

            operatorList = new ArrayList<OperatorInfo2>();
            if (preferences.getOperatorsJson().length() > 1) {

                JSONArray jsonArray = new JSONArray(preferences.getOperatorsJson());
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject obj = jsonArray.getJSONObject(i);
                    OperatorInfo2 info2 = new OperatorInfo2();
                    info2.setOperator(obj.getString("operator"));
                    info2.setCode(obj.getString("code"));
                    info2.setSimple(obj.getString("simple"));
                    info2.setRoffer(obj.getString("roffer"));
                    operatorList.add(info2);
                }
            }

            // Callers clear operatorName and operatorId first, so if nothing matches, both stay
            // empty and the else branch below hides both plan buttons.
            if (operatorList.size()>0 && operatorList != null)
            {
                for (int i = 0; i < operatorList.size(); i++) {
                    if(operatorList.get(i).getOperatorName().equals(operatorCode)) {
                        operatorId = operatorList.get(i).getOperatorCode();
                        operatorName = operatorList.get(i).getOperatorName();
                        browsePlanFlag =operatorList.get(i).getSimple();
                        rofferFlag = operatorList.get(i).getRoffer();
                    }
                }

                    // Both buttons need a matched name and code. After that, each is shown only
                    // when its own flag string is non-empty.
                    if((operatorName.length() > 0) && operatorId.length() > 0) {

                        if(browsePlanFlag.length() >0 ) {
                            rootView.findViewById(R.id.mdi_browseplan).setVisibility(View.VISIBLE);
                        } else {
                            rootView.findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                        }

                        if(rofferFlag.length() >0 ) {
                            rootView.findViewById(R.id.mdi_roffer).setVisibility(View.VISIBLE);
                        }
                        else {
                            rootView.findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                        }

                    } else {
                        rootView.findViewById(R.id.mdi_browseplan).setVisibility(View.GONE);
                        rootView.findViewById(R.id.mdi_roffer).setVisibility(View.GONE);
                    }

            } else {
                operatorName = "";
                operatorId ="";
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG);
            Logger.log(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the keyboard closed when the form first appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_prepaid, container, false);

        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorprepaid);
        numberLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_prepaidnumber);
        amountLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_amount);
        numberInput = (EditText) rootView.findViewById(R.id.input_prepaidnumber);
        amountInput = (EditText) rootView.findViewById(R.id.input_amount);
        operatorSpinner = (Spinner) rootView.findViewById(R.id.operator);

            // Must run before the listener below is attached, since onItemSelected indexes into
            // operatorItems by spinner position.
            loadOperators();

            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Maps the chosen display name to an operator code through DthHelper for the
                    // "Prepaid" service type. It then clears the previous match so
                    // updateOperatorPlans recomputes button visibility from scratch.
                    try
                    {
                        selectedOperator = operatorItems.get(position).getName();
                        if(operatorItems != null) {
                            operatorCode = rechargeHelper.getOperatorCode(getActivity(), selectedOperator, serviceType);
                        }
                        else {
                            operatorCode = rechargeHelper.getOperatorCodeByName(getActivity(), selectedOperator);
                        }

                        operatorName = "";
                        operatorId= "";

                        updateOperatorPlans(operatorCode);
                    }
                    catch (Exception e)
                    {
                        Logger.log(TAG);
                        Logger.log(e);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });

        // Handle touch on right compound drawable.
        try {
            // The contacts icon is the right-hand compound drawable, index 2 of
            // getCompoundDrawables, which the touch test below measures.
            numberInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_contacts, 0);
            numberInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A finger lifted within the icon's width from the field's right edge counts
                    // as a tap on the icon. The touch is consumed even without permission, so the
                    // tap does not move the cursor. Other touches return false and reach the
                    // EditText as usual.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (numberInput.getRight() - numberInput.getCompoundDrawables()[2].getBounds().width())) {
                            if(hasContactsPermission()) {
                                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                                // Request code 1 is the one onActivityResult checks for. Clearing
                                // the number fires the watcher, which resets the operator list.
                                startActivityForResult(intent, 1);
                                numberInput.setText("");
                                amountInput.setText("");
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });

        }catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }


            marqueeText = (TextView) rootView.findViewById(R.id.marqueetext);
            // The banner text from preferences is rendered as HTML. Selecting the view lets a
            // marquee-style TextView scroll.
            marqueeText.setText(Html.fromHtml(preferences.getMarqueeText()));
            marqueeText.setSelected(true);

            rootView.findViewById(R.id.recharge).setOnClickListener(this);
            rootView.findViewById(R.id.cancel).setOnClickListener(this);
            rootView.findViewById(R.id.mdi_browseplan).setOnClickListener(this);
            rootView.findViewById(R.id.mdi_roffer).setOnClickListener(this);
            // The watcher drives operator detection while the user types; see
            // PrepaidNumberWatcher.
            numberInput.addTextChangedListener(new PrepaidNumberWatcher(numberInput));


        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        try {

            super.onActivityResult(requestCode, resultCode, intent);

            if (requestCode == 1) {

                if (resultCode == Activity.RESULT_OK) {
                    // The literal "null" marks that no row was read, and it stays that way when
                    // the cursor is empty.
                    String phoneNo = "null";
                    Uri uri = intent.getData();

                    Cursor cursor = getActivity().getContentResolver().query(uri, null,
                            null, null, null);

                    if (cursor.moveToFirst()) {
                        int phoneIndex = cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                        phoneNo = cursor.getString(phoneIndex);

                    }
                    cursor.close();

                    // Strips spaces and dashes, then removes a trunk or country prefix. For
                    // example, "+91 98765-43210" becomes "+919876543210": its first four
                    // characters are "+919", not "+910", so the "+91" branch leaves "9876543210".
                    // "09876543210" loses its leading 0. The length check above 9 also keeps
                    // substring(0, 4) in range.
                    if (!phoneNo.equals("null") && phoneNo != null) {
                        phoneNo = phoneNo.replace(" ", "");
                        phoneNo = phoneNo.replace("-", "");

                        if (phoneNo.length() > 9) {

                            String prefixOne, prefixTwo, prefixFour, number = "";
                            prefixOne = phoneNo.substring(0, 1);
                            prefixTwo = phoneNo.substring(0, 3);
                            prefixFour = phoneNo.substring(0, 4);

                            if (prefixOne.equals("0")) {
                                numberInput.setText(phoneNo.substring(1));
                                number = numberInput.getText().toString().trim();
                            } else if (prefixFour.equals("+910")) {
                                numberInput.setText(phoneNo.substring(4));
                                number = numberInput.getText().toString().trim();
                            } else if (prefixTwo.equals("+91")) {
                                numberInput.setText(phoneNo.substring(3));
                                number = numberInput.getText().toString().trim();
                            } else {
                                numberInput.setText(phoneNo);
                                number = numberInput.getText().toString().trim();
                            }

                            // Setting the text has already fired the watcher; this call then sends
                            // the full number for operator lookup.
                            fetchOperatorDetails(number);

                        } else {
                            Toast.makeText(getActivity(), getString(R.string.err_msg_number_contact) + phoneNo, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }  catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every field set below is used by later callbacks, so the view must not be built before
        // this method has run.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        operatorCallback = this;
        rechargeCallback = this;
        appCallback = this;
        // Registers this fragment in a static slot, presumably read by PlanActivity to send back
        // the chosen plan amount; onDestroy clears it.
        Constants.PLAN_CALLBACK = appCallback;
        preferences = new LocalStore(getActivity());
        rechargeHelper = new DthHelper(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);

    }

    @Override
    public void onResult(String callBack, String opCode) {

        try
        {
            // Handles the operator-lookup reply. The enabled prepaid cache entry whose code
            // matches opCode replaces the placeholder at the top of the list, and any entry with
            // the same name is removed so it is not listed twice. The match also sets operatorCode
            // and selectedOperator and refreshes the plan buttons, and a new adapter is installed.
            // If no cache entry matches, the list is still re-set unchanged.
            if (callBack.equals("OPCODE") && getActivity() != null) {
                if(DataCache.operatorInfos != null &&  DataCache.operatorInfos.size() >0 && operatorItems!=null && operatorItems.size() >0)
                {
                    for (int i =0; i<DataCache.operatorInfos.size();i++) {
                        if(DataCache.operatorInfos.get(i).getOperatorCode().equals(opCode)) {

                            if(DataCache.operatorInfos.get(i).getServiceType().equals("Prepaid")) {

                                if(DataCache.operatorInfos.get(i).getEnabled().equals("true")) {

                                    operatorItems.remove(0);
                                    for (int j =0; j<operatorItems.size();j++) {
                                        if(operatorItems.get(j).getName().equals(DataCache.operatorInfos.get(i).getOperatorName())) {
                                            operatorItems.remove(j);
                                        }
                                    }
                                    operatorItems.add(0, new OperatorItem(DataCache.operatorInfos.get(i).getOperatorName(), DataCache.operatorInfos.get(i).getIcon()));
                                    operatorCode = DataCache.operatorInfos.get(i).getOperatorCode();
                                    selectedOperator = DataCache.operatorInfos.get(i).getOperatorName();
                                    operatorName = "";
                                    operatorId= "";

                                    updateOperatorPlans(operatorCode);

                                    break;
                                }
                            }
                        }
                    }
                    OperatorAdapter operatorAdapter = new OperatorAdapter(getActivity(), R.id.txt, operatorItems);
                    operatorSpinner.setAdapter(operatorAdapter);
                }

            }
        }
        catch (Exception e)
        {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Receives the amount of a plan chosen in PlanActivity, fills the amount field and places the
     * cursor at its end. Empty or null amounts are ignored.
     */
    @Override
    public void onResult(String amount, String result, String code) {

        try
        {
            if (amount != null && amount.length()>0) {
                amountInput.setText(amount);
                amountInput.setSelection(amountInput.length());
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.log(TAG);
            Logger.log(e);
        }

    }

    @Override
    public void onResult(String callBack, String reponse, RechargeResponse response) {

        try {

            // Hides the dialog that submitRecharge opened, whatever the outcome.
            hideProgress();
            SweetAlertDialog dialog;
            // A RECHARGE reply with a response clears the form and resets the spinner. SUCCESS,
            // PENDING and FAILED each save the transaction id, with PENDING shown as a success
            // dialog. Any other status saves nothing and shows an error dialog.
            if (callBack.equals("RECHARGE") && response != null) {
                numberInput.setText("");
                amountInput.setText("");
                loadOperators();

                if (response.getStatus().equals("SUCCESS")) {
                    preferences.saveTransactionId(response.getTransactionId());
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText(response.getStatus())
                            .setContentText(response.getMessage());
                } else if (response.getStatus().equals("PENDING")) {
                    preferences.saveTransactionId(response.getTransactionId());
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText(response.getStatus())
                            .setContentText(response.getMessage());
                } else if (response.getStatus().equals("FAILED")) {
                    preferences.saveTransactionId(response.getTransactionId());
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(response.getStatus())
                            .setContentText(response.getMessage());
                }
                else {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(response.getStatus())
                            .setContentText(response.getMessage());
                }
            } else {
                // For an "ERROR" callback, the second argument is shown as the dialog text. Any
                // other callback, or a missing response, shows the generic server message.
                if(callBack.equals("ERROR"))
                {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                            .setContentText(reponse);
                }
                else {
                    dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText(getString(R.string.oops))
                            .setContentText(getString(R.string.server));
                }
            }

            dialog.show();

        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static slot only if it still points to this fragment, so a newer registration
        // is not wiped.
        if (Constants.PLAN_CALLBACK == appCallback) Constants.PLAN_CALLBACK = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        try {

            switch (v.getId()) {

                case R.id.recharge:
                    try {

                        // The checks short-circuit in order (number, amount, operator), so only
                        // the first failure shows its error. The recharge is sent only after the
                        // user confirms the "number = amount" summary.
                        if (validateNumber() && validateAmount() && validateOperator()) {

                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE).setTitleText(selectedOperator)
                                    .setContentText(numberInput.getText().toString().trim() + " = " +  amountInput.getText().toString().trim())
                                    .setCancelText(getActivity().getString(R.string.cancel))
                                    .setConfirmText(getActivity().getString(R.string.confirm))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog messageDialog) {
                                            messageDialog.dismiss();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog messageDialog) {
                                            messageDialog.dismiss();
                                            submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(),
                                                    operatorCode, "", "");
                                        }
                                    })
                                    .show();

                        }
                    } catch (Exception e) {
                        Logger.log(TAG);
                        Logger.log(e);
                        e.printStackTrace();
                    }

                    break;

                case R.id.cancel:

                    numberInput.setText("");
                    amountInput.setText("");
                    // Resetting the spinner discards any detected operator along with the typed
                    // values.
                    loadOperators();

                    break;

                case R.id.mdi_browseplan:

                    try {

                        // Opens PlanActivity only when the number is valid, passing the matched
                        // operator's name and code as updateOperatorPlans filled them. The
                        // keyboard is hidden in either case.
                        if (validateNumber()) {

                            Intent planIntent = new Intent(getActivity(), PlanActivity.class);
                            planIntent.putExtra(Constants.EXTRA_PLAN_TYPE,Constants.TYPE_MOBILE);
                            planIntent.putExtra(Constants.EXTRA_REQUEST_TYPE,Constants.REQUEST_TYPE_PREPAID);
                            planIntent.putExtra(Constants.EXTRA_OPERATOR_NAME, operatorName);
                            planIntent.putExtra(Constants.EXTRA_OPERATOR_CODE, operatorId);
                            planIntent.putExtra(Constants.EXTRA_REQUEST_NUMBER, numberInput.getText().toString().trim());
                            getActivity().startActivity(planIntent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }


                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {

                        e.printStackTrace();
                        Logger.log(TAG +"  mdi_clipboard_account");
                        Logger.log(e);
                    }

                    break;

                case R.id.mdi_roffer:

                    try {

                        // Same as browse plans except that the request type extra is
                        // REQUEST_TYPE_POSTPAID.
                        if (validateNumber()) {

                            Intent planIntent = new Intent(getActivity(), PlanActivity.class);
                            planIntent.putExtra(Constants.EXTRA_PLAN_TYPE,Constants.TYPE_MOBILE);
                            planIntent.putExtra(Constants.EXTRA_REQUEST_TYPE,Constants.REQUEST_TYPE_POSTPAID);
                            planIntent.putExtra(Constants.EXTRA_OPERATOR_NAME, operatorName);
                            planIntent.putExtra(Constants.EXTRA_OPERATOR_CODE, operatorId);
                            planIntent.putExtra(Constants.EXTRA_REQUEST_NUMBER, numberInput.getText().toString().trim());
                            getActivity().startActivity(planIntent);
                            getActivity().overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
                        }


                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {

                        e.printStackTrace();
                        Logger.log(TAG +"  mdi_clipboard_account");
                        Logger.log(e);
                    }

                    break;
            }

        } catch (Exception e) {
            Logger.log(TAG);
            Logger.log(e);
            e.printStackTrace();
        }
    }

    /**
     * Watches the number field. Exactly four characters trigger an operator lookup on that prefix,
     * and fewer than four reset the operator list. A fifth or later character does nothing, so
     * each four-character prefix is looked up once per entry.
     */
    class PrepaidNumberWatcher implements TextWatcher {

        private View view;

        private PrepaidNumberWatcher(View v) {
            view = v;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (view.getId() == R.id.input_prepaidnumber) {

                try {

                    String number = numberInput.getText().toString().toLowerCase(Locale.getDefault());

                    if (number.length() == 4) {

                        fetchOperatorDetails(number);

                    } else if (number.length() < 4) {
                        loadOperators();
                    }

                } catch (Exception e) {
                    Logger.log(TAG);
                    Logger.log(e);
                    e.printStackTrace();
                }

            }

        }

        public void afterTextChanged(Editable editable) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    }

}
