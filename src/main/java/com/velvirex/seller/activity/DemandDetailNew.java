/*
 * Shows one buyer demand to a seller and lets the seller reply, chat, call the buyer or mark it as
 * a favourite. The BuyerDemand arrives as an intent extra and fills the header fields once in
 * onCreate. Later it is replaced by server copies fetched in onStart and before a call. The
 * seller's latest reply is fetched when the demand is marked replied, and it can also arrive
 * through a permission-guarded broadcast; both paths end in setReplyDetailContent. Scrolling fades
 * in the toolbar colour and moves the top image at half the scroll speed.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.adapter.ImagePagerAdapter;
import com.velvirex.seller.chat.SellerHuanXinUtil;
import com.velvirex.seller.entity.BuyerDemand;
import com.velvirex.seller.entity.SellerReply;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.CallPhoneUtil;
import com.velvirex.seller.util.ContentFormatUtil;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.MyDialog;
import com.velvirex.seller.util.PictureLoader;
import com.velvirex.seller.util.RewardDialog;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.TWActivity;
import com.velvirex.seller.util.UmengUtil;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.DateUtil;
import la.velvirex.baibulibrary.util.PhoneUtil;
import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.view.autoscrollviewpager.CircleIndicator;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Activity that needs a BuyerDemand extra under DEMAND_ID and takes the scroll callbacks that
 * drive the parallax header.
 */
public class DemandDetailNew extends TWActivity implements ObservableScrollViewCallbacks {
    /**
     * Intent extra key: launch intents put a BuyerDemand under it, while the update broadcast
     * reuses it for a SellerReply.
     */
    public static final String DEMAND_ID = "demand_id";

    private TextView demandNumberTv;//需求编号
    private TextView demandDateTv;//需求时间
    private TextView demandTypeTv;//面料/辅料
    private TextView demandPZTv;//品种
    private TextView demandSLTv;//需求数量
    private TextView demandDescTv;
    private TextView demandAddressTv;

    private View replyDetailView;
    private ImageView replyImage;
    private TextView replyId;
    private TextView replyPinZhone;
    private TextView replyPrice;
    private TextView replyDesc;
    private ImageView replyCallBuyerBtn;
    private LinearLayout replyTabLayout;

    private TextView replyRequestStatus;
    private ImageView alreadyReply;

    private TextView tipSellerReplyLayout;

    private LinearLayout demandAddressLayout;
    private ViewPager recommendViewPager;
    private CircleIndicator recommendCircleIndicator;

    /**
     * Demand being shown; every request and click reads its id, buyer id or mobile.
     * queryProductCollectStatus and queryBuyerDemandMobile overwrite it with the parsed server
     * copy, so later clicks see those values.
     */
    private BuyerDemand demand;
    private LinearLayout replyLayout;
    private RelativeLayout demandImageLayout;

    private LinearLayout chatLayout;
    private LinearLayout callLayout;

    private View mImageView;
    private View mToolbarView;
    private ObservableScrollView mScrollView;
    /**
     * Scroll distance over which the toolbar goes from transparent to opaque; read from resources
     * in initializeViews and used as the divisor in onScrollChanged.
     */
    private int mParallaxImageHeight;

    /**
     * Kept from onCreateOptionsMenu so displayFavouriteStatus can swap the icon of item 0, the
     * only item this class adds.
     */
    private Menu titleMenu;

    /**
     * Takes the seller's new reply from a broadcast and shows it without a network request.
     */
    private BroadcastReceiver updateDemandListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // Both the action and the extra are checked, so broadcasts without the reply extra are
            // ignored.
            if (data != null && Contants.BROADCAST_UPDATE_MYREPLY_LIST.equals(data.getAction())&& data.hasExtra(DEMAND_ID)) {
                // Any exception in this block, such as a failed cast of the extra, is swallowed,
                // and the steps after it do not run.
                try {

                    SellerReply sellerReply = (SellerReply) data.getSerializableExtra(DEMAND_ID);
                    setReplyDetailContent(sellerReply);

                    boolean isOpenGold = PreferenceUtils.getPrefBoolean(DemandDetailNew.this, Contants.PRE_IS_OPEN_GOLD,false);
                    // The reward dialog appears only when all three hold: demand.isReply() is
                    // still false, the gold preference is on (false when unset), and the reply
                    // asks for the animation.
                    if (!demand.isReply()&&isOpenGold && sellerReply.isAnimation()){
                        // Fallback count, shown if getAddGold throws.
                        String goldNumberTxt = "1";
                        try {
                            goldNumberTxt = sellerReply.getAddGold();
                        }catch (Exception e){
                        }
                        RewardDialog.showGoldReward(DemandDetailNew.this,goldNumberTxt,"审核通过后，将获得金币奖励");
                    }

                    // Set after the dialog check, so a second broadcast for the same demand does
                    // not show the reward again.
                    demand.setReply(true);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * initialize must run first because it reads demand and registers the receiver. When demand is
     * null, onCreate returns before the views and listeners that dereference it are set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_detail_new);
        initialize();
        if (demand == null) {
            return;
        }
        initializeViews();
        initializeListeners();
        requestLastestReply();
    }

    /**
     * onStart runs each time the screen becomes visible, so the favourite star and the cached
     * demand are refreshed on every return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        queryProductCollectStatus();
    }

    /**
     * Matches the registration in initialize, which runs on every onCreate, including when demand
     * is null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateDemandListReceiver);
    }

    /**
     * Runs after onCreate and onStart, so its tip visibility replaces the one set from isReply and
     * status in initializeViews. Because it runs on each resume, a changed authentication
     * preference takes effect on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initializeCallBtn();
    }

    /**
     * Only a stored authentication status of 1 shows the call tab and hides the reply tip. Any
     * other value does the reverse, including -2 when the preference is unset. Needs callLayout
     * and tipSellerReplyLayout from initializeViews.
     */
    private void initializeCallBtn(){
        if(PreferenceUtils.getPrefInt(this, Contants.PRE_SHOP_AUTHEN_STATUS, -2) == 1){
            callLayout.setVisibility(View.VISIBLE);
            tipSellerReplyLayout.setVisibility(View.GONE);
        }else{
            callLayout.setVisibility(View.GONE);
            tipSellerReplyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the demand passed by the caller. A missing extra shows a toast and requests back
     * navigation, but the method still registers the receiver, and onCreate checks demand again to
     * stop.
     */
    private void initialize() {
        demand = (BuyerDemand) getIntent().getSerializableExtra(DEMAND_ID);
        if (demand == null) {
            toast("获取获取失败，请重新获取！");
            onBackPressed();
        }

        IntentFilter demandListFilter = new IntentFilter(Contants.BROADCAST_UPDATE_MYREPLY_LIST);
        // Only senders holding Contants.BROADCAST_PERMISSION can deliver to this receiver.
        registerReceiver(updateDemandListReceiver, demandListFilter, Contants.BROADCAST_PERMISSION, null);
    }

    private void initializeViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mImageView = findViewById(R.id.top_image_layout_item2);
        mToolbarView = findViewById(R.id.toolbar);
        // Alpha 0 keeps the toolbar fully transparent until the first scroll callback.
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.gold_mall_main_color)));

        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_gold_mall_image_height);

        demandImageLayout = (RelativeLayout) findViewById(R.id.demand_image_layout);
        recommendViewPager = (ViewPager) findViewById(R.id.image_view_pager);
        recommendCircleIndicator = (CircleIndicator) findViewById(R.id.recommend_indicator);
        List<String> imageUrls = demand.getUrls();
        if (imageUrls != null && imageUrls.size() > 0) {
            // The adapter loops infinitely, so the indicator is given the real number of URLs
            // separately.
            recommendViewPager.setAdapter(new ImagePagerAdapter(this, imageUrls).setInfiniteLoop(true));
            recommendCircleIndicator.setViewPager(recommendViewPager, demand.getUrls().size());
            recommendViewPager.setCurrentItem(0);
        } else {
            // With no images the whole image area is hidden.
            demandImageLayout.setVisibility(View.GONE);
        }

        alreadyReply = (ImageView) findViewById(R.id.already_reply);
        tipSellerReplyLayout = (TextView) findViewById(R.id.reply_call_tip_layout);

        demandNumberTv = (TextView) findViewById(R.id.demand_number_tv);
        demandDateTv = (TextView) findViewById(R.id.demand_date_tv);
        demandDescTv = (TextView) findViewById(R.id.demand_desc_tv);
        demandPZTv = (TextView) findViewById(R.id.pingzhone_name);
        demandTypeTv = (TextView) findViewById(R.id.leibie_name);
        demandSLTv = (TextView) findViewById(R.id.suliang_name);

        demandAddressLayout = (LinearLayout) findViewById(R.id.demand_address_layout);
        demandAddressTv = (TextView) findViewById(R.id.demand_address_tv);

        // The replied badge and the reply tip are mutually exclusive, both driven by isReply.
        alreadyReply.setVisibility(demand.isReply() ? View.VISIBLE : View.GONE);
        tipSellerReplyLayout.setVisibility(demand.isReply()?View.GONE:View.VISIBLE);

        demandNumberTv.setText("编号：" + demand.getId());
        demandDateTv.setText(DateUtil.getCompareTime(demand.getCreateTime()));
        // A null sample type shows 无, 1 shows 面料, and any other value shows 辅料; for example, 2
        // gives 辅料.
        demandTypeTv.setText("" + ((demand.getSampleTypeId() == null ? "无" : (demand.getSampleTypeId() == 1 ? "面料" : "辅料"))));
        demandPZTv.setText("" + demand.getKeyWord());
        demandSLTv.setText("" + ContentFormatUtil.formatNumber(demand.getNeedCount()));
        demandDescTv.setText(ContentFormatUtil.formatDescribe(demand.getSampleDescribe()));
        demandAddressTv.setText(demand.getAddress());
        // An empty address hides the whole address row.
        if(StringUtils.isEmpty(demand.getAddress())){
            demandAddressLayout.setVisibility(View.GONE);
        }

        Integer status = demand.getStatus();
        // Status 6 hides the bottom action bar and the tip. Status is an Integer, so null is
        // checked before unboxing.
        if (status != null && status == 6) {
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            tipSellerReplyLayout.setVisibility(View.GONE);
        }

        replyLayout = (LinearLayout) findViewById(R.id.my_demand_reply_layout);
        // The reply fields are searched within replyView, not the whole screen.
        View replyView = findViewById(R.id.demand_reply_detail_layout);
        replyDetailView = replyView.findViewById(R.id.reply_detail_view);
        replyImage = (ImageView) replyView.findViewById(R.id.reply_image);
        replyId = (TextView) replyView.findViewById(R.id.tv0);
        replyPinZhone = (TextView) replyView.findViewById(R.id.tv1);
        replyPrice = (TextView) replyView.findViewById(R.id.tv2);
        replyDesc = (TextView) replyView.findViewById(R.id.tv3);
        replyCallBuyerBtn = (ImageView) replyView.findViewById(R.id.tv_contact_buyer);
        replyRequestStatus = (TextView) replyView.findViewById(R.id.request_status);


        replyTabLayout = (LinearLayout) findViewById(R.id.demand_reply_tab_layout);
        chatLayout = (LinearLayout) findViewById(R.id.demand_chat_tab_layout);
        callLayout = (LinearLayout) findViewById(R.id.demand_call_tab_layout);
    }

    private void initializeListeners() {

        // Opens the reply form with the full demand as its extra.
        replyTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengUtil.count(DemandDetailNew.this,"demand_reply");
                Intent intent = new Intent(DemandDetailNew.this,AddDemandReplyActivity.class);
                intent.putExtra(AddDemandReplyActivity.DEMAND_ID,demand);
                startActivity(intent);
            }
        });

        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengUtil.count(DemandDetailNew.this,"demand_chat");
                // The chat peer name is "buyer_" plus the buyer id; for example, id 42 becomes
                // buyer_42.
                String toUserName = "buyer_" + demand.getBuyerId();
                SellerHuanXinUtil.chatByUsername(DemandDetailNew.this, toUserName, demand,
                        SellerHuanXinUtil.PRODUCT_ITEM);
            }
        });

        replyRequestStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when the status text contains 失败, which both failure branches of
                // requestLastestReply set; the loading and offline texts don't start a request.
                if (replyRequestStatus.getText().toString().contains("失败")) {
                    requestLastestReply();
                }
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtil.count(DemandDetailNew.this,"demand_call2");
                String buyerMobile = demand.getBuyerMobile();
                // Uses the cached mobile when present. Otherwise it fetches the demand and calls
                // from queryBuyerDemandMobile's success handler.
                if (StringUtils.isEmpty(buyerMobile)) {
                    queryBuyerDemandMobile();
                } else {
                    rightCallBuyer(buyerMobile);
                }
            }
        });
    }

    /**
     * Shows the buyer's number and the demand description in a confirm dialog. A null or empty
     * number returns without a dialog, and only the confirm button dials through PhoneUtil.
     */
    public void rightCallBuyer(final String buyerMobile) {
        String dialogTip = "采购商电话：" + buyerMobile + "\n\n求购描述：\n" + ContentFormatUtil.formatDescribe(demand.getSampleDescribe());
        if (buyerMobile == null || "".equals(buyerMobile)) {
            return;
        }
        MyDialog.showMeterialDialog(this, null, dialogTip, "呼叫", "取消", new MyDialog.DialogCallListener() {
            @Override
            public void cancelDialog() {
            }

            @Override
            public void confirmDialog() {
                PhoneUtil.callDialog(DemandDetailNew.this, buyerMobile);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        titleMenu = menu;
        // Added without an id, so onOptionsItemSelected recognises it by its title; the white star
        // is the starting, not-favourite icon.
        menu.add("收藏").setTitle("收藏").setIcon(R.drawable.ic_action_grade_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CharSequence itemTitle = item.getTitle();
        boolean result;
        if ("收藏".equals(itemTitle)) {
            collectProduct();
            result = true;
        } else {
            // The home arrow goes back and still falls through to super for the return value.
            if (item.getItemId() == android.R.id.home) {
                onBackPressed();
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Given a reply, fills and shows the reply card and hides the status line and tip. Given null,
     * hides the reply area and shows the status line instead.
     */
    private void setReplyDetailContent(final SellerReply sellerReply) {
        if (sellerReply != null) {
            replyLayout.setVisibility(View.VISIBLE);
            replyDetailView.setVisibility(View.VISIBLE);
            replyRequestStatus.setVisibility(View.GONE);
            tipSellerReplyLayout.setVisibility(View.GONE);

            List<String> imgs = sellerReply.getUrls();
            String imageUrl = "";
            // Only the first image is shown; with none, an empty URL is passed to PictureLoader.
            if (null != imgs && imgs.size() != 0) {
                imageUrl = imgs.get(0);
            }

            PictureLoader.load(this, replyImage, imageUrl);
            replyId.setText("回复编号：" + sellerReply.getId());
            replyPinZhone.setText("货号：" + sellerReply.getProductName());
            replyPrice.setText("价格：" + ContentFormatUtil.formatPrice(sellerReply.getPrice()));
            replyDesc.setText("备注：" + ContentFormatUtil.formatDescribe(sellerReply.getDesc()));
            // These listeners capture this sellerReply; a later call replaces them with listeners
            // for the newer reply.
            replyDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DemandDetailNew.this, ReplyDetailActivity.class);
                    intent.putExtra("reply_detail_key", sellerReply);
                    intent.putExtra("demand_detail_intent_key", demand);
                    startActivity(intent);
                }
            });
            replyCallBuyerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengUtil.count(DemandDetailNew.this,"demand_call1");
                    final String buyerMobile = sellerReply.getBuyerMobile();
                    // The call is skipped silently when the reply carries no buyer mobile.
                    if (buyerMobile == null || "".equals(buyerMobile)) {
                        return;
                    }
                    CallPhoneUtil.callDialog(DemandDetailNew.this, 2, 4, sellerReply.getId() + "", buyerMobile);
                }
            });
        } else {
            replyRequestStatus.setVisibility(View.VISIBLE);
            replyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the demand id to the favourite endpoint. The server message is toasted whatever the
     * status, and the star is redrawn from isFavorite in the same response only on the success
     * code.
     */
    private void collectProduct() {
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            toast(getString(R.string.network_disable));
        } else {
            RequestParams params = new RequestParams();
            params.put("bdid", demand.getId());
            HttpClientUtil.post(this, HttpPorts.ADD_FAVORITE_DEMAND, params, new MyAsyncHttpResponseHandler(this, getString(R.string.data_sumbiting)) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    String responseContent = new String(responseBody);
                    String statusMsg = getStatusMessage(responseContent);
                    int status = getStatusCode(responseBody);
                    toast(statusMsg);
                    if (Contants.REQUEST_STATUS_CODE_SUCCESS == status) {
                        displayFavouriteStatus(responseContent);
                    }
                }
            });
        }
    }

    /**
     * Called from onStart. Fetches the demand again, replaces the field with the "buyerDemand"
     * object from the response and sets the star from the response's isFavorite.
     */
    private void queryProductCollectStatus() {
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            toast(getString(R.string.network_disable));
        } else {
            RequestParams params = new RequestParams();
            params.put("bdid", demand.getId());
            HttpClientUtil.post(this, HttpPorts.BROWSE_DEMAND_INFO, params, new MyAsyncHttpResponseHandler(this, null) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    String responseContent = new String(responseBody);
                    // From here on, demand holds the server copy, so the buyer mobile and other
                    // fields used by clicks come from it.
                    demand = new DataParse<>(BuyerDemand.class).getData(responseContent, "buyerDemand");
                    displayFavouriteStatus(responseContent);
                }
            });
        }
    }

    /**
     * Uses the same endpoint as queryProductCollectStatus but with a progress message. After
     * refreshing demand and the star, it hands the new mobile to rightCallBuyer, which shows
     * nothing if the mobile is still empty.
     */
    private void queryBuyerDemandMobile() {
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            toast(getString(R.string.network_disable));
        } else {
            RequestParams params = new RequestParams();
            params.put("bdid", demand.getId());
            HttpClientUtil.post(this, HttpPorts.BROWSE_DEMAND_INFO, params,
                    new MyAsyncHttpResponseHandler(this, "正在加载中...请稍候") {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            String responseContent = new String(responseBody);
                            demand = new DataParse<>(BuyerDemand.class).getData(responseContent, "buyerDemand");
                            displayFavouriteStatus(responseContent);
                            String buyerMobile = demand.getBuyerMobile();
                            rightCallBuyer(buyerMobile);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            super.onFailure(statusCode, headers, responseBody, error);
                            toast(TipContants.network_or_server_disable);
                        }
                    });
        }
    }

    /**
     * The icon follows isFavorite: 1 gives the filled star, and anything else gives the white one,
     * including a missing key, for which optInt yields 0. Parse errors and any exception from
     * titleMenu are caught and printed.
     */
    public void displayFavouriteStatus(String responseContent) {
        try {
            JSONObject object = new JSONObject(responseContent);
            int isFavorite = object.optInt("isFavorite");
            if (1 == isFavorite) {
                titleMenu.getItem(0).setIcon(R.drawable.ic_action_grade);
            } else {
                titleMenu.getItem(0).setIcon(R.drawable.ic_action_grade_white);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the seller's reply only when the demand is marked replied; otherwise the reply area
     * is hidden and no request is made.
     */
    private void requestLastestReply() {
        boolean isReply = demand.isReply();
        if (isReply) {
            replyLayout.setVisibility(View.VISIBLE);
            if (!CheckNetUtil.isNetworkAvailable(this)) {
                // When offline, a hint goes into the status line instead of a request.
                replyRequestStatus.setText("请检查手机网络，再点击加载");
            } else {
                RequestParams params = new RequestParams();
                // pn and ps are both 1, sent with the demand id; only element 0 of sellerReplyList
                // is displayed.
                params.put("pn", 1);
                params.put("bdid", demand.getId());
                params.put("ps", 1);
                HttpClientUtil.post(this, HttpPorts.LIST_REPLY, params, new MyAsyncHttpResponseHandler(this, null) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The status line shows a loading text while the request runs;
                        // setReplyDetailContent hides it when a reply arrives.
                        replyRequestStatus.setText("正在加载您的回复...");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        String responseContent = new String(responseBody);
                        int status = getStatusCode(responseBody);
                        if (Contants.REQUEST_STATUS_CODE_SUCCESS == status) {
                            DataParse<SellerReply> dataParse = new DataParse<SellerReply>(SellerReply.class);
                            List<SellerReply> resultList = dataParse.getDatas(responseContent, "sellerReplyList");
                            if (resultList != null && resultList.size() != 0) {
                                setReplyDetailContent(resultList.get(0));
                            } else {
                                // A successful but empty list hides the reply area.
                                setReplyDetailContent(null);
                            }
                        } else {
                            // A non-success code and a transport failure set the same text, which
                            // the status click listener treats as retryable.
                            replyRequestStatus.setText("加载失败，点击重新加载");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        replyRequestStatus.setText("加载失败，点击重新加载");
                    }
                });
            }
        } else {

            replyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Translate overlay and image
        onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
    }

    /**
     * Alpha is scrollY divided by mParallaxImageHeight, capped at 1: with a height of 300 px,
     * scrollY 150 gives 0.5 and 450 gives 1. The image moves by half the scroll using integer
     * division, so 151 gives 75 and the image scrolls slower than the content.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.gold_mall_main_color);
        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        ViewHelper.setTranslationY(mImageView, scrollY / 2);
    }

    /**
     * Both touch callbacks are required by ObservableScrollViewCallbacks and are left empty.
     */
    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }
}
