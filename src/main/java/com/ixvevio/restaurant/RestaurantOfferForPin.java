/*
 * Shows a form where a restaurant owner creates or updates a single offer and sends it to the
 * server. When started with the extra "from" equal to "menu", it first GETs the owner's current
 * offer and fills the form with it. Otherwise the restaurant name comes from an intent extra, and
 * the dates default to now and three months ahead. Date and time picker fragments write into the
 * static field views, with the static date1 flag choosing which field they fill. The submit button
 * reads every field, rewrites both dates in 12-hour form, builds a query URL, and POSTs it;
 * fromServer then handles the reply.
 */
package com.ixvevio.restaurant;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvevio.AppController;
import com.ixvevio.MainActivity;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class RestaurantOfferForPin extends AppCompatActivity {
	String TAG = getClass().getSimpleName();
	/**
	 * Static so that the static nested picker fragments can write to these views; each onCreate
	 * reassigns them to the newest activity's views.
	 */
	static EditText DateEdit1, DateEdit2, restName, OfferText, AgainAvaildays, expiryDays, couponPrefix;
	RelativeLayout createOfferbtn;
	String startdate, enddate, offertext, restaurantname, restaurantName, againavail, expireday, coupontxt;
	ActionBar mActionBar;
	TextView actionbarTV, offercreateTV;
	String from;

	/**
	 * date1 is true only from a tap on the start field until its time is set; while it is false,
	 * both picker callbacks write to the end field.
	 */
	public static Boolean date1, date2;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurantoffer);
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		// Only the exact value "menu" starts the fetch; a null or any other value takes the create
		// path.
		if (((from != null) && (from.equals("menu")))) {
			String url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/getoffer";
			getoffers(url);
		} else {
			restaurantname = intent.getStringExtra("restname");
		}
		DateEdit1 = (EditText) findViewById(R.id.startdatepick);
		DateEdit2 = (EditText) findViewById(R.id.enddatepick);
		restName = (EditText) findViewById(R.id.restName);
		OfferText = (EditText) findViewById(R.id.pinoffertxt);
		AgainAvaildays = (EditText) findViewById(R.id.againavail);
		expiryDays = (EditText) findViewById(R.id.expirydays);
		couponPrefix = (EditText) findViewById(R.id.couponprefix);
		createOfferbtn = (RelativeLayout) findViewById(R.id.offercreate);
		offercreateTV = (TextView) findViewById(R.id.offercreateTV);

		date1 = false;
		date2 = false;
		// The restaurant name is shown but cannot be edited, so the submitted name is whatever the
		// intent or the fetched offer supplied.
		restName.setEnabled(false);
		OfferText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(OfferText, InputMethodManager.SHOW_IMPLICIT);

		// In "menu" mode restaurantname is still unset here; the field is filled only when the
		// getoffer response reaches fromServergetoffer.
		restName.setText(restaurantname);
		couponPrefix.setText(intent.getStringExtra("couponprefix"));

		// by default
		AgainAvaildays.setText("5");
		expiryDays.setText("90");

		//Actionbar
		try {
			ActionBar mActionBar = getSupportActionBar();
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowCustomEnabled(true);
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			LayoutInflater mInflater = LayoutInflater.from(this);
			View mCustomView = mInflater.inflate(R.layout.custom_actionbar_next_intent, null);
			mActionBar.setCustomView(mCustomView);
			Toolbar parent = (Toolbar) mCustomView.getParent();
			parent.setContentInsetsAbsolute(0, 0);
			actionbarTV = (TextView) mCustomView.findViewById(R.id.userName);
			actionbarTV.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Calendar.MONTH is zero-based, hence the +1, and no part is zero-padded: January 5 at
		// 9:05 gives "1/5/2024 9:5" in a year such as 2024.
		String startDate = ((month + 1) + "/" + day + "/" + year + " " + hour + ":" + minute);
		Log.d(TAG, " startDate " + startDate);
		DateEdit1.setText(startDate);

		// default end date is three months after the start date
		c.add(Calendar.MONTH, 3);
		// Calendar.add clamps the day to the target month's length, so November 30 plus three
		// months becomes February 28, or 29 in a leap year; hour and minute are reused from the
		// start time.
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		year = c.get(Calendar.YEAR);
		String endDate = ((month + 1) + "/" + day + "/" + year + " " + hour + ":" + minute);
		Log.d(TAG, " endDate " + endDate);
		DateEdit2.setText(endDate);

		actionbarTV.setText("Restaurant Offer");

		DateEdit1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				date1 = true;
				// The time dialog is shown first so that the date dialog appears above it. The
				// user picks the date first, which replaces the field text, and then the time,
				// which is appended after the date.
				showTimePickerDialog(v);
				showDatePickerDialog(v);

			}
		});
		DateEdit2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// date1 is not set here, so it stays false and both callbacks write to DateEdit2.
				showTimePickerDialog(v);
				showDatePickerDialog(v);
			}
		});

		// These values only record the defaults; the click handler reads every field again before
		// it uses any of them.
		startdate = DateEdit1.getText().toString();
		enddate = DateEdit2.getText().toString();
		offertext = OfferText.getText().toString();
		restaurantName = restName.getText().toString();
		againavail = AgainAvaildays.getText().toString();
		expireday = expiryDays.getText().toString();
		coupontxt = couponPrefix.getText().toString();
		createOfferbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startdate = DateEdit1.getText().toString();
				enddate = DateEdit2.getText().toString();
				offertext = OfferText.getText().toString();
				restaurantName = restName.getText().toString();
				againavail = AgainAvaildays.getText().toString();
				expireday = expiryDays.getText().toString();
				coupontxt = couponPrefix.getText().toString();

				Log.d(TAG, "startdate " + startdate);
				Log.d(TAG, "enddate " + enddate);
				Log.d(TAG, "restaurantName " + restaurantName);
				Log.d(TAG, "againavail " + againavail);
				Log.d(TAG, "expireday " + expireday);
				Log.d(TAG, "coupontxt " + coupontxt);

				String start_date = "";
				String end_date = "";

				try {
					// The fields hold 24-hour text such as "hh:m" without padding; lenient parsing
					// still accepts it, so hour 14 minute 5 ("14:5") is reformatted by the 12-hour
					// pattern as "02:05 PM". If either parse throws, no offer is sent.
					SimpleDateFormat _24HourSDF = new SimpleDateFormat("MM/dd/yyyy HH:mm");
					SimpleDateFormat _12HourSDF = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
					final Date _24HourDtstrt = _24HourSDF.parse(startdate);
					final Date _24HourDtend = _24HourSDF.parse(enddate);
					start_date = _12HourSDF.format(_24HourDtstrt);
					end_date = _12HourSDF.format(_24HourDtend);
					Log.d(TAG, "start_date " + start_date);
					Log.d(TAG, "end_date " + end_date);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RestaurantOfferForPin.this, "Pick the start and end dates", Toast.LENGTH_SHORT).show();
					return;
				}
				// This local value is what the server receives as "from"; the field named from
				// still holds the launch extra that fromServer checks.
				String from = "pinOffer";
				String url = "";
				try {
					// Each value is form-encoded as UTF-8, so spaces become '+' and colons become
					// %3A: "02:05 PM" is sent as "02%3A05+PM".
					url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/owner/createoffer?restaurant_name=" + URLEncoder.encode(restaurantName, "UTF-8")
							+ "&offer_desc=" + URLEncoder.encode(offertext, "UTF-8")
							+ "&create_date=" + URLEncoder.encode(start_date, "UTF-8")
							+ "&end_date=" + URLEncoder.encode(end_date, "UTF-8")
							+ "&again_avail=" + URLEncoder.encode(againavail, "UTF-8")
							+ "&expire_avail=" + URLEncoder.encode(expireday, "UTF-8")
							+ "&coupon_prefix=" + URLEncoder.encode(coupontxt, "UTF-8")
							+ "&from=" + URLEncoder.encode(from, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "url " + url);
				createOffer(url);
			}
		});

	}

	/**
	 * Each call adds a new dialog fragment, so tapping a field twice stacks two pairs of dialogs.
	 */
	public void showDatePickerDialog(View v) {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	public void showTimePickerDialog(View v) {
		DialogFragment newFragment = new TimePickerFragment();
		newFragment.show(getSupportFragmentManager(), "timePicker");
	}

	/**
	 * Picks a date, always starting from today rather than from the field's current text, and
	 * replaces the chosen field's whole text with "M/d/yyyy".
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// The month passed to the dialog and returned to onDateSet is zero-based, matching
			// Calendar.
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			Log.d("TimePicker", "onDateSet" + view);
			Log.d("TimePicker", "onDateSet" + date1);
			if (date1) {
				DateEdit1.setText((month + 1) + "/" + day + "/" + year);
			} else {
				DateEdit2.setText((month + 1) + "/" + day + "/" + year);
			}
		}
	}

	/**
	 * Picks a time and appends " H:m" to the chosen field. Because it runs after onDateSet, it
	 * completes the date/time text.
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			// The dialog follows the device's 12/24-hour setting for display only; onTimeSet
			// always receives hourOfDay from 0 to 23.
			return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Log.d("TimePicker", "view" + view.getId());
			Log.d("TimePicker", "view" + date1);
			if (date1) {
				// Numbers are not padded, so 9:05 appends " 9:5"; the parse in the submit handler
				// still accepts this.
				DateEdit1.setText(DateEdit1.getText() + " " + hourOfDay + ":" + minute);
				// Clearing the flag here, after both dialogs, sends the next tap on the end field
				// to DateEdit2.
				date1 = false;
			} else {
				DateEdit2.setText(DateEdit2.getText() + " " + hourOfDay + ":" + minute);
			}
		}
	}

	// POST Request to Server for owner
	public void createOffer(final String url) {
		// Sends the offer with a POST; the reply goes through fromServer, which catches its own
		// exceptions and shows the success or failure messages.
		IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.POST,
			url, new Response.Listener<String>() {
			@Override
			public void onResponse(String server_response) {
				Log.d(TAG, "server_response try : " + server_response);
				try {
					fromServer(server_response);
					Log.d(TAG, "response: " + server_response);
				} catch (Exception e) {
					Toast.makeText(RestaurantOfferForPin.this, "Oops!! Something went wrong while getting owner detail!!", Toast.LENGTH_SHORT).show();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					e.printStackTrace();
				}
				Log.d("VolleyCheck", server_response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(RestaurantOfferForPin.this, "Oops !! Something went wrong while getting owner details!! ", Toast.LENGTH_SHORT).show();
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				// A network or server error closes the form, and anything typed into it is lost.
				kill_activity();
			}
		}
		);

		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq);

	}

	/**
	 * Wraps finish() so the anonymous listeners and dialog callbacks can close this activity.
	 */
	void kill_activity() {
		this.finish();
	}

	/**
	 * Decides success by looking for a substring in the raw reply, then either closes the form
	 * (update) or asks the owner to log out (create).
	 */
	public void fromServer(String server_response) {
		try {
			// This is a case-sensitive substring test, so any reply containing "success" anywhere
			// counts as success.
			if (server_response.contains("success")) {
				Log.d(TAG, "server_response " + server_response);
				// The launch mode, not the reply, decides which message appears: after a "menu"
				// update the form closes at once.
				if (from != null && from.equals("menu")) {
					Toast.makeText(this, "Successfully Updated Offer", Toast.LENGTH_SHORT).show();
					kill_activity();
				} else {
					Toast.makeText(this, "Successfully Created Offer", Toast.LENGTH_SHORT).show();
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
					alertDialogBuilder
						.setMessage(Html.fromHtml("Please Logout and Login to access Restaurant Details on menu!!!"));
					alertDialogBuilder.setCancelable(true)
						.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// commit() writes the logout flag synchronously, so it is saved
								// before MainActivity starts.
								SharedPreferences pref = AppController.getContext().getSharedPreferences("Logoutflag", 0);
								SharedPreferences.Editor edit = pref.edit();
								edit.putBoolean("logout", true);
								edit.commit();
								MainActivity.init = false;
								Intent intent = new Intent(RestaurantOfferForPin.this, MainActivity.class);
								// The new MainActivity starts, and finish() removes this form from
								// the back stack.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
							}
						});
					AlertDialog alertDialog = alertDialogBuilder.create();
					// Runs on every dismissal of the dialog: after Logout is tapped, after a
					// cancel with back, or after an outside tap, because the dialog is cancelable.
					// Each of these closes the form.
					alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							kill_activity();
						}
					});
					alertDialog.show();
				}
			} else {
				// On a reply without "success" the form stays open, so the owner can edit the
				// fields and submit again.
				Toast.makeText(this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	// GET Request to Server for owner
	public void getoffers(final String url) {
		// Loads the owner's current offer; the reply is parsed by fromServergetoffer, and both a
		// thrown exception and a network error close the form.
		IxveVioRequest jsonObjReq = new IxveVioRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "server_response try : " + response);
				try {
					fromServergetoffer(response);
					Log.d(TAG, "response: " + response);
				} catch (Exception e) {
					Toast.makeText(RestaurantOfferForPin.this, "Oops!! Something went wrong while getting owner detail!!", Toast.LENGTH_SHORT).show();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					// This catch is reached only by exceptions that escape fromServergetoffer,
					// which already catches its own errors.
					kill_activity();
					e.printStackTrace();
				}
				Log.d("VolleyCheck", response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(RestaurantOfferForPin.this, "Oops !! Something went wrong while getting owner details!! ", Toast.LENGTH_SHORT).show();
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				kill_activity();
			}
		}
		);
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * Fills the form from the JSON offer object and relabels the button so that the next submit
	 * counts as an update.
	 */
	public void fromServergetoffer(String server_response) {
		try {
			Log.d(TAG, "server_response " + server_response);
			if (server_response != null) {
				// getString throws when a key is missing. All seven keys are read before any field
				// is set, so one missing key leaves the form untouched and only shows the toast.
				JSONObject offer_obj = new JSONObject(server_response);
				restaurantname = offer_obj.getString("restName");
				offertext = offer_obj.getString("offerText");
				startdate = offer_obj.getString("offerCreatedDate");
				enddate = offer_obj.getString("offerExpiredDate");
				againavail = offer_obj.getString("againAvaildays");
				expireday = offer_obj.getString("expireDays");
				coupontxt = offer_obj.getString("counponPrefix");
				Log.d(TAG, "offertext " + offertext
					+ " restaurantname " + restaurantname
					+ " startdate " + startdate
					+ " enddate " + enddate
					+ " coupontxt " + coupontxt);
				restName.setText(restaurantname);
				OfferText.setText(offertext);
				// The dates are shown exactly as the server sent them. The submit handler parses
				// them with "MM/dd/yyyy HH:mm", so any other shape stops the submit with the "Pick
				// the start and end dates" toast.
				DateEdit1.setText(startdate);
				DateEdit2.setText(enddate);
				AgainAvaildays.setText(againavail);
				expiryDays.setText(expireday);
				couponPrefix.setText(coupontxt);
				// Only the label changes; the submit still calls the same createoffer endpoint.
				offercreateTV.setText("Update Offer");
			}
		} catch (Exception e) {
			Toast.makeText(this, "Oops!! Something went wrong !!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
}
