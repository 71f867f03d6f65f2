/*
 * Drives the gold mall screen: it loads a summary from the server, fills the header, three sticky
 * counters and the gift exchange images, and routes taps either to other screens or to
 * reward-claiming requests. Startup runs view lookup, then listener setup, then push handling,
 * which either claims a reward named by the launching intent or schedules the first delayed load.
 * Each reward claim that reaches the network ends in firstRefresh, so the page reloads behind the
 * reward dialog. Scroll callbacks fade the toolbar in and move the header image, and the loader's
 * onFinish always stops the pull-to-refresh spinner.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.entity.GoldGiftExchangeInfo;
import com.velvirex.seller.entity.GoldMallGiftExchange;
import com.velvirex.seller.entity.GoldMallInfo;
import com.velvirex.seller.entity.GoldMallMessage;
import com.velvirex.seller.entity.RewardGold;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.PushReceiver;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.PictureLoader;
import com.velvirex.seller.util.RewardDialog;
import com.velvirex.seller.util.TWActivity;
import com.velvirex.seller.util.ToastUtil;
import com.velvirex.seller.view.countingTextView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements ObservableScrollViewCallbacks so that the scroll view reports its offset to
 * onScrollChanged, which drives toolbar opacity, title text and the header image's parallax
 * offset.
 */
public class GoldMallActivity extends TWActivity implements ObservableScrollViewCallbacks {
    /**
     * Intent extra key for the reward id. It only takes effect when the launching intent also
     * carries PushReceiver.INTENT_KEY_GOLD_REWARD; with just one of the two keys the screen loads
     * normally.
     */
    public final static String PUSH_BOX_REWARD_ID_INTENT_KEY = "push_box_reward_id";
    /**
     * Header image layout that onScrollChanged shifts down by half the scroll offset.
     */
    private View mImageView;
    private View mToolbarView;
    private TextView goldTopTipTv;
    /**
     * Animated total gold counter; its current text is reused as the toolbar title once the header
     * has mostly scrolled away.
     */
    private countingTextView totalGoldTv;
    private ObservableScrollView mScrollView;
    /**
     * Spinner shared by pull-to-refresh, firstRefresh and requestGoldMallData; the loader's
     * onFinish and its offline branch are the places that turn it off.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Scroll distance in pixels over which the toolbar goes from transparent to opaque, read once
     * from a dimension resource.
     */
    private int mParallaxImageHeight;
    /**
     * The three sticky tiles; the first two open detail screens, the third opens the weekly rank.
     */
    public RelativeLayout todayGoldLayout;
    public RelativeLayout weekAddLayout;
    public RelativeLayout weekRankLayout;
    public TextView todayGoldTv;
    public TextView thisWeekReplyTv;
    public TextView thisWeekRankTv;

    public View todayDataBtn;
    public View thisWeekDataBtn;
    public View goldBillDataBtn;
    public View rankBtn;
    public View rewardRuleBtn;
    public View businessBillBtn;
    /**
     * Container for the exchange images; setMainContent hides it when the server sends no exchange
     * rules.
     */
    public RelativeLayout giftExchangeLayout;
    public ImageView fareImage;
    public ImageView wechatImage;
    public ImageView alipayImage;
    public TextView legalWebBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_mall);
        initializeViews();
        initializeListeners();
        initializePushCome();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home item is handled here; super still runs afterwards for every
        // item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //找到各个控件
    private void initializeViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title stays empty until onScrollChanged sets the total gold title after scrolling
        // past half the header height.
        setTitle("");

        mImageView = findViewById(R.id.top_image_layout_item);
        mToolbarView = findViewById(R.id.toolbar);
        // Starts the toolbar fully transparent, the same state onScrollChanged produces at scroll
        // offset 0, so there is no jump on the first scroll event.
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.gold_mall_main_color)));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(Contants.refreshColorScheme);
        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        // Registering the callbacks here means onScrollChanged may run before any data has
        // arrived, which is why it checks totalGoldTv for null.
        mScrollView.setScrollViewCallbacks(this);
        //获取图片的高度
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_gold_mall_image_height);

        //设置顶部提示
        goldTopTipTv = (TextView) findViewById(R.id.gold_mall_rule_layout);
        // Cast to the custom counting view because setTopContent needs animateFromZero.
        totalGoldTv = (countingTextView) findViewById(R.id.gold_number_desc);

        //布局
        todayGoldLayout = (RelativeLayout) findViewById(R.id.today_gold_layout);
        weekAddLayout = (RelativeLayout) findViewById(R.id.week_add_layout);
        weekRankLayout = (RelativeLayout) findViewById(R.id.week_rank_layout);
        //布局中的内容
        todayGoldTv = (TextView) findViewById(R.id.today_gold_tv);
        thisWeekReplyTv = (TextView) findViewById(R.id.this_week_add_tv);
        thisWeekRankTv = (TextView) findViewById(R.id.this_week_rank_tv);

        //下部按钮
        todayDataBtn = findViewById(R.id.today_data_button);
        thisWeekDataBtn = findViewById(R.id.week_data_button);
        goldBillDataBtn = findViewById(R.id.gold_bill_button);
        rankBtn = findViewById(R.id.rank_button);
        rewardRuleBtn = findViewById(R.id.reward_rule_button);
        businessBillBtn = findViewById(R.id.business_bill_button);
        //设置按钮上的文字和图标
        setIconAndText(todayDataBtn, R.drawable.icon_gold_mall_jinrishuju, "今日数据");
        setIconAndText(thisWeekDataBtn, R.drawable.icon_gold_mall_benzhoushuju, "本周数据");
        setIconAndText(goldBillDataBtn, R.drawable.icon_gold_mall_jinbizhangdan, "金币账单");
        setIconAndText(rankBtn, R.drawable.icon_gold_mall_paihangbang, "排行榜");
        setIconAndText(rewardRuleBtn, R.drawable.icon_gold_mall_jiangliguize, "奖励规则");
        setIconAndText(businessBillBtn, R.drawable.icon_gold_mall_didanjiaoyi, "交易底单");

        //找到抢金会中的内容
        giftExchangeLayout = (RelativeLayout) findViewById(R.id.gift_exchange_layout);
        fareImage = (ImageView) findViewById(R.id.fare_image_layout);
        wechatImage = (ImageView) findViewById(R.id.wechat_image_layout);
        alipayImage = (ImageView) findViewById(R.id.alipay_image_layout);
        //专区底部的声明
        legalWebBtn = (TextView) findViewById(R.id.legal_web_btn);

    }

    //注册监听器
    private void initializeListeners() {
        //下拉刷新，延时后请求数据
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the UI thread during the refresh callback, so the
                // delayed runnable and the request it starts also begin on the UI thread.
                Handler handler = new Handler();
                // The one-second delay keeps the spinner visible before the request starts; the
                // spinner stops in requestGoldMallData's onFinish or offline branch.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestGoldMallData();
                    }
                }, 1000);
            }
        });
        //点击今日金币
        todayGoldLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到今日专区数据界面
                Intent intent = new Intent(GoldMallActivity.this, GoldTodayDataActivity.class);
                startActivity(intent);
            }
        });
        //点击本周回复按钮
        weekAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到本周数据界面
                Intent intent = new Intent(GoldMallActivity.this, GoldWeekDataActivity.class);
                startActivity(intent);
            }
        });
        //点击本周排名按钮
        weekRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the week rank tile and the rank button go to the same rank screen.
                requestGoldWeekRank();
            }
        });
        //点击 今日数据 按钮
        todayDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoldMallActivity.this, GoldTodayDataActivity.class);
                startActivity(intent);
            }
        });
        //点击 本周数据 按钮
        thisWeekDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoldMallActivity.this, GoldWeekDataActivity.class);
                startActivity(intent);
            }
        });
        //点击 排行榜 按钮 ，到本周排行
        rankBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestGoldWeekRank();
            }
        });
        //点击 金币账单 按钮
        goldBillDataBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到金币账单界面
                Intent intent = new Intent(GoldMallActivity.this, GoldBillActivity.class);
                startActivity(intent);
            }
        });
        //点击 奖励规则 按钮
        rewardRuleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not open a page directly; it first asks the server for the rule page
                // address and opens WebViewActivity only on success.
                requestGoldRewardRule();
            }
        });

        /**
         * 点击交易底单按钮
         */
        businessBillBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoldMallActivity.this, GoldTransactionOrderActivity.class);
                startActivity(intent);
            }
        });
        //点击法律网页申明入口
        legalWebBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击打开法律网页申明
                Intent intent = new Intent(GoldMallActivity.this, WebViewActivity.class);
                // Title and address are passed as extras under WebViewActivity's keys; the address
                // is fixed here rather than fetched like the reward rule page.
                intent.putExtra(WebViewActivity.TITLE_INTENT_KEY,"抢金行动法律申明");
                intent.putExtra(WebViewActivity.URL_INTENT_KEY,"http://shop.example/m/words.html");
                startActivity(intent);
            }
        });
    }

    /**
     * 设置按钮上的 图片和文字
     *
     * @param rootView    按钮的根布局
     * @param iconRes     小图片
     * @param iconValue   小图标的文字
     */
    private void setIconAndText(View rootView, int iconRes, String iconValue) {
        // Looks children up inside rootView, not the activity, so the same ids can repeat across
        // the six button layouts.
        ImageView iconIv = (ImageView) rootView.findViewById(R.id.optionIcon);
        TextView iconTxt = (TextView) rootView.findViewById(R.id.optionTxt);
        iconIv.setImageResource(iconRes);
        iconTxt.setText(iconValue);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // After the framework restores the scroll position, replaying onScrollChanged brings
        // toolbar opacity, title and image offset back in line with it.
        super.onRestoreInstanceState(savedInstanceState);
        //按恢复后的滚动位置更新工具栏
        onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
    }

    //滚动的监听器，向上滚动的过程中伴随着上方的图片渐消失
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Re-read on every scroll event and combined with the alpha computed just below.
        int baseColor = getResources().getColor(R.color.gold_mall_main_color);
        //工具栏背景透明度：0 表示透明，1 表示不透明
        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        // Integer division: scrollY 151 moves the image by 75 px, so the header scrolls at half
        // speed and appears to lag behind the content.
        ViewHelper.setTranslationY(mImageView, scrollY / 2); //图片视差滚动

        // Strictly greater: at exactly half the image height (scrollY 150 of 300) the title stays
        // empty; at 180 (alpha 0.6) the back arrow and the total gold title appear.
        if (alpha > 0.5) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (totalGoldTv != null) {
                // Shows whatever the counter currently displays, so during its 800 ms animation
                // the title may carry an intermediate number.
                setTitle("总金币 " + totalGoldTv.getText());
            }

        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            setTitle("");
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * 第一次进入页面时的加载效果
     */
    private void firstRefresh() {
        // Created on the UI thread, so both nested runnables run there and may touch views.
        Handler handler = new Handler();
        // The 100 ms delay lets the layout finish before setRefreshing(true); the inner one-second
        // delay then keeps the spinner visible before the request starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestGoldMallData();
                    }
                }, 1000);
            }
        }, 100);
    }

    /**
     * 获取抢金专区的数据
     */
    private void requestGoldMallData() {
        // Offline, the spinner is stopped here because no request is made and onFinish will not
        // run.
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            toast(TipContants.network_disable);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            RequestParams params = new RequestParams();
            // Passing null as the second argument, where the claim requests pass a loading text,
            // fits this load relying on the swipe spinner as its progress cue.
            HttpClientUtil.post(this, HttpPorts.GOLD_INDEX, params, new MyAsyncHttpResponseHandler(this, null) {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    super.onSuccess(i, headers, bytes);
                    String content = new String(bytes);
                    // Status code and message are both read from the response body; a success code
                    // leads to parsing, any other code shows the server's message.
                    String message = getStatusMessage(content);
                    int statusCode = getStatusCode(content);
                    if (statusCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                        DataParse<GoldMallInfo> dataPare = new DataParse<>(GoldMallInfo.class);
                        GoldMallInfo mGoldMallInfo = dataPare.getData(content);
                        // Can receive null if parsing fails; setTopContent and its helpers each
                        // check for null before touching views.
                        setTopContent(mGoldMallInfo);
                    } else {
                        GoldMallActivity.this.toast(message);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(i, headers, bytes, throwable);
                    GoldMallActivity.this.toast(TipContants.network_or_server_disable);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after both success and failure, so every request started here stops the
                    // spinner exactly once.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });

        }
    }

    /**
     * 设置页面中的文字内容
     */
    private void setTopContent(GoldMallInfo goldMallInfo) {
        //首先，顶部
        if (goldMallInfo != null) {
            //总金币数
            totalGoldTv.animateFromZero(goldMallInfo.getGoldTotal(), 800);

            //获取到消息，在顶部显示
            List<GoldMallMessage> goldMallMessageList = goldMallInfo.getMessages();
            // Only the first message is shown; later entries in the list are ignored.
            if (goldMallMessageList != null && goldMallMessageList.size() > 0) {
                //获取到第一个消息
                GoldMallMessage goldMallMessage = goldMallMessageList.get(0);
                goldTopTipTv.setVisibility(View.VISIBLE);
                goldTopTipTv.setText(goldMallMessage.getMessage());
                //设置点击事件
                goldTopTipTv.setOnClickListener(new MessageClickListener(goldMallInfo, goldMallMessage));
            } else {
                // Hiding the tip on an empty list clears a message left from an earlier load.
                goldTopTipTv.setVisibility(View.GONE);
            }
        }
        //其次，吸顶布局
        setStickContent(goldMallInfo);
        //最后，抢金会中的内容
        setMainContent(goldMallInfo);
    }

    /**
     * 设置吸顶布局
     */
    private void setStickContent(GoldMallInfo goldMallInfo) {
        if (goldMallInfo != null) {
            int todayGoldNum = goldMallInfo.getGoldDay();        //今日金币数
            int thisWeekReplyNum = goldMallInfo.getWeekReply();  //本周回复数
            int weekTopNum = goldMallInfo.getWeekTop();          //本周排名

            //设置这三个数值
            todayGoldTv.setText("" + todayGoldNum);
            thisWeekReplyTv.setText("" + thisWeekReplyNum);
            // A week rank of -1 is shown as "--"; any other value, including 0, is shown as a
            // number.
            thisWeekRankTv.setText(weekTopNum != -1 ? "" + weekTopNum : "--");
        }
    }

    /**
     * 设置礼品兑换区的内容
     */
    private void setMainContent(GoldMallInfo goldMallInfo) {
        if (goldMallInfo != null) {
            //获取 换取方式的个数
            final List<GoldMallGiftExchange> giftExchangeList = goldMallInfo.getChangeRules();
            // A null or empty rule list hides the whole exchange area.
            if (giftExchangeList == null || giftExchangeList.size() == 0) {
                //没有兑换规则,不显示这布局
                giftExchangeLayout.setVisibility(View.GONE);
            } else {
                giftExchangeLayout.setVisibility(View.VISIBLE);
                // Each image is matched by its exchange type; entries whose type matches none of
                // the three constants are skipped. If two entries share a type, the later one's
                // image and click target replace the earlier one's.
                for (int i = 0; i < giftExchangeList.size(); i++) {
                    final GoldMallGiftExchange giftExchange = giftExchangeList.get(i);
                    // Declared final because the click listeners below capture it.
                    final int giftExchangeType = giftExchange.getChangeType(); //1:话费   2：微信   3：支付宝
                    final String exchangeId = giftExchange.getId();

                    if (giftExchangeType == GiftExchangeActivity.EXCHANGE_TYPE_FARE) {
                        // This loop only ever sets images to VISIBLE; an image whose type is
                        // missing from the list keeps whatever visibility it already had.
                        fareImage.setVisibility(View.VISIBLE);
                        // The last argument is passed through to PictureLoader as given.
                        PictureLoader.load(this, fareImage, giftExchange.getImg(), 1);
                        fareImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //获取兑换档位
                                requestGiftExchangePage(giftExchangeType, exchangeId);
                            }
                        });
                    } else if (giftExchangeType == GiftExchangeActivity.EXCHANGE_TYPE_WECHAT) {
                        wechatImage.setVisibility(View.VISIBLE);
                        PictureLoader.load(this, wechatImage, giftExchange.getImg(), 1);
                        wechatImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //获取兑换档位
                                requestGiftExchangePage(giftExchangeType, exchangeId);
                            }
                        });
                    } else if (giftExchangeType == GiftExchangeActivity.EXCHANGE_TYPE_ALIPAY) {
                        alipayImage.setVisibility(View.VISIBLE);
                        PictureLoader.load(this, alipayImage, giftExchange.getImg(), 1);
                        alipayImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //获取兑换档位
                                requestGiftExchangePage(giftExchangeType, exchangeId);
                            }
                        });
                    }
                }
            }
        }
    }

    //当消息click事件触发时，按照消息的类型来执行相应的 功能
    public class MessageClickListener implements View.OnClickListener {
        private GoldMallMessage mGoldMallMessage;
        private GoldMallInfo mGoldMallInfo;

        public MessageClickListener(GoldMallInfo goldMallInfo, GoldMallMessage goldMallMessage) {
            this.mGoldMallMessage = goldMallMessage;
            this.mGoldMallInfo = goldMallInfo;
        }

        @Override
        public void onClick(View view) {
            // The message type decides the action: 0 opens a web page, 1 to 4 claim a reward using
            // the first id of the matching id array, and any other value does nothing.
            if (mGoldMallMessage != null) {
                int messageType = mGoldMallMessage.getMessage_type();
                if (messageType == 0) {
                    //打开网页，将消息置为已读
                    readMessage(mGoldMallMessage.getId());
                    goldTopTipTv.setVisibility(View.GONE);
                    //获取网页的url
                    String webPageUrl = mGoldMallMessage.getWeb_page();
                    Intent intent = new Intent(GoldMallActivity.this, WebViewActivity.class);
                    intent.putExtra(WebViewActivity.URL_INTENT_KEY, webPageUrl);
                    intent.putExtra(WebViewActivity.TITLE_INTENT_KEY, "奖励规则");
                    startActivity(intent);
                } else if (1 == messageType) {
                    //打开宝箱
                    String[] boxArr = mGoldMallInfo.getGoldBoxIds();
                    // Only the first id is claimed per tap; the claim's onFinish reloads the page,
                    // and a fresh tip can then lead to the next id. An empty or null array just
                    // hides the tip.
                    if (boxArr != null && boxArr.length > 0) {
                        openGoldBox(boxArr[0]);
                    } else {
                        goldTopTipTv.setVisibility(View.GONE);
                    }

                } else if (2 == messageType) {
                    //打开排行榜宝箱
                    String[] topArr = mGoldMallInfo.getGoldTopIds();
                    if (topArr != null && topArr.length > 0) {
                        String topRewardId = topArr[0];
                        // Claims the rank reward; on success the tip is hidden and a gold reward
                        // dialog is shown.
                        openGoldTop(topRewardId);
                    } else {
                        goldTopTipTv.setVisibility(View.GONE);
                    }
                } else if (3 == messageType) {
                    //金币加成奖励
                    String[] rewardArr = mGoldMallInfo.getGoldRewardIds();
                    if (rewardArr != null && rewardArr.length > 0) {
                        String rewardId = rewardArr[0];
                        // Claims the gold bonus reward for the first listed id.
                        openGoldReward(rewardId);
                    } else {
                        goldTopTipTv.setVisibility(View.GONE);
                    }
                } else if (4 == messageType) {
                    //打开交易底单奖励
                    String[] transactionArr = mGoldMallInfo.getGoldTransactionOrderBoxIds();
                    if (transactionArr != null && transactionArr.length > 0) {
                        String transactionId = transactionArr[0];
                        // Claims the transaction order reward for the first listed id.
                        openGoldTransactionReward(transactionId);
                    } else {
                        goldTopTipTv.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 当有推送过来时，点击此推送消息，就可以不用在专区中点击按钮，直接获取奖励了
     */
    private void initializePushCome() {
        // Reads the intent that started the activity; a new intent delivered to a running instance
        // is not examined here.
        Intent intent = getIntent();
        //判断是否有这个 key 可以由推送设置
        if (intent.hasExtra(PushReceiver.INTENT_KEY_GOLD_REWARD) && intent.hasExtra(PUSH_BOX_REWARD_ID_INTENT_KEY)) {
            //按推送类型直接领取奖励
            int pushType = intent.getIntExtra(PushReceiver.INTENT_KEY_GOLD_REWARD, -1);
            String goldRewardId = intent.getStringExtra(PUSH_BOX_REWARD_ID_INTENT_KEY);
            // The chosen claim method calls firstRefresh in onFinish, so the page still loads
            // after a push-driven claim once the request completes.
            if (pushType == PushReceiver.PUSH_TYPE_BOX) {
                openGoldBox(goldRewardId);
            } else if (pushType == PushReceiver.PUSH_TYPE_REWARD) {
                openGoldReward(goldRewardId);
            } else if (pushType == PushReceiver.PUSH_TYPE_TOP) {
                openGoldTop(goldRewardId);
            } else if (pushType == PushReceiver.PUSH_TYPE_TRANSCATION){
                openGoldTransactionReward(goldRewardId);
            }

        } else {
            //进入抢金专区刷新 界面
            firstRefresh();
        }
    }

    /**
     * 将抢金会专区的消息置为已读消息
     */
    private void readMessage(String messageId) {
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            toast(TipContants.network_disable);
        } else {
            RequestParams params = new RequestParams();
            // The message id is the only parameter sent.
            params.put("messageId", messageId);
            // The handler overrides nothing, so the response is left to
            // MyAsyncHttpResponseHandler's own handling and the screen is not reloaded.
            HttpClientUtil.post(this, HttpPorts.GOLD_READ_MESSAGE, params, new MyAsyncHttpResponseHandler(this, null) {
            });
        }
    }

    /**
     * 打开 回复宝箱
     */
    private void openGoldBox(String goldBoxId) {
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            toast(TipContants.network_disable);
        } else {
            RequestParams params = new RequestParams();
            params.put("goldBoxId", goldBoxId);
            // The text argument is a loading message for the handler while the box opens.
            HttpClientUtil.post(this, HttpPorts.OPEN_GOLD_BOX, params, new MyAsyncHttpResponseHandler(this, "正在打开宝箱...") {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    super.onSuccess(i, headers, bytes);
                    // The body is decoded with the platform default charset before parsing.
                    String content = new String(bytes);              //获取到返回的内容
                    int statusCode = getStatusCode(bytes);           //获取状态码
                    if (statusCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                        // Hides the tip at once on success; the reload in onFinish will show a new
                        // tip if the server sends one.
                        goldTopTipTv.setVisibility(View.GONE);

                        DataParse<RewardGold> parse = new DataParse<>(RewardGold.class);
                        RewardGold rewardGold = parse.getData(content);
                        //写出提示文字 回复单数+n
                        String contentTipTxt = "当前回复单数" + rewardGold.getReplyTotal() + "，还需" + rewardGold.getDistanceNext() + "个回复即可再次开启宝箱";

                        // The added reply count is turned into a string by prefixing "".
                        RewardDialog.showBoxRewardDialog(GoldMallActivity.this, "" + rewardGold.getAddReply(), contentTipTxt);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Only the base handler's failure handling runs; unlike the page load, no
                    // toast is shown here.
                    super.onFailure(i, headers, bytes, throwable);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    //请求完成之后，刷新界面
                    firstRefresh();
                }
            });
        }
    }

    /**
     * 打开 金币奖励
     */
    private void openGoldReward(String goldRewardId) {
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            toast(TipContants.network_disable);
        } else {
            RequestParams params = new RequestParams();
            // Sent under the goldRewardId key; each claim endpoint uses its own parameter name.
            params.put("goldRewardId", goldRewardId);
            HttpClientUtil.post(this, HttpPorts.OPEN_GOLD_REWARD, params, new MyAsyncHttpResponseHandler(this, "正在获取加成奖励...") {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    super.onSuccess(i, headers, bytes);
                    String content = new String(bytes);              //获取到返回的内容
                    int statusCode = getStatusCode(bytes);           //获取状态码
                    if (statusCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                        goldTopTipTv.setVisibility(View.GONE);

                        DataParse<RewardGold> parse = new DataParse<>(RewardGold.class);
                        RewardGold rewardGold = parse.getData(content);
                        //写出提示文字 金币+n
                        String contentTipTxt = "上周回复" + rewardGold.getPreWeekReply() + "单，获得金币加成奖励";
                        // Uses the gold reward dialog, as openGoldTop does, while box and
                        // transaction claims use the box reward dialog.
                        RewardDialog.showGoldReward(GoldMallActivity.this, rewardGold.getAddGold(), contentTipTxt);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(i, headers, bytes, throwable);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    //请求完成之后，刷新界面
                    firstRefresh();
                }
            });
        }
    }

    /**
     * 打开 交易底单
     */
    private void openGoldTransactionReward(String goldTransactionOrderBoxId) {
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            toast(TipContants.network_disable);
        } else {
            RequestParams params = new RequestParams();
            // The transaction order box id from the push or the message's first id.
            params.put("goldTransactionOrderBoxId", goldTransactionOrderBoxId);
            HttpClientUtil.post(this, HttpPorts.OPEN_TRANSACTION_ORDER, params, new MyAsyncHttpResponseHandler(this, "正在获取底单加成奖励...") {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    super.onSuccess(i, headers, bytes);
                    String content = new String(bytes);              //获取到返回的内容
                    int statusCode = getStatusCode(bytes);           //获取状态码
                    if (statusCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                        goldTopTipTv.setVisibility(View.GONE);

                        DataParse<RewardGold> parse = new DataParse<>(RewardGold.class);
                        RewardGold rewardGold = parse.getData(content);
                        //写出提示文字 回复+n
                        RewardDialog.showBoxRewardDialog(GoldMallActivity.this, rewardGold.getAddReply(), "");
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(i, headers, bytes, throwable);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    //请求完成之后，刷新界面
                    firstRefresh();
                }
            });
        }
    }

    /**
     * 打开 排行榜宝箱
     */
    private void openGoldTop(String goldTopId) {
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            toast(TipContants.network_disable);
        } else {
            RequestParams params = new RequestParams();
            // The rank reward id from the push or the message's first id.
            params.put("goldTopId", goldTopId);
            HttpClientUtil.post(this, HttpPorts.OPEN_GOLD_TOP, params, new MyAsyncHttpResponseHandler(this, "正在获取排行榜奖励...") {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    super.onSuccess(i, headers, bytes);
                    String content = new String(bytes);              //获取到返回的内容
                    int statusCode = getStatusCode(bytes);           //获取状态码
                    if (statusCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                        goldTopTipTv.setVisibility(View.GONE);

                        DataParse<RewardGold> parse = new DataParse<>(RewardGold.class);
                        RewardGold rewardGold = parse.getData(content);
                        //写出提示文字 金币+n
                        String contentTipTxt = "上周排名" + rewardGold.getPreWeekTop() + "，获得额外金币奖励";
                        RewardDialog.showGoldReward(GoldMallActivity.this, rewardGold.getAddGold(), contentTipTxt);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(i, headers, bytes, throwable);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    //请求完成之后，刷新界面
                    firstRefresh();
                }
            });
        }
    }

    /**
     * 点击本周排行按钮，进入本周排行
     */
    private void requestGoldWeekRank() {
        // Shared by the week rank tile and the rank button; 0 is sent under the rank screen's week
        // type key.
        Intent intent = new Intent(this, GoldThisWeekRankActivity.class);
        intent.putExtra(GoldThisWeekRankActivity.WEEK_TYPE_INTENT_KEY, 0);
        startActivity(intent);
    }

    /**
     * 获取兑换档位
     *
     * @param changeId
     */
    private void requestGiftExchangePage(final int giftExchangeType, final String changeId) {
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            // Uses ToastUtil directly rather than the activity's toast helper; the effect is a
            // short toast either way.
            ToastUtil.showToastShort(this, TipContants.network_disable);
        } else {
            RequestParams params = new RequestParams();
            // Only the rule id goes to the server; the exchange type stays local and is forwarded
            // to the next screen.
            params.put("changeId", changeId);
            HttpClientUtil.post(this, HttpPorts.GOLD_CHANGE_INFO, params, new MyAsyncHttpResponseHandler(this, "数据加载中...") {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    super.onSuccess(i, headers, bytes);
                    String content = new String(bytes);
                    int statusCode = getStatusCode(content);
                    if (statusCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                        DataParse<GoldGiftExchangeInfo> parse = new DataParse<>(GoldGiftExchangeInfo.class);
                        GoldGiftExchangeInfo goldGiftExchangeInfo = parse.getData(content);
                        // The rule id is copied into the parsed info so GiftExchangeActivity
                        // receives it along with the exchange tiers.
                        goldGiftExchangeInfo.setExchangeId(changeId);

                        //跳转
                        Intent intent = new Intent(GoldMallActivity.this, GiftExchangeActivity.class);
                        // The type tells GiftExchangeActivity which of the three exchange kinds it
                        // is showing.
                        intent.putExtra(GiftExchangeActivity.EXCHANGE_TYPE_INTENT_KEY, giftExchangeType);
                        intent.putExtra(GiftExchangeActivity.EXCHANGE_INFO_INTENT_KEY, goldGiftExchangeInfo);
                        // Only a success status opens the screen; any other status ends without a
                        // message.
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(i, headers, bytes, throwable);
                    // Network or server failure is reported with a short toast; nothing else
                    // changes on screen.
                    ToastUtil.showToastShort(GoldMallActivity.this, TipContants.network_or_server_disable);
                }
            });
        }
    }

    /**
     * 点击获取奖励规则网页，此接口是获取网页的。
     */
    private void requestGoldRewardRule() {
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            ToastUtil.showToastShort(this, TipContants.network_disable);
        } else {
            RequestParams params = new RequestParams();
            // Sent with no parameters; the response holds the rule page address under desRulePage.
            HttpClientUtil.post(this, HttpPorts.GOLD_LOOK_RULE, params, new MyAsyncHttpResponseHandler(this, "数据加载中...") {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    super.onSuccess(i, headers, bytes);
                    String content = new String(bytes);
                    int statusCode = getStatusCode(content);
                    if (statusCode == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // optString does not throw for a missing key, so only malformed JSON
                            // reaches the catch below.
                            String pageUrl = jsonObject.optString("desRulePage");
                            Intent intent = new Intent(GoldMallActivity.this, WebViewActivity.class);
                            intent.putExtra(WebViewActivity.URL_INTENT_KEY, pageUrl);
                            intent.putExtra(WebViewActivity.TITLE_INTENT_KEY, "奖励规则");
                            startActivity(intent);
                        } catch (Exception e) {
                            // Any exception while parsing or starting the web screen shows a
                            // server data error toast instead of crashing.
                            ToastUtil.showToastShort(GoldMallActivity.this, "服务器数据返回异常");
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    super.onFailure(i, headers, bytes, throwable);
                    // Failure toast matches the one in requestGiftExchangePage.
                    ToastUtil.showToastShort(GoldMallActivity.this, TipContants.network_or_server_disable);
                }
            });
        }
    }

}
