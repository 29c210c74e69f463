/*
 * Shows trending people in a swipe-to-refresh list. onCreateView builds the views and a new empty
 * list but sends no request. LoadPeople fetches only while that list is empty and the network is
 * up, and RefreshPeople clears the list and fetches again. PplTrendingFetch sends a GET through
 * the app's request queue, parses the returned JSON array into MyFriendDetail items, appends them
 * to the shared pplTrndgCardList and sets a new adapter. Both the success and the error callback
 * hide the progress bar and stop the refresh spinner. A back-to-top button appears once the list
 * scrolls past its first five rows.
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
import com.android.volley.VolleyLog;
import com.ixvevio.AppController;
import com.ixvevio.CheckNetwork;
import com.ixvevio.R;
import com.ixvevio.request.IxveVioRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class People extends Fragment {

	ListView listView_subfragment;
	private ProductTrendingCard prdTrndgCard;
	/**
	 * A scratch holder that is reassigned for each parsed element; the list keeps each instance.
	 */
	private MyFriendDetail pplTrndgCard;
	private List<MyFriendDetail> pplTrndgCardList;
	CustomAdapterProductTrending<ProductTrendingCard> adapter;
	CustomAdapterPeopleTrending<MyFriendDetail> adapterPpl;
	Button notificationButton, tothetopbtn;
	TextView noInternetTV;
	SwipeRefreshLayout refreshLayout;
	ProgressBar progress;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("TrendingCheck", "onCreate People");
		View rootView = inflater.inflate(R.layout.sub_fragmentsocial, container, false);
		listView_subfragment = (ListView) rootView.findViewById(R.id.listView_subfragment);
		notificationButton = (Button) rootView.findViewById(R.id.notificationButton);
		tothetopbtn = (Button) rootView.findViewById(R.id.tothetopbtn);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeSocial);
		refreshLayout.setColorSchemeColors(Color.parseColor("#ff0099cc"), Color.parseColor("#ff99cc00"), Color.parseColor("#ffffbb33"), Color.parseColor("#ffaa66cc"), Color.parseColor("#ffff4444"));
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				RefreshPeople();
			}
		});
		noInternetTV = (TextView) rootView.findViewById(R.id.noInternetTV);
		progress = (ProgressBar) rootView.findViewById(R.id.progress);
		notificationButton.setVisibility(View.GONE);
		// Starts INVISIBLE; after that the scroll listener switches it between VISIBLE and GONE.
		tothetopbtn.setVisibility(View.INVISIBLE);

		// A fresh empty list on each view creation, so LoadPeople's isEmpty check passes and a
		// fetch follows.
		pplTrndgCardList = new ArrayList<MyFriendDetail>();
		if (pplTrndgCardList.size() > 0) {
			Log.d("TrendingCheck", "pplTrndCardList>0");
			adapterPpl = new CustomAdapterPeopleTrending<MyFriendDetail>(getActivity(), R.layout.trending_ppl_card, pplTrndgCardList);

			listView_subfragment.setAdapter(adapterPpl);

			progress.setVisibility(View.GONE);
		} else {
			Log.d("TrendingCheck", "pplTrndCardList<0");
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
				// firstVisibleItem counts from 0, so the button shows once row index 5 (the sixth
				// row) or a later row is at the top, and hides otherwise.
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
	 * Results are appended to pplTrndgCardList rather than replacing it, so a refetch must clear
	 * the list first, as RefreshPeople does.
	 */
	private void PplTrendingFetch(String url) {
		// fetches the trending people list
		final IxveVioRequest jsonObjReq = new IxveVioRequest(Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String server_response) {
				Log.d("TrendingCheck", "people response: " + server_response);
				{
					try {
						// The body must be a JSON array of objects. Each field is read with
						// getString, so a missing key throws and stops the loop. Items already
						// added stay in the list, but no new adapter is set.
						JSONArray trndDetails = new JSONArray(server_response);
						for (int i = 0; i < trndDetails.length(); i++) {
							pplTrndgCard = new MyFriendDetail();
							JSONObject prdTrndObj = trndDetails.getJSONObject(i);
							pplTrndgCard.setFrndId(prdTrndObj.getString("frndid"));
							pplTrndgCard.setFrndEmail(prdTrndObj.getString("frndemail"));
							pplTrndgCard.setFrndName(prdTrndObj.getString("name"));
							pplTrndgCard.setFrndStoreId(prdTrndObj.getString("frndStoreid"));
							// Boolean.valueOf(String) returns true only for "true", ignoring case.
							// Any other text gives false.
							pplTrndgCard.setIsFriend(Boolean.valueOf(prdTrndObj.getString("friend")));
							pplTrndgCard.setIsFollowing(Boolean.valueOf(prdTrndObj.getString("following")));
							// Integer.valueOf throws NumberFormatException on non-numeric text,
							// and the catch below handles it like a JSON error.
							pplTrndgCard.setNoOfProducts(Integer.valueOf(prdTrndObj.getString("noOfProducts")));
							pplTrndgCard.setNoOfPlaces(Integer.valueOf(prdTrndObj.getString("noOfPlaces")));
							pplTrndgCard.setNoOfFrnds(Integer.valueOf(prdTrndObj.getString("noOfFrnds")));
							pplTrndgCard.setNoOfFollower(Integer.valueOf(prdTrndObj.getString("noOfFollowers")));
							pplTrndgCard.setNoOfFollowg(Integer.valueOf(prdTrndObj.getString("noOfFollowg")));
							pplTrndgCardList.add(pplTrndgCard);
						}
						// A new adapter is built for each response over the same shared list.
						adapterPpl = new CustomAdapterPeopleTrending<MyFriendDetail>(getActivity(), R.layout.trending_ppl_card, pplTrndgCardList);
						listView_subfragment.setAdapter(adapterPpl);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						progress.setVisibility(View.GONE);
						if (refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						}

					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("TrendingCheck", "Error: " + error.getMessage());
				progress.setVisibility(View.GONE);
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
			}
		}) {

		};

		// The request is tagged with the fragment's tag from getTag().
		AppController.getInstance().addToRequestQueue(jsonObjReq, getTag());
	}

	/**
	 * Does nothing once the list holds items, so repeated calls after a successful load send no
	 * request. When offline, it shows the no-internet text and hides the progress bar instead.
	 */
	public void LoadPeople() {
		if (pplTrndgCardList != null) {
			if (pplTrndgCardList.isEmpty()) {
				if (CheckNetwork.isInternetAvailable(getActivity())) {
					String url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/v1/trending/people";
					PplTrendingFetch(url);
					noInternetTV.setVisibility(View.GONE);
				} else {
					if (refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
					noInternetTV.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);

				}

			}
		}
	}

	/**
	 * Clears the list and notifies any adapter before fetching, so old rows disappear before the
	 * appended results come in.
	 */
	public void RefreshPeople() {
		if (CheckNetwork.isInternetAvailable(getActivity())) {
			pplTrndgCardList.clear();
			if (adapterPpl != null) {
				adapterPpl.notifyDataSetChanged();
			}
			String url = AppController.getContext().getString(R.string.ixvevio_domain) + "/api/v1/trending/people";
			PplTrendingFetch(url);
			noInternetTV.setVisibility(View.GONE);
		} else {
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			noInternetTV.setVisibility(View.VISIBLE);

		}
	}

}
