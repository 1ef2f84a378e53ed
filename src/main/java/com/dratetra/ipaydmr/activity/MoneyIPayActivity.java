/*
 * Lets the user enter a customer mobile number, checks it locally, and sends it to the validation
 * URL through StatusFetcher. The status that comes back to onResult decides which follow-up screen
 * opens. onCreate must run first: it binds every view, creates the LocalStore and ProgressDialog
 * the other methods use, and registers this activity both as the response listener and in
 * Constants.TRANSFER_LISTENER. CustomerNumberWatcher shows the validate button once ten characters
 * are typed, and onClick checks the number again, saves it and sends it. onTransferResult
 * refreshes the balance line and loads an ad if none is loaded, and thirteen coin views play frame
 * animations started at creation.
 */
package com.dratetra.ipaydmr.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetra.R;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.ActionListener;
import unnamed.AdManager;
import unnamed.AdRequestBuilder;
import unnamed.BaseActivity;
import unnamed.Connectivity;
import unnamed.Constants;
import unnamed.DthHelper;
import unnamed.Labels;
import unnamed.LocalStore;
import unnamed.Logger;
import unnamed.RechargeResponse;
import unnamed.StatusFetcher;
import unnamed.ResponseListener;

public class MoneyIPayActivity extends BaseActivity implements
		View.OnClickListener,ActionListener, ResponseListener {
	static {
		// Turns on AppCompat support for vector drawables referenced from resources; it runs once,
		// when the class is loaded.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/**
	 * Set to this activity in onCreate, which is why the casts to Activity in onResult hold.
	 */
	Context context;
	/**
	 * The same object as this; onCreate publishes it through Constants.TRANSFER_LISTENER, and
	 * onDestroy compares against it before clearing that slot.
	 */
	ActionListener listener;
	private TextView marqueeText;
	/**
	 * Read for the user id, verification status, balances and marquee text, and written with the
	 * customer number; onCreate assigns it twice, and the second instance, built on the
	 * application context, is the one kept.
	 */
	private LocalStore session;
	private DthHelper apiHelper;
	private Toolbar toolbar;

	private TextInputLayout customerNumberLayout;

	private EditText customerNumberEdit;

	/**
	 * A TextView used as the validate button; it is visible only while the field holds exactly ten
	 * characters, and it is hidden again after a TXN or RNF result.
	 */
	private TextView validateButton;
	/**
	 * Receives the StatusFetcher reply; onCreate sets it to this activity.
	 */
	private ResponseListener responseListener;
	private static final String TAG = MoneyIPayActivity.class.getSimpleName();

	/**
	 * Not cancelable, so only hideProgress closes it, normally from onResult once the reply
	 * arrives.
	 */
	private ProgressDialog progressDialog;
	private TextView ipayMessage;
	private CoordinatorLayout coordinatorLayout;
	/**
	 * Shows the currency prefix, separator and either the wallet or the main balance.
	 */
	private TextView balanceText;
	/**
	 * coinImage0 to coinImage12 are the thirteen views that startCoinAnimations animates.
	 */
	private ImageView coinImage0;
	private ImageView coinImage1;
	private ImageView coinImage2;
	private ImageView coinImage3;
	private ImageView coinImage4;
	private ImageView coinImage5;
	private ImageView coinImage6;
	private ImageView coinImage7;
	private ImageView coinImage8;
	private ImageView coinImage9;
	private ImageView coinImage10;
	private ImageView coinImage11;
	private ImageView coinImage12;


	/**
	 * Shows the keyboard only when the view actually took focus; used to send the user back to an
	 * invalid number.
	 */
	private void focusWithSoftInput(View view) {
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	/**
	 * Sends the user id as token, the mobile number and a fixed type to URL_VALIDATE; the reply
	 * arrives later in onResult through responseListener, and that callback hides the dialog shown
	 * here. With no connectivity, no request is made and a warning dialog appears instead.
	 */
	private void sendCustomerValidation(String custNumber) {
		try {
			if (Connectivity.instance.isConnected(context)) {

				progressDialog.setMessage(Constants.PLEASE_WAIT);
				showProgress();

				Map<String, String> params = new HashMap<String, String>();
				params.put(Constants.KEY_TOKEN, this.session.getUserId());
				params.put("mobile", custNumber);
				params.put(Constants.KEY_TYPE, Constants.VALUE_TYPE);

				StatusFetcher.getInstance(context).sendRequest(
						responseListener, Constants.URL_VALIDATE, params);

			} else {
				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops))
						.setContentText(getString(R.string.network_conn)).show();
			}

		} catch (Exception e) {
			// Failures are logged and swallowed, so the caller gets no signal either way.
			e.printStackTrace();
			Logger.log(TAG);
			Logger.log(e);
		}

	}

	/**
	 * Needs at least ten characters after trimming: empty input and 1 to 9 characters each set
	 * their own error message and refocus the field. For example "98765" fails the second check,
	 * while "9876543210" clears the error and returns true. Any exception returns false.
	 */
	private boolean isCustomerNumberValid() {
		try {
			if (customerNumberEdit.getText().toString().trim().length() < 1) {
				customerNumberLayout
						.setError(getString(R.string.err_msg_cust_number));
				focusWithSoftInput(customerNumberEdit);
				return false;
			} else if (customerNumberEdit.getText().toString().trim().length() <= 9) {
				customerNumberLayout
						.setError(getString(R.string.err_msg_cust_numberp));
				focusWithSoftInput(customerNumberEdit);
				return false;
			} else {
				customerNumberLayout.setErrorEnabled(false);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(TAG);
			Logger.log(e);
		}
		return false;

	}
	/**
	 * The isShowing guards make showProgress and hideProgress safe to call more than once.
	 */
	private void showProgress() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}



	/**
	 * For each coin view, clears the foreground image and sets the matching coinN drawable as
	 * background, then starts it. The cast expects each coinN resource to inflate to an
	 * AnimationDrawable; if one does not, the ClassCastException skips the remaining coins and is
	 * logged.
	 */
	private void startCoinAnimations() {
		try {

			// With the image cleared, the animated background is what the view shows.
			coinImage0.setImageDrawable(null);
			coinImage0.setBackgroundResource(R.drawable.coin0);
			AnimationDrawable frameAnimation0 = (AnimationDrawable) coinImage0
					.getBackground();
			frameAnimation0.start();

			coinImage1.setImageDrawable(null);
			coinImage1.setBackgroundResource(R.drawable.coin1);
			AnimationDrawable frameAnimation1 = (AnimationDrawable) coinImage1
					.getBackground();
			frameAnimation1.start();

			coinImage2.setImageDrawable(null);
			coinImage2.setBackgroundResource(R.drawable.coin2);
			AnimationDrawable frameAnimation2 = (AnimationDrawable) coinImage2
					.getBackground();
			frameAnimation2.start();

			coinImage3.setImageDrawable(null);
			coinImage3.setBackgroundResource(R.drawable.coin3);
			AnimationDrawable frameAnimation3 = (AnimationDrawable) coinImage3
					.getBackground();
			frameAnimation3.start();

			coinImage4.setImageDrawable(null);
			coinImage4.setBackgroundResource(R.drawable.coin4);
			AnimationDrawable frameAnimation4 = (AnimationDrawable) coinImage4
					.getBackground();
			frameAnimation4.start();

			coinImage5.setImageDrawable(null);
			coinImage5.setBackgroundResource(R.drawable.coin5);
			AnimationDrawable frameAnimation5 = (AnimationDrawable) coinImage5
					.getBackground();
			frameAnimation5.start();

			coinImage6.setImageDrawable(null);
			coinImage6.setBackgroundResource(R.drawable.coin6);
			AnimationDrawable frameAnimation6 = (AnimationDrawable) coinImage6
					.getBackground();
			frameAnimation6.start();

			coinImage7.setImageDrawable(null);
			coinImage7.setBackgroundResource(R.drawable.coin7);
			AnimationDrawable frameAnimation7 = (AnimationDrawable) coinImage7
					.getBackground();
			frameAnimation7.start();

			coinImage8.setImageDrawable(null);
			coinImage8.setBackgroundResource(R.drawable.coin8);
			AnimationDrawable frameAnimation8 = (AnimationDrawable) coinImage8
					.getBackground();
			frameAnimation8.start();

			coinImage9.setImageDrawable(null);
			coinImage9.setBackgroundResource(R.drawable.coin9);
			AnimationDrawable frameAnimation9 = (AnimationDrawable) coinImage9
					.getBackground();
			frameAnimation9.start();

			coinImage10.setImageDrawable(null);
			coinImage10.setBackgroundResource(R.drawable.coin10);
			AnimationDrawable frameAnimation10 = (AnimationDrawable) coinImage10
					.getBackground();
			frameAnimation10.start();

			coinImage11.setImageDrawable(null);
			coinImage11.setBackgroundResource(R.drawable.coin11);
			AnimationDrawable frameAnimation11 = (AnimationDrawable) coinImage11
					.getBackground();
			frameAnimation11.start();

			coinImage12.setImageDrawable(null);
			coinImage12.setBackgroundResource(R.drawable.coin12);
			AnimationDrawable frameAnimation12 = (AnimationDrawable) coinImage12
					.getBackground();
			frameAnimation12.start();

		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(TAG);
			Logger.log(e);
		}
	}




	/**
	 * Always hides the progress dialog first. TXN means the number is known, and the stored
	 * verification status picks the next screen. RNF opens sender creation. Any other status shows
	 * MESSAGE in a warning dialog.
	 */
	@Override
	public void onResult(String STATUS, String MESSAGE) {
		try {
			hideProgress();
			if(STATUS.equals("TXN")) {

				// setText("") also fires the watcher, which hides the button for a length of 0;
				// the explicit hide keeps it hidden in any case.
				customerNumberEdit.setText("");
				validateButton.setVisibility(View.INVISIBLE);
				// Verification status "0" leads to IPayCreateSenderIsVerifiedActivity and any
				// other value to IPayTabsActivity; both use the same slide transition.
				if (session.getVerificationStatus().equals("0")) {
					context.startActivity(new Intent(context, IPayCreateSenderIsVerifiedActivity.class));
					((Activity) context)
							.overridePendingTransition((R.anim.abc_anim_android_rl), (R.anim.abc_anim));
				}else
				{
					context.startActivity(new Intent(context, IPayTabsActivity.class));
					((Activity) context)
							.overridePendingTransition((R.anim.abc_anim_android_rl), (R.anim.abc_anim));

				}



			}else if(STATUS.equals("RNF")) {

				customerNumberEdit.setText("");
				validateButton.setVisibility(View.INVISIBLE);
				context.startActivity(new Intent(context, IPayCreateSenderActivity.class));
				((Activity) context)
						.overridePendingTransition((R.anim.abc_anim_android_rl), (R.anim.abc_anim));

			}else {

				new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
						.setTitleText(getString(R.string.oops)).setContentText(
						MESSAGE).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(TAG);
			Logger.log(e);
		}

	}

	/**
	 * Uses the session passed in when both it and recharge are non-null, and this screen's own
	 * session otherwise. Either way the wallet balance is shown when isWalletEnabled is "true",
	 * else the main balance. For example, a balance string "150" is shown as prefix + separator +
	 * "150.0", because Double.toString always prints a decimal part.
	 */
	@Override
	public void onTransferResult(LocalStore session, RechargeResponse recharge,
						   String type, String message) {
		try {
			if (session != null && recharge != null) {

				if (session.isWalletEnabled().equals("true")) {
					balanceText.setText(Constants.CURRENCY_PREFIX + Constants.CURRENCY_SEPARATOR + (Double.valueOf(session.getWalletBalance())).toString());

				} else {
					balanceText.setText(Constants.CURRENCY_PREFIX + Constants.CURRENCY_SEPARATOR + (Double.valueOf(session.getMainBalance())).toString());

				}

			} else {
				if (this.session.isWalletEnabled().equals("true")) {
					balanceText.setText(Constants.CURRENCY_PREFIX + Constants.CURRENCY_SEPARATOR + (Double.valueOf(this.session.getWalletBalance())).toString());

				} else {
					balanceText.setText(Constants.CURRENCY_PREFIX + Constants.CURRENCY_SEPARATOR + (Double.valueOf(this.session.getMainBalance())).toString());

				}
			}

			// Asks for an ad only if the shared AdManager does not already hold a loaded one.
			AdManager adManager = AdManager.getInstance();
			if (!adManager.isLoaded()) {
				adManager.load(AdRequestBuilder.build(context));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(TAG);
			Logger.log(e);
		}
	}


	/**
	 * Checks targetView by id, so it acts only when attached to the customer_no field.
	 */
	class CustomerNumberWatcher implements TextWatcher {

		private View targetView;

		private CustomerNumberWatcher(View view) {
			this.targetView = view;
		}


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (targetView.getId() == R.id.customer_no) {

				try {
					// Counts the untrimmed text. " 987654321" is ten characters and shows the
					// button, but trimmed it is nine, so isCustomerNumberValid rejects it on
					// click. An eleventh character hides the button again.
					if (customerNumberEdit.getText().toString()
							.toLowerCase(Locale.getDefault()).length() == 10) {
						validateButton.setVisibility(View.VISIBLE);
						View focusView = customerNumberEdit;
						if (focusView != null) {
							InputMethodManager inputManager = (InputMethodManager) context
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
						}
					} else {
						validateButton.setVisibility(View.INVISIBLE);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Logger.log(TAG);
					Logger.log(e);
				}
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}



	/**
	 * Only the validate button is handled; a valid number is stored in the session before the
	 * request is sent, using the same trimmed text for both.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.validate) {
				try {
					if (this.isCustomerNumberValid()) {

						session.saveCustomerNumber(customerNumberEdit.getText().toString().trim());
						this.sendCustomerValidation(customerNumberEdit.getText().toString().trim());
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log(TAG);
					Logger.log(e);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(TAG);
			Logger.log(e);
		}
	}


	/**
	 * Order matters: the layout is set before any findViewById, and the session exists before the
	 * marquee and balance reads. The keyboard starts hidden.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_ipay_money);

		this.context = this;
		this.responseListener = this;
		this.listener = this;
		// Stores this screen in a shared static slot; onDestroy clears it only while it still
		// points here.
		Constants.TRANSFER_LISTENER = this.listener;

		session = new LocalStore(context);

		apiHelper = new DthHelper(context);
		// Resets the shared SELECTED_TAB value to 0 each time this screen is created.
		Constants.SELECTED_TAB = 0;

		// Replaces the session built a few lines above with one on the application context; every
		// later read uses this one.
		this.session = new LocalStore(getApplicationContext());

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);

		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);

		// Set a Toolbar to replace the ActionBar.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(Labels.instance.getToolbarTitle());

		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(
				R.drawable.abc_ic_ab_back_mtrl_am_alpha));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		coinImage0 = (ImageView) findViewById(R.id.coin0);
		coinImage1 = (ImageView) findViewById(R.id.coin1);
		coinImage2 = (ImageView) findViewById(R.id.coin2);
		coinImage3 = (ImageView) findViewById(R.id.coin3);
		coinImage4 = (ImageView) findViewById(R.id.coin4);
		coinImage5 = (ImageView) findViewById(R.id.coin5);
		coinImage6 = (ImageView) findViewById(R.id.coin6);
		coinImage7 = (ImageView) findViewById(R.id.coin7);
		coinImage8 = (ImageView) findViewById(R.id.coin8);
		coinImage9 = (ImageView) findViewById(R.id.coin9);
		coinImage10 = (ImageView) findViewById(R.id.coin10);
		coinImage11 = (ImageView) findViewById(R.id.coin11);
		coinImage12 = (ImageView) findViewById(R.id.coin12);

		ipayMessage = (TextView) findViewById(R.id.ipaymsg);
		customerNumberLayout = (TextInputLayout) findViewById(R.id.input_layout_customernumber);
		customerNumberEdit = (EditText) findViewById(R.id.customer_no);
		validateButton = (TextView) findViewById(R.id.validate);

		balanceText = (TextView) findViewById(R.id.dmr);
		marqueeText = (TextView) findViewById(R.id.marqueetext);
		// The marquee text is rendered from HTML, and selecting the view is what lets a marquee
		// TextView scroll.
		marqueeText.setText(Html.fromHtml(this.session.getMarqueeText()));
		marqueeText.setSelected(true);
		// The same wallet-or-main balance choice as in onTransferResult.
		if (session.isWalletEnabled().equals("true")) {
			balanceText.setText(Constants.CURRENCY_PREFIX + Constants.CURRENCY_SEPARATOR + (Double.valueOf(session.getWalletBalance())).toString());

		} else {
			balanceText.setText(Constants.CURRENCY_PREFIX + Constants.CURRENCY_SEPARATOR + (Double.valueOf(session.getMainBalance())).toString());

		}

		ipayMessage.setText(Labels.instance.getHeading());


		findViewById(R.id.validate).setOnClickListener(this);

		// Runs after all coin views are bound, because it dereferences each of them.
		startCoinAnimations();

		// Added after validateButton is bound, because the watcher toggles its visibility.
		customerNumberEdit.addTextChangedListener(new CustomerNumberWatcher(customerNumberEdit));


	}

	/**
	 * Releases the shared transfer listener and the progress dialog with this screen.
	 */
	@Override
	protected void onDestroy() {
		// The identity check leaves the slot alone if another screen has already replaced it.
		if (Constants.TRANSFER_LISTENER == this.listener) Constants.TRANSFER_LISTENER = null;
		progressDialog.dismiss();
		super.onDestroy();
	}
}
