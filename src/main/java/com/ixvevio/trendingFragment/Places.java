/*
 * Shows trending restaurant places in the same swipe-to-refresh layout that People uses. Unlike
 * People, onCreateView starts a fetch right away when the network is available. The refresh
 * listener clears the list and fetches again from the url field, which is built once per view
 * creation. PlaceTrendingFetch sends a GET, turns each JSON object into a RestaurantPlaceTrending,
 * appends it to placeTrndgCardList and sets a new adapter only when the list is non-empty. A
 * successful parse, a parse failure and a network error all hide the progress bar and stop the
 * spinner.
 */
package com.ixvevio.trendingFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Places extends Fragment {

	ListView listView_subfragment;
	private List<RestaurantPlaceTrending> placeTrndgCardList;
	/**
	 * A scratch holder that is reassigned for each parsed element; the list keeps each instance.
	 */
	private RestaurantPlaceTrending plcTrndgcard;
	Button notificationButton, tothetopbtn;
	String url;
	TextView noInternetTv;
	CustomAdapterPlaceForTrending<RestaurantPlaceTrending> plc_adapter;
	SwipeRefreshLayout refreshLayout;
	ProgressBar progress;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("VolleyCheck", "onCreate");
		View rootView = inflater.inflate(R.layout.sub_fragmentsocial, container, false);
		listView_subfragment = (ListView) rootView.findViewById(R.id.listView_subfragment);
		notificationButton = (Button) rootView.findViewById(R.id.notificationButton);
		tothetopbtn = (Button) rootView.findViewById(R.id.tothetopbtn);

		notificationButton.setVisibility(View.GONE);
		tothetopbtn.setVisibility(View.INVISIBLE);

		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeSocial);
		// Both the first load and every refresh reuse this URL.
		url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/v1/restaurant/buzzing/search";

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				if (CheckNetwork.isInternetAvailable(getActivity())) {
					// Cleared first because PlaceTrendingFetch appends to this list.
					placeTrndgCardList.clear();
					if (plc_adapter != null) {
						plc_adapter.notifyDataSetChanged();
					}
					PlaceTrendingFetch(url);
					noInternetTv.setVisibility(View.GONE);
				} else {
					if (refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
					noInternetTv.setVisibility(View.VISIBLE);

				}
			}
		});
		refreshLayout.setColorSchemeColors(Color.parseColor("#ff0099cc"), Color.parseColor("#ff99cc00"), Color.parseColor("#ffffbb33"), Color.parseColor("#ffaa66cc"), Color.parseColor("#ffff4444"));

		// The refresh listener above reads this field only when it runs, and that happens after
		// this assignment.
		placeTrndgCardList = new ArrayList<RestaurantPlaceTrending>();
		progress = (ProgressBar) rootView.findViewById(R.id.progress);
		noInternetTv = (TextView) rootView.findViewById(R.id.noInternetTV);

		// The first load happens on view creation. When offline, the no-internet text shows and
		// the progress bar is hidden, because no callback will hide it.
		if (CheckNetwork.isInternetAvailable(getActivity())) {
			placeTrndgCardList.clear();
			PlaceTrendingFetch(url);
			noInternetTv.setVisibility(View.GONE);
		} else {
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			noInternetTv.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);

		}
		tothetopbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView_subfragment.smoothScrollToPosition(0);
			}
		});

		listView_subfragment.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Same rule as in People: the button shows from row index 5 onward and hides above
				// that.
				if (firstVisibleItem > 4) {
					tothetopbtn.setVisibility(View.VISIBLE);

				} else {
					tothetopbtn.setVisibility(View.GONE);

				}
			}
		});
		return rootView;

	}

	/**
	 * Appends to placeTrndgCardList, so callers clear the list before a refetch.
	 */
	private void PlaceTrendingFetch(String url) {
		// fetches the trending places list
		final IxveVioRequest jsonObjReq = new IxveVioRequest(Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String server_response) {
				Log.d("TrendingCheck", "places response: " + server_response);
				{
					try {
						// Every key except ownerImageurl is read with getString, so a missing key
						// throws. Items added before it stay in the list, but no adapter is set.
						JSONArray placesTrndDetails = new JSONArray(server_response);
						for (int i = 0; i < placesTrndDetails.length(); i++) {
							plcTrndgcard = new RestaurantPlaceTrending();
							JSONObject placeTrndObj = placesTrndDetails.getJSONObject(i);
							plcTrndgcard.setAddress(placeTrndObj.getString("address"));
							plcTrndgcard.setImageurl(placeTrndObj.getString("imageurl"));
							plcTrndgcard.setRestName(placeTrndObj.getString("restName"));
							plcTrndgcard.setRestfbid(placeTrndObj.getString("restfbid"));
							plcTrndgcard.setRestoffer(placeTrndObj.getString("restoffer"));
							plcTrndgcard.setRestownerid(placeTrndObj.getString("restownerid"));

							// ownerImageurl is optional; a missing key is logged and parsing
							// continues.
							if (placeTrndObj.has("ownerImageurl"))
								plcTrndgcard.setOwnerImageUrl(placeTrndObj.getString("ownerImageurl"));
							else
								Log.d("log", "empty");

							placeTrndgCardList.add(plcTrndgcard);
						}
						// A new adapter is built for each response. It is attached only when the
						// list has items, so an empty array leaves whatever adapter the list view
						// already had.
						plc_adapter = new CustomAdapterPlaceForTrending<RestaurantPlaceTrending>(getActivity(), R.layout.listviewlayoutcard_norest, placeTrndgCardList);
						plc_adapter.notifyDataSetChanged();
						if (listView_subfragment != null) {
							if (placeTrndgCardList != null && placeTrndgCardList.size() > 0) {

								listView_subfragment.setAdapter(plc_adapter);

							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					finally {
						// INVISIBLE keeps the bar's layout space, whereas People uses GONE.
						progress.setVisibility(View.INVISIBLE);
						if (refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				progress.setVisibility(View.INVISIBLE);
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
			}
		}) {

		};

		// The request is added to the app-wide queue, tagged with the fragment's tag.
		AppController.getInstance().addToRequestQueue(jsonObjReq, getTag());
	}

}
