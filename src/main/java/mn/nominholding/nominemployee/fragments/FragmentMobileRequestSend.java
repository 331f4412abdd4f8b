/*
 * Shows a paged list of requests, grouped under date header rows, with a search box, infinite
 * scroll and a tap-through to a detail screen. Every load goes through getMobileRequestList. It
 * can be started by view creation, by becoming visible, by either search trigger or by the
 * adapter's end-of-scroll callback. It checks connectivity, location permission and a GPS fix,
 * then posts a JSON body through Retrofit. The response appends rows into itemList, inserting a
 * header whenever the date changes. The fields isLoading, requestId, pageIndex, searched,
 * searchedText and lastHeader are shared between these entry points and the asynchronous
 * callbacks. Every path casts the host activity to MobileRequestListActivity, so the fragment only
 * works inside that activity.
 */
package mn.nominholding.nominemployee.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mn.nominholding.nominemployee.R;
import mn.nominholding.nominemployee.Utils.ConnectionReceiver;
import mn.nominholding.nominemployee.Utils.GPSTracker;
import mn.nominholding.nominemployee.activities.MobileRequestDetailActivity;
import mn.nominholding.nominemployee.activities.MobileRequestListActivity;
import mn.nominholding.nominemployee.adapters.MobileRequestListAdapter;
import mn.nominholding.nominemployee.adapters.RecyclerTouchListener;
import mn.nominholding.nominemployee.interfaces.IStore;
import mn.nominholding.nominemployee.interfaces.OnRecyclerViewItemClickListener;
import mn.nominholding.nominemployee.models.store.MobileRequestList;
import mn.nominholding.nominemployee.models.store.MobileRequestListResponse;
import mn.nominholding.nominemployee.services.RetrofitInstance;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMobileRequestSend extends Fragment implements OnRecyclerViewItemClickListener, ConnectionReceiver.ConnectionReceiverListener {

  /**
   * Passed to the adapter at creation and mixes two kinds of rows: date headers with header set to
   * 1 and request rows with header set to 0. Loads append to it and refreshes clear it.
   */
  private List<MobileRequestList> itemList = new ArrayList<>();
  private MobileRequestListAdapter mAdapter;
  private RecyclerView recyclerView;
  private EditText searchEdit;
  private LinearLayout searchLayout, loader, loaderBottom, notfound, main;

  /**
   * Date of the most recent header row added. A following page that starts with the same date
   * therefore adds no duplicate header.
   */
  private String lastHeader = "";
  /**
   * searched is true while a non-empty search is active, so reloads and next pages reuse
   * searchedText instead of the current box text.
   */
  private boolean LastData = false, searched = false;
  /**
   * True while a request is in flight. View creation, visibility and scroll-end skip starting a
   * load while it is set, and every exit path of getMobileRequestList and its callbacks clears it.
   */
  private boolean isLoading = false;
  /**
   * Incremented on each request. Callbacks compare their captured value with it, so only the
   * newest request's result is applied. For example, if a search starts while page 2 is loading,
   * the page 2 response is dropped.
   */
  private int requestId = 0;
  /**
   * Last page that returned data. It is not advanced by empty pages, so the next scroll asks for
   * the same following page again.
   */
  private int pageIndex = 0;
  private String searchedText;
  private String _device, invType;

  private String _latitude    = "0.0";
  private String _longitude   = "0.0";
  GPSTracker gps;


  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    pageIndex = 0;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_mobile_request_send, container, false);

    //старт назначение Разметки
    main = (LinearLayout) rootView.findViewById(R.id.fragment_send_main);
    notfound = (LinearLayout) rootView.findViewById(R.id.fragment_send_notfound);
    loader = (LinearLayout) rootView.findViewById(R.id.fragment_send_load);
    loaderBottom = (LinearLayout) rootView.findViewById(R.id.fragment_send_load_bot);
    // The loader is shown at once because the initial load below starts before the view is
    // returned.
    loader.setVisibility(View.VISIBLE);
    loaderBottom.setVisibility(View.GONE);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_send_view);
    mAdapter = new MobileRequestListAdapter(itemList, getContext());
    LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());
    recyclerView.setLayoutManager(llm);
    recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    recyclerView.setAdapter(mAdapter);
    mAdapter.setOnItemClickListener(this);

    //старт Хайлт эвент
    searchLayout = (LinearLayout) rootView.findViewById(R.id.fragment_send_search_layout);
    // Keeps the search bar drawn above the list.
    searchLayout.bringToFront();

    //Хайлтын хэсэг дээр дарахад
    searchLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping the search bar always restarts from page 0. An empty box clears the filter and
        // any text becomes the new filter.
        hideKeyboard(view);
        main.setVisibility(View.VISIBLE);
        notfound.setVisibility(View.GONE);
        if (searchEdit.getText().toString().isEmpty()) {
          searched = false;
          LastData = false;
          searchedText = "";
          if (itemList != null && itemList.size() > 0) {
            itemList.clear();
            mAdapter.notifyDataSetChanged();
          }
          // Set without checking, so a search overrides an in-flight load. The requestId check
          // then discards the older response.
          isLoading = true;
          loader.setVisibility(View.VISIBLE);
          getMobileRequestList(0, "");
          // Assigned after the call, which is fine because the response arrives later and sets
          // pageIndex itself on success.
          pageIndex = 0;
        } else {
          searched = true;
          LastData = false;
          searchedText = searchEdit.getText().toString();
          if (itemList != null && itemList.size() > 0) {
            itemList.clear();
            mAdapter.notifyDataSetChanged();
          }
          isLoading = true;
          loader.setVisibility(View.VISIBLE);
          getMobileRequestList(0, searchEdit.getText().toString());
          pageIndex = 0;
        }
      }
    });

    //Хайлтын keyboard дээр хайх товч дарахад
    searchEdit = (EditText) rootView.findViewById(R.id.fragment_send_search);
    searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          hideKeyboard(v);
          main.setVisibility(View.VISIBLE);
          notfound.setVisibility(View.GONE);
          // With an empty box, the keyboard search action only reloads if a search was active.
          // Otherwise it does nothing but still consumes the action.
          if (searchEdit.getText().toString().isEmpty()) {
            if (searched) {
              searched = false;
              LastData = false;
              searchedText = "";
              if (itemList != null && itemList.size() > 0) {
                itemList.clear();
                mAdapter.notifyDataSetChanged();
              }
              isLoading = true;
              loader.setVisibility(View.VISIBLE);
              getMobileRequestList(0, "");
              pageIndex = 0;
            }
          } else {
            searched = true;
            LastData = false;
            searchedText = searchEdit.getText().toString();
            if (itemList != null && itemList.size() > 0) {
              itemList.clear();
              mAdapter.notifyDataSetChanged();
            }
            isLoading = true;
            loader.setVisibility(View.VISIBLE);
            getMobileRequestList(0, searchEdit.getText().toString());
            pageIndex = 0;
          }
          return true;
        }
        // Other editor actions are left to default handling.
        return false;
      }
    });

    //Нэг Зүйл дээр дарсан фунц
    recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
      @Override
      public void onClick(View view, int position) {
        if (checkConnection()) {
          // Header rows are ignored, and only request rows open the detail screen.
          if (itemList.get(position) != null && itemList.get(position).getHeader() == 0) {
            CallActivity(itemList.get(position));
          }
        } else {
          ((MobileRequestListActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        }
      }

      @Override
      public void onLongClick(View view, int position) {
      }
    }));
    loader.setVisibility(View.VISIBLE);
    // Skipped when a load is already running, for example when the view is recreated while a
    // request is still pending.
    if (!isLoading) {
      isLoading = true;
      if (checkConnection()) {
        itemList.clear();
        pageIndex = 0;
        getMobileRequestList(pageIndex, searched ? searchedText : "");
      } else {
        ((MobileRequestListActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
        loader.setVisibility(View.GONE);
        loaderBottom.setVisibility(View.GONE);
      }
    }
    return rootView;
  }

  /**
   * Each time the fragment becomes visible, the list reloads from page 0 with the current filter.
   * mAdapter is non-null only after onCreateView ran, so this does nothing before the views exist.
   */
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      if (mAdapter != null && !isLoading) {
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        pageIndex = 0;
        isLoading = true;
        loader.setVisibility(View.VISIBLE);
        getMobileRequestList(pageIndex, searched ? searchedText : "");
      }
    }
  }

  /*Scroll хийгээд дууссан үед дуудагдана*/
  @Override
  public void onRecyclerViewItemClicked(int position, int extras) {
    // An extras value of -1 is handled as reaching the list end and loads the next page with the
    // bottom loader. Other values are ignored.
    if (extras == -1 && !isLoading) {
      loaderBottom.setVisibility(View.VISIBLE);
      isLoading = true;
      next();
    }
  }

  @Override
  public void onNetworkConnectionChanged(boolean isConnected) {
  }

  private boolean checkConnection() {
    return ConnectionReceiver.isConnected();
  }

  //retrofit
  private void getMobileRequestList(int page, String searchValue) {
    // Captured so the callbacks below can tell whether a newer request has replaced this one.
    final int thisRequest = ++requestId;
    if (checkConnection()) {
      try {
        //GPS coridinates
        if(!((MobileRequestListActivity) getActivity()).GrantLocation()){
          isLoading = false;
          loader.setVisibility(View.GONE);
          loaderBottom.setVisibility(View.GONE);
          return;
        }

        gps = new GPSTracker(getActivity(), getActivity());
        // check if GPS enabled
        if (gps.canGetLocation()) {
          double latitude = gps.getLatitude();
          double longitude = gps.getLongitude();
          // A position of exactly 0,0 is treated as no fix, so the settings prompt is shown
          // instead of sending.
          if (latitude == 0 && longitude == 0) {
            gps.showSettingsAlert();
            isLoading = false;
            loader.setVisibility(View.GONE);
            loaderBottom.setVisibility(View.GONE);
            return;
          }
          // LastData is set true only when a page is short or empty, or when the request fails.
          // Each new request clears it first.
          LastData = false;
          IStore api = RetrofitInstance.getRetrofitInstance(((MobileRequestListActivity) getActivity()).GetJWT()).create(IStore.class);
          ArrayMap<String, Object> jsonParams = new ArrayMap<>();
          jsonParams.put("key", ((MobileRequestListActivity) getActivity()).getInvTypeSend());
          jsonParams.put("page", page);
          jsonParams.put("location", ((MobileRequestListActivity) getActivity()).GetPrefLocKey());
          jsonParams.put("weekday", 0);
          jsonParams.put("userKey", ((MobileRequestListActivity) getActivity()).GetPrefKey());
          jsonParams.put("latitude", latitude + "");
          jsonParams.put("longitude", longitude + "");
          jsonParams.put("deviceId", ((MobileRequestListActivity) getActivity()).GetDeviceId());

          jsonParams.put("searchValue", searchValue);
          // The map is serialized with JSONObject, so page and weekday go out as numbers while
          // latitude and longitude were already turned into strings.
          RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
          Call<MobileRequestListResponse> call = api.getRequestList(body);
          final int requestedPage = page;
          // Logged before enqueueing, so it is printed even if the request later fails.
          Log.wtf("URL Called", call.request().url() + "");
          call.enqueue(new Callback<MobileRequestListResponse>() {
            @Override
            public void onResponse(Call<MobileRequestListResponse> call, Response<MobileRequestListResponse> response) {
              // Drops results of superseded requests without touching the loaders, which the newer
              // request owns.
              if (thisRequest != requestId) {
                return;
              }
              if (response.errorBody() != null) {
                try {
                  // A server error beginning with ClientError sends the user to the login screen
                  // with the text after the first semicolon. For example, "ClientError;x" passes
                  // "x". Execution then continues below, where the non-successful response lands
                  // in the final else branch.
                  String error = response.errorBody().string();
                  if (error.startsWith("ClientError") && getActivity() != null) {
                    ((MobileRequestListActivity) getActivity()).ShowLoginActivity(error.split(";")[1]);
                  }
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
              if (response != null && response.body() != null && response.isSuccessful()) {
                if (response.body().getMessage() != null && response.body().getMessage().equals("success")) {
                  List<MobileRequestList> mlist = response.body().getResultData();
                  if (mlist != null && mlist.size() > 0) {
                    // A page with fewer than 19 rows is taken as the last one.
                    if (mlist.size() < 19) {
                      LastData = true;
                    }
                    // When rows are already shown, a header is added only if the new page starts
                    // on a different date. For example, if page 0 ends on date A and page 1 starts
                    // on A, no header is added. An empty list always starts with a header.
                    if (itemList != null && itemList.size() > 0) {
                      if (!lastHeader.equals(mlist.get(0).getDate())) {
                        lastHeader = mlist.get(0).getDate();
                        MobileRequestList header = new MobileRequestList();
                        header.setDate(lastHeader);
                        header.setHeader(1);
                        itemList.add(header);
                      }
                    } else {
                      lastHeader = mlist.get(0).getDate();
                      MobileRequestList header = new MobileRequestList();
                      header.setDate(lastHeader);
                      header.setHeader(1);
                      itemList.add(header);
                    }
                    for (int i = 0; i < mlist.size(); i++) {
                      MobileRequestList obj = mlist.get(i);
                      // Inside a page, a new header is added each time the date differs from the
                      // previous row. Consecutive rows with the same date therefore share one
                      // header, while a date that reappears later gets another header.
                      if (!lastHeader.isEmpty() && !lastHeader.equals(obj.getDate())) {
                        lastHeader = obj.getDate();
                        MobileRequestList header = new MobileRequestList();
                        header.setDate(obj.getDate());
                        header.setHeader(1);
                        itemList.add(header);
                      }
                      obj.setHeader(0);
                      itemList.add(obj);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Only a non-empty page moves pageIndex forward. A failed or empty page leaves
                    // it, so next() retries the same page number.
                    pageIndex = requestedPage;
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.GONE);
                  } else {
                    // An empty page only switches to the not-found view when nothing is displayed
                    // yet. Otherwise the existing rows stay.
                    LastData = true;
                    if (itemList == null || (itemList != null && itemList.size() == 0)) {
                      main.setVisibility(View.GONE);
                      notfound.setVisibility(View.VISIBLE);
                    }
                    isLoading = false;
                    loader.setVisibility(View.GONE);
                    loaderBottom.setVisibility(View.GONE);
                  }
                } else if (response.body().getMessage() != null && response.body().getMessage().equals("OutLocation")) {
                  //Байршлаас гарсан бол
                  isLoading = false;
                  loader.setVisibility(View.GONE);
                  loaderBottom.setVisibility(View.GONE);
                  if (getActivity() != null) {
                    ((MobileRequestListActivity) getActivity()).ShowAlertToast("Та апп ажилллах хүрээнээс гарсан байна !!!");
                  }
                } else if (response.body().getMessage() != null) {
                  isLoading = false;
                  loader.setVisibility(View.GONE);
                  loaderBottom.setVisibility(View.GONE);
                  if (getActivity() != null) {
                    ((MobileRequestListActivity) getActivity()).ShowAlertToast("" + response.body().getMessage());
                  }
                } else {
                  isLoading = false;
                  loader.setVisibility(View.GONE);
                  loaderBottom.setVisibility(View.GONE);
                }
              } else {
                // Reached for an unsuccessful response or a null body, including the ClientError
                // case above. The list is treated as finished.
                Log.wtf("Service : ", "result is empty");
                LastData = true;
                if (itemList == null || (itemList != null && itemList.size() == 0)) {
                  main.setVisibility(View.GONE);
                  notfound.setVisibility(View.VISIBLE);
                }
                isLoading = false;
                loader.setVisibility(View.GONE);
                loaderBottom.setVisibility(View.GONE);
              }
            }

            @Override
            public void onFailure(Call<MobileRequestListResponse> call, Throwable t) {
              if (thisRequest != requestId) {
                return;
              }
              Log.wtf("Service : ", "" + t.getMessage());
              // A network failure clears the loaders and shows not-found only when the list is
              // empty, keeping any rows already loaded.
              isLoading = false;
              loader.setVisibility(View.GONE);
              loaderBottom.setVisibility(View.GONE);
              LastData = true;
              if (itemList == null || (itemList != null && itemList.size() == 0)) {
                main.setVisibility(View.GONE);
                notfound.setVisibility(View.VISIBLE);
              }
            }
          });
        } else {
          // can't get location
          // GPS or Network is not enabled
          // Ask user to enable GPS/network in settings
          gps.showSettingsAlert();
          isLoading = false;
          loader.setVisibility(View.GONE);
          loaderBottom.setVisibility(View.GONE);
        }
      } catch (Exception ex) {
        // Any exception thrown while building or enqueueing the request, including a failed
        // activity cast, ends the load and shows its message.
        isLoading = false;
        loader.setVisibility(View.GONE);
        loaderBottom.setVisibility(View.GONE);
        ((MobileRequestListActivity) getActivity()).ShowAlertToast("" + ex.getMessage());
      }
    } else {
      ((MobileRequestListActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
      isLoading = false;
      loader.setVisibility(View.GONE);
      loaderBottom.setVisibility(View.GONE);
      if (itemList == null || (itemList != null && itemList.size() == 0)) {
        main.setVisibility(View.GONE);
        notfound.setVisibility(View.VISIBLE);
      }
    }
  }

  //Scroll dhiend duudagdana
  private void next() {
    // Uses the stored searchedText rather than the box contents, so text typed but not submitted
    // does not change paging.
    if (checkConnection()) {
      isLoading = true;
      if (searched) {
        getMobileRequestList(pageIndex + 1, searchedText);
        // pageIndex holds the last page loaded. It advances when a non-empty page arrives, so
        // the first scroll after page 0 asks for page 1.
      } else {
        getMobileRequestList(pageIndex + 1, "");
      }
    } else {
      ((MobileRequestListActivity) getActivity()).ShowAlertToast("Интернет холболтоо шалгана уу !!!");
      loader.setVisibility(View.GONE);
      loaderBottom.setVisibility(View.GONE);
      isLoading = false;
    }
  }

  //keyboard hideh
  public void hideKeyboard(View view) {
    // Hides the soft keyboard using the window token of the view that triggered the search.
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  public void CallActivity(MobileRequestList item) {
    // The detail screen receives the activity's type as number, the row's key, division name and
    // key, and a fixed invType string.
    Intent intent = new Intent(getContext(), MobileRequestDetailActivity.class);
    intent.putExtra("number", ((MobileRequestListActivity) getActivity()).getType());
    intent.putExtra("key", item.getPKey());
    intent.putExtra("invType", "Илгээх");
    intent.putExtra("divisionName", item.getName());
    intent.putExtra("divisionKey", item.getDivisionKey());
    startActivity(intent);
  }
}
