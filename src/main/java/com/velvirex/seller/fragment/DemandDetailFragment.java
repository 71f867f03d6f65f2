/*
 * Shows one buyer demand passed in through the fragment arguments: it fills labelled fields, tags
 * and an image grid from it, and wires bottom tabs to reply, chat, phone call and favouriting. The
 * demand is read from the arguments in onCreate, so newInstance must be used to create the
 * fragment, and views are built once in onCreateView. After the activity is created, a request
 * fetches whether the demand is favourited, and the favourite tab posts a favourite request. Both
 * responses flow into displayFavouriteStatus, which sets the checked state and label of the
 * favourite tab.
 */
package com.velvirex.seller.fragment;

import com.velvirex.seller.http.HttpPorts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.activity.AddDemandReplyActivity;
import com.velvirex.seller.adapter.DetailImageAdapter;
import com.velvirex.seller.chat.SellerHuanXinUtil;
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.CallPhoneUtil;
import com.velvirex.seller.util.ContentFormatUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.activity.BrowserImagesActivity;
import la.velvirex.baibulibrary.util.DateUtil;
import la.velvirex.baibulibrary.view.InfoLinearLayout;
import la.velvirex.baibulibrary.view.ListGridView;
import la.velvirex.baibulibrary.view.TagView;

import org.apache.http.Header;
import org.json.JSONObject;

public class DemandDetailFragment extends BaseFragment {
    /**
     * Argument key for the serialized demand, also reused as the extra key when handing the demand
     * to the reply screen.
     */
    public static final String DEMAND_ID = "demand_id";

    /**
     * Kept across onCreateView calls, so views and listeners are created only once per fragment
     * instance.
     */
    private View rootView;
    private BuyerDemand demand;
    private ListGridView mImageGridView;

    private DetailImageAdapter mDetailAdapter;

    private TextView publishTime;
    private InfoLinearLayout demandIdLayout;
    private InfoLinearLayout demandTypeLayout;
    private InfoLinearLayout demandVarietyLayout;
    private InfoLinearLayout demandNumberLayout;
    private InfoLinearLayout demandMobileLayout;
    private InfoLinearLayout demandDescribeLayout;
    private TagView tagContainer;

    private TextView collectTv;
    private CheckedTextView collectStatus;
    private LinearLayout callLayout;
    private LinearLayout replyLayout;
    private LinearLayout chatLayout;
    private LinearLayout collectLayout;

    /**
     * Stores the demand as a Serializable argument; the system re-creates fragments from their
     * arguments, so passing it any other way would leave demand null in onCreate.
     */
    public static DemandDetailFragment newInstance(BuyerDemand buyerDemand) {
        DemandDetailFragment fragment = new DemandDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(DEMAND_ID, buyerDemand);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, since initializeViews and every listener read this field.
        this.demand = (BuyerDemand) getArguments().getSerializable(DEMAND_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused; detach it from any previous parent before returning it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_demand_detail, null);
            // Order matters: initializeViews must run before initializeListeners, because the
            // listeners are attached to views it looks up.
            initialize();
            initializeViews();
            initializeListeners();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the favourite views already exist when the response is
        // displayed.
        queryProductCollectStatus();
    }

    private void initialize() {
    }

    private void initializeViews() {
        mImageGridView = (ListGridView) rootView.findViewById(R.id.gridViewFromMediaChooser);
        // The grid and the image browser both take demand.getUrls(), so a grid position is also a
        // valid browser position.
        mDetailAdapter = new DetailImageAdapter(getActivity(), demand.getUrls());
        mImageGridView.setAdapter(mDetailAdapter);

        publishTime = (TextView) rootView.findViewById(R.id.publish_time);
        demandIdLayout = (InfoLinearLayout) rootView.findViewById(R.id.demand_id);
        demandTypeLayout = (InfoLinearLayout) rootView.findViewById(R.id.demand_type);
        demandVarietyLayout = (InfoLinearLayout) rootView.findViewById(R.id.demand_variety);
        demandNumberLayout = (InfoLinearLayout) rootView.findViewById(R.id.demand_number);
        demandMobileLayout = (InfoLinearLayout) rootView.findViewById(R.id.demand_mobile_number);
        demandDescribeLayout = (InfoLinearLayout) rootView.findViewById(R.id.demand_describe);
        tagContainer = (TagView) rootView.findViewById(R.id.tv_tag);

        // The creation time is shown relative to now, after a fixed prefix.
        publishTime.setText("发布于" + DateUtil.getCompareTime(demand.getCreateTime()));
        demandIdLayout.setText("" + demand.getId());
        // A null type id shows the "none" label, 1 shows the first material label, and every other
        // value shows the second, so 2 and 3 display the same text.
        demandTypeLayout.setText(demand.getSampleTypeId() == null ? "无" : demand.getSampleTypeId() == 1 ? "面料" : "辅料");
        demandVarietyLayout.setText(demand.getKeyWord());
        demandNumberLayout.setText(ContentFormatUtil.formatNumber(demand.getNeedCount()));
        demandMobileLayout.setText(demand.getMobile());
        demandDescribeLayout.setText(ContentFormatUtil.formatDescribe(demand.getSampleDescribe()));

        // A null list leaves the container as laid out; otherwise it is cleared first, so tags are
        // never doubled.
        addTags(demand.getTags());

        replyLayout = (LinearLayout) rootView.findViewById(R.id.demand_reply_tab_layout);
        chatLayout = (LinearLayout) rootView.findViewById(R.id.demand_chat_tab_layout);
        callLayout = (LinearLayout) rootView.findViewById(R.id.demand_call_tab_layout);
        collectLayout = (LinearLayout) rootView.findViewById(R.id.demand_collect_tab_layout);
        collectStatus = (CheckedTextView) rootView.findViewById(R.id.collect_status);
        collectTv = (TextView) rootView.findViewById(R.id.collect_tv);
    }

    private void initializeListeners() {

        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), BrowserImagesActivity.class);
                intent.putStringArrayListExtra(BrowserImagesActivity.URLS_INTENT_KEY, (ArrayList<String>) demand.getUrls());
                // The full URL list goes with the tapped index, so tapping the third image opens
                // the browser at position 2.
                intent.putExtra(BrowserImagesActivity.POSITION_INTENT_KEY, position);
                startActivity(intent);
            }
        });

        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddDemandReplyActivity.class);
                intent.putExtra(DEMAND_ID, demand);
                startActivity(intent);
            }
        });

        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat user name is the fixed prefix plus the buyer id, e.g. buyer id 42 gives
                // "buyer_42".
                String toUserName = "buyer_" + demand.getBuyerId();
                SellerHuanXinUtil.chatByUsername(getActivity(), toUserName, demand, SellerHuanXinUtil.PRODUCT_ITEM);
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call uses the number from Contants.getCustomeTel, not the demand mobile
                // shown in demandMobileLayout.
                String mobile = Contants.getCustomeTel(getActivity());
                CallPhoneUtil.callDialog(getActivity(), 2, 1, demand.getId() + "", mobile);
            }
        });

        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectProduct();
            }
        });
    }


    /**
     * Each label is added with the same second argument, 0.
     */
    private void addTags(List<String> tags) {
        if (tags != null) {
            tagContainer.removeAllTag();
            for (String label : tags) {
                tagContainer.addTag(label, 0);
            }
        }
    }

    private void collectProduct() {
        RequestParams params = new RequestParams();
        // The server identifies the demand by the "bdid" parameter, the same key used in
        // queryProductCollectStatus.
        params.put("bdid", demand.getId());
        HttpClientUtil.post(getActivity(), HttpPorts.ADD_FAVORITE_DEMAND, params, new MyAsyncHttpResponseHandler(getActivity(), getString(R.string.data_sumbiting)) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                super.onSuccess(status, headers, responseBody);
                String response = new String(responseBody);
                String statusMessage = getStatusMessage(response);
                int statusCode = getStatusCode(responseBody);
                // The server message is toasted for every response handled here, but the favourite
                // views change only when the status code equals the success constant.
                toast(statusMessage);
                if (Contants.REQUEST_STATUS_CODE_SUCCESS == statusCode) {
                    // The favourite tab is updated from the isFavorite field of this same
                    // response, so the server's reply decides the new state.
                    displayFavouriteStatus(response);
                }
            }
        });
    }

    private void queryProductCollectStatus() {
        RequestParams params = new RequestParams();
        params.put("bdid", demand.getId());
        // No progress message is passed here, unlike collectProduct, which passes a submitting
        // string.
        HttpClientUtil.post(getActivity(), HttpPorts.BROWSE_DEMAND_INFO, params, new MyAsyncHttpResponseHandler(getActivity(), null) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] responseBody) {
                super.onSuccess(status, headers, responseBody);
                String response = new String(responseBody);
                // Unlike collectProduct, no status code is checked; the body is parsed directly.
                displayFavouriteStatus(response);
            }
        });
    }

    /**
     * Public, so code holding this fragment can also push a JSON response string into the
     * favourite tab.
     */
    public void displayFavouriteStatus(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt returns 0 when the key is missing or not numeric, so such a response shows
            // the unfavourited state.
            int isFavorite = jsonObject.optInt("isFavorite");

            // Only exactly 1 counts as favourited; 0, 2 or any other value shows the unchecked
            // state and the collect label.
            if (1 == isFavorite) {
                collectStatus.setChecked(true);
                collectTv.setText("取消");
            } else {
                collectStatus.setChecked(false);
                collectTv.setText("收藏");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
