/*
 * Shows a plan-type spinner and places a fragment into container_mplan for the chosen entry.
 * onCreate reads the plan type, number, operator code, operator name, amount and request type from
 * the intent extras. It then fills the spinner with one entry: simple for mobile prepaid or any
 * other request type, roffer for postpaid, and dth for DTH. When that entry is selected, an
 * argument bundle is built and a RechargeFragment, PlanRoffersFragment or PlanDthFragment is
 * committed. The selected item's name is matched against the same string resources the loaders
 * used to build the entries.
 */
package com.dratetra.plan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.dratetra.R;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.Constants;
import unnamed.DataCache;
import unnamed.LocalStore;
import unnamed.Logger;
import unnamed.OperatorItem2;
import unnamed.OperatorSpinnerAdapter;
import unnamed.PlanDthFragment;
import unnamed.PlanRoffersFragment;
import unnamed.RechargeFragment;

public class PlanActivity extends BaseActivity {
	static private final String TAG = PlanActivity.class
			.getSimpleName();



	private Toolbar toolbar;
	private ProgressDialog progressDialog;
	Context context;
	private LocalStore session;
	Spinner typeSpinner;
	ArrayList<OperatorItem2>plans;

	/**
	 * Empty defaults for when the intent has no extras; when extras exist, each value is replaced
	 * by its extra, which may be null.
	 */
	private String requestNumber = "";
	private String requestId = "";
	private String operatorName = "";
	private String requestAmount = "";
	private String requestType = "";
	/**
	 * Overwritten first by the plan-type extra and then by the name of the selected spinner item.
	 */
	private String planType = "Mobile Plans";



	/**
	 * Builds a one-item list with the simple-plan label and binds it to the spinner; plans is kept
	 * in a field because the selection listener reads names from it by position.
	 */
	private void loadSimplePlans() {
		try {
			plans = new ArrayList<OperatorItem2>();
			plans.add(0, new OperatorItem2(
					getResources().getString(R.string.plan_simple),
					R.drawable.ic_finger_right_direction));


			OperatorSpinnerAdapter dataAdapter = new OperatorSpinnerAdapter(
					context, R.id.custome_txt, plans, 0 , 0, 0);
			typeSpinner.setAdapter(dataAdapter);

		}catch (Exception e){
			e.printStackTrace();
			Logger.log(e);
		}
	}

	/**
	 * Same as loadSimplePlans, but with the roffer label.
	 */
	private void loadRofferPlans() {
		try {
			plans = new ArrayList<OperatorItem2>();
			plans.add(0, new OperatorItem2(
					getResources().getString(R.string.plan_roffer),
					R.drawable.ic_finger_right_direction));


			OperatorSpinnerAdapter dataAdapter = new OperatorSpinnerAdapter(
					context, R.id.custome_txt, plans, 0 , 0, 0);
			typeSpinner.setAdapter(dataAdapter);

		}catch (Exception e){
			e.printStackTrace();
			Logger.log(e);
		}
	}

	/**
	 * Same as loadSimplePlans, but with the DTH label.
	 */
	private void loadDthPlans() {
		try {
			plans = new ArrayList<OperatorItem2>();
			plans.add(0, new OperatorItem2(
					getResources().getString(R.string.plan_dth),
					R.drawable.ic_finger_right_direction));


			OperatorSpinnerAdapter dataAdapter = new OperatorSpinnerAdapter(
					context, R.id.custome_txt, plans, 0 , 0, 0);
			typeSpinner.setAdapter(dataAdapter);

		}catch (Exception e){
			e.printStackTrace();
			Logger.log(e);
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Hides the keyboard before super.onCreate, so the window never opens with it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan);
		context = this;
		session = new LocalStore(getApplicationContext());
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.abc_ic_ab_back_mtrl_am_alpha));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});


		try {
			Bundle extras = getIntent().getExtras();
			// Without extras the defaults stay in place, so planType is "Mobile Plans" and
			// requestType is empty.
			if (extras != null) {
				planType = (String) extras.get(Constants.EXTRA_PLAN_TYPE);
				requestNumber = (String) extras.get(Constants.EXTRA_REQUEST_NUMBER);
				requestId = (String) extras.get(Constants.EXTRA_OPERATOR_CODE);
				operatorName = extras.getString(Constants.EXTRA_OPERATOR_NAME, "");
				requestAmount = (String) extras.get(Constants.EXTRA_REQUEST_AMOUNT);
				requestType = (String) extras.get(Constants.EXTRA_REQUEST_TYPE);
			}

			typeSpinner = (Spinner) findViewById(R.id.Spinner_type);

			// The constant is on the left, so a null planType just fails the test; if neither type
			// matches, the spinner stays empty and no fragment is loaded.
			if (Constants.TYPE_MOBILE.equals(planType)) {
				// If planType is mobile but the request-type extra is absent, requestType is null
				// and this call throws; the outer catch logs it and the spinner never gets its
				// listener.
				if (requestType.equals(Constants.REQUEST_TYPE_PREPAID)) {
					loadSimplePlans();
				} else if (requestType.equals(Constants.REQUEST_TYPE_POSTPAID)) {
					loadRofferPlans();
				} else {
					loadSimplePlans();
				}
			} else if (Constants.TYPE_DTH.equals(planType)) {
				loadDthPlans();
			}



			typeSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view,
												   int position, long id) {
							try {
								// The chosen name decides which fragment is loaded, and it also
								// overwrites planType.
								planType = plans.get(position).getName();

								FragmentTransaction transaction;
								if (planType.equals(getResources().getString(R.string.plan_simple))) {
									// The simple and roffer choices reset the shared typedPlans
									// list before their fragment replaces the container; the DTH
									// branch leaves it unchanged.
									DataCache.typedPlans = new ArrayList<>();
									Bundle arguments = new Bundle();

									arguments.putString(Constants.EXTRA_REQUEST_NUMBER, requestNumber);
									arguments.putString(Constants.EXTRA_OPERATOR_CODE, requestId);
									arguments.putString(Constants.EXTRA_OPERATOR_NAME, operatorName);

									RechargeFragment fragment2 = RechargeFragment.newInstance();
									fragment2.setArguments(arguments);

									transaction = getSupportFragmentManager().beginTransaction().replace( R.id.container_mplan, fragment2);
								} else if (planType.equals(getResources().getString(R.string.plan_roffer))) {
									DataCache.typedPlans = new ArrayList<>();
									Bundle arguments = new Bundle();

									arguments.putString(Constants.EXTRA_REQUEST_NUMBER, requestNumber);
									arguments.putString(Constants.EXTRA_OPERATOR_CODE, requestId);
									arguments.putString(Constants.EXTRA_OPERATOR_NAME, operatorName);
									// Only the roffer fragment also receives the amount.
									arguments.putString(Constants.EXTRA_REQUEST_AMOUNT, requestAmount);

									PlanRoffersFragment fragment2 = PlanRoffersFragment.newInstance();
									fragment2.setArguments(arguments);

									transaction = getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan, fragment2);
								} else if (planType.equals(getResources().getString(R.string.plan_dth))) {
									Bundle arguments = new Bundle();

									arguments.putString(Constants.EXTRA_REQUEST_NUMBER, requestNumber);
									arguments.putString(Constants.EXTRA_OPERATOR_CODE, requestId);
									arguments.putString(Constants.EXTRA_OPERATOR_NAME, operatorName);

									PlanDthFragment fragment2 = PlanDthFragment.newInstance();
									fragment2.setArguments(arguments);

									transaction = getSupportFragmentManager().beginTransaction().replace(R.id.container_mplan, fragment2);
								} else {
									// A name that matches none of the three labels returns without
									// committing anything.
									return;
								}

								transaction.commit();

							}catch (Exception e){
								e.printStackTrace();
								Logger.log(e);
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}

					});
		} catch (Exception e) {
			// Any setup failure is only logged, and the screen stays open with whatever was set up
			// before it.
			Logger.log(TAG);
			Logger.log(e);
			e.printStackTrace();
		}
	}
}
