/*
 * Shows one seller product handed in through the launching intent as a serialized MyProduct,
 * together with an optional gallery, and lets the seller share, edit or delete it. initialize
 * reads the extras and registers a broadcast receiver, and onDestroy unregisters it. Views and
 * listeners are built only when the product is present. Deleting posts the product id, and on a
 * success status it broadcasts the returned gallery and the deleted id and then closes. The
 * receiver redraws the screen when a modified product and gallery arrive and closes it on a delete
 * broadcast. Scrolling fades in the toolbar colour and shifts the header image.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.adapter.ImagePagerAdapter;
import com.velvirex.seller.entity.MyProduct;
import com.velvirex.seller.entity.ProductGallery;
import com.velvirex.seller.http.HttpClientUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.ContentFormatUtil;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.MyDialog;
import com.velvirex.seller.util.ShareUtil;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.TWActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.DateUtil;
import la.velvirex.baibulibrary.view.InfoLinearLayout;
import la.velvirex.baibulibrary.view.TagView;
import la.velvirex.baibulibrary.view.autoscrollviewpager.CircleIndicator;

import org.apache.http.Header;

public class MyProductDetail extends TWActivity implements ObservableScrollViewCallbacks {

    /**
     * Intent extra key that carries the whole serialized MyProduct, not just an id, both into this
     * screen and on to the edit screen.
     */
    public static final String PRODUCT_ID = "product_id";

    /**
     * Optional extra key for the ProductGallery the product is shown under; the edit screen is
     * launched with the same key.
     */
    public static final String ADD_GALLERY_KEY = "add_gallery_key";


    private View mImageView;
    private View mToolbarView;
    private ObservableScrollView mScrollView;
    /**
     * Scroll distance in pixels over which the toolbar goes from fully transparent to fully
     * opaque.
     */
    private int mParallaxImageHeight;

    // 上面的幻灯片
    private RelativeLayout demandImageLayout;
    private ViewPager recommendViewPager;
    private CircleIndicator recommendCircleIndicator;

    private TextView browserNumber;
    private TextView uploadTime;
    private TextView selectGalleryTxt;

    private InfoLinearLayout productModelLayout;
    private InfoLinearLayout productStidLayout;
    private InfoLinearLayout productPriceLayout;
    private InfoLinearLayout productCatLayout;
    private InfoLinearLayout productIngrdLayout;
    private InfoLinearLayout productWeaveLayout;
    private InfoLinearLayout productYcLayout;
    private InfoLinearLayout productTextLayout;
    private InfoLinearLayout productDescribeLayout;
    private InfoLinearLayout productMarginWidth;
    private InfoLinearLayout productGramWeight;

    private RelativeLayout browserNumberLayout;
    private TagView tagContains;  // 产品标签

    private LinearLayout modifyLayout;
    private LinearLayout deleteLayout;


    /**
     * Set from the intent and later replaced by the receiver when a modified product is broadcast;
     * the edit screen always receives the current value.
     */
    private MyProduct myProduct;

    /**
     * Stays null when the intent has no gallery extra; the gallery label then keeps whatever text
     * the layout gives it.
     */
    private ProductGallery productGallery;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_product_detail);
        initialize();
        // initialize has already shown a toast and called onBackPressed; returning here stops
        // initializeProduct from dereferencing a null product. The receiver is registered either
        // way, so the unregister call in onDestroy still has a match.
        if (myProduct == null) {
            return;
        }
        initializeViews();
        initializeListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added by title only, so onOptionsItemSelected recognises it by comparing the
        // title rather than the id.
        menu.add("分享")
                .setTitle("分享").setIcon(R.drawable.ic_action_launch_share)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isClicked = true;
        int id = item.getItemId();
        // The share item is matched by its title. Any other item, including home, falls through to
        // the superclass, and its result is returned.
        if ("分享".equals(item.getTitle())) {
            ShareUtil.initShareSDK(this, "false");
            ShareUtil.share(this, 1, myProduct.getId());
        } else {
            if (id == android.R.id.home) {
                onBackPressed();
            }
            isClicked = super.onOptionsItemSelected(item);
        }
        return isClicked;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in initialize, which runs on every onCreate
        // before the null check.
        unregisterReceiver(updateBroadcastReceiver);
    }

    private void initialize() {
        myProduct = (MyProduct) getIntent().getSerializableExtra(PRODUCT_ID);
        if (myProduct == null) {
            toast("获取获取失败，请重新获取！");
            // onBackPressed does not end this method, so execution continues and the receiver
            // below is still registered.
            onBackPressed();
        }
        if (getIntent().hasExtra(ADD_GALLERY_KEY)) {
            productGallery = (ProductGallery) getIntent().getSerializableExtra(ADD_GALLERY_KEY);
        }
        // 管理产品相关操作 广播
        IntentFilter galleryUpdateIntentFilter = new IntentFilter();
        galleryUpdateIntentFilter.addAction(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED);
        // Passing the permission means only senders that hold it can deliver to this receiver.
        registerReceiver(updateBroadcastReceiver, galleryUpdateIntentFilter, Contants.BROADCAST_PERMISSION, null);
    }

    private void initializeViews() {
        // title bar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // title bar
        mImageView = findViewById(R.id.top_image_layout_item2);
        mToolbarView = findViewById(R.id.toolbar);
        // Alpha 0 makes the toolbar transparent at first; onScrollChanged raises it as the content
        // scrolls.
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.gold_mall_main_color)));

        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_gold_mall_image_height);

        demandImageLayout = (RelativeLayout) findViewById(R.id.demand_image_layout);
        recommendViewPager = (ViewPager) findViewById(R.id.image_view_pager);
        recommendCircleIndicator = (CircleIndicator) findViewById(R.id.recommend_indicator);
        browserNumber = (TextView) findViewById(R.id.browser_number);
        uploadTime = (TextView) findViewById(R.id.upload_time);
        selectGalleryTxt = (TextView) findViewById(R.id.select_gallery_tv);

        // 模特编号
        productModelLayout = (InfoLinearLayout) findViewById(R.id.product_model);
        // 样类 面料 OR 辅料
        productStidLayout = (InfoLinearLayout) findViewById(R.id.product_stid);
        // 价格
        productPriceLayout = (InfoLinearLayout) findViewById(R.id.product_price);
        // 品名
        productCatLayout = (InfoLinearLayout) findViewById(R.id.product_cat);
        // 成分比
        productIngrdLayout = (InfoLinearLayout) findViewById(R.id.product_ingrd);
        // 织法
        productWeaveLayout = (InfoLinearLayout) findViewById(R.id.product_weave);
        // 纱支
        productYcLayout = (InfoLinearLayout) findViewById(R.id.product_yc);
        // 织构
        productTextLayout = (InfoLinearLayout) findViewById(R.id.product_text);
        // 描述
        productDescribeLayout = (InfoLinearLayout) findViewById(R.id.product_describe);
        // 门幅
        productMarginWidth = (InfoLinearLayout) findViewById(R.id.product_margin_width);
        // 克重
        productGramWeight = (InfoLinearLayout) findViewById(R.id.product_gram_weight);

        // 查看浏览量
        browserNumberLayout = (RelativeLayout) findViewById(R.id.browser_number_layout);

        tagContains = (TagView) findViewById(R.id.tv_tag);

        modifyLayout = (LinearLayout) findViewById(R.id.product_edit_layout);
        deleteLayout = (LinearLayout) findViewById(R.id.product_delete_layout);

        // Runs last because it writes into every view field looked up above.
        initializeProduct();
    }

    private void initializeProduct() {
        List<String> imageUrls = myProduct.getUrls();

        // When there are no image URLs, the whole slideshow area is hidden instead of showing an
        // empty pager.
        if (imageUrls != null && imageUrls.size() > 0) {
            recommendViewPager.setAdapter(new ImagePagerAdapter(MyProductDetail.this, imageUrls).setInfiniteLoop(true));
            // The indicator is given the real image count, so it shows one dot per URL whatever
            // the looping adapter reports.
            recommendCircleIndicator.setViewPager(recommendViewPager, myProduct.getUrls().size());
            recommendViewPager.setCurrentItem(0);
        } else {
            demandImageLayout.setVisibility(View.GONE);
        }

        // The browse count is turned into a string before it goes to getTwoDecimal, and the result
        // is turned back into a string for display.
        browserNumber.setText(""+ StringUtils.getTwoDecimal(""+myProduct.getBrowseCount()));
        uploadTime.setText("" + DateUtil.getCompareTime(myProduct.getCreateTime()));

        if (productGallery != null) {
            // Builds the label as the gallery name followed by its status in parentheses, for
            // example "A(B)" for name A and status B.
            String galleryTxt = productGallery.getName()+"("+productGallery.getAlbumStatusTxt()+")";
            selectGalleryTxt.setText(galleryTxt);
        }

        // 模特编号
        productModelLayout.setText("" + myProduct.getModel());
        // 样类 面料 OR 辅料
        productStidLayout.setText((myProduct.getSampleTypeId() == 1) ? "面料" : "辅料");
        // 价格
        productPriceLayout.setText(ContentFormatUtil.formatPrice(myProduct.getPrice()));
        // 品名
        productCatLayout.setText(myProduct.getKeyword());
        // 成分比
        productIngrdLayout.setText(myProduct.getIngredient());
        // 织法
        productWeaveLayout.setText(myProduct.getWeave());
        // 纱支
        productYcLayout.setText(myProduct.getYarnCount());
        // 织构
        productTextLayout.setText(myProduct.getTexture());
        // 描述
        productDescribeLayout.setText(myProduct.getProductDescribe());
        // 门幅
        productMarginWidth.setText(myProduct.getMarginWidth());
        // 克重
        productGramWeight.setText(myProduct.getGramWeight());

        // 添加产品标签
        addTags(myProduct.getTags());

    }

    // 设置标签
    private void addTags(List<String> tags) {
        // A null list leaves the current tags as they are. Otherwise the old tags are cleared
        // first, so a refresh from the receiver does not add the same tags twice.
        if (tags != null) {
            tagContains.removeAllTag();
            for (String tag : tags) {
                tagContains.addTag(tag, 0);
            }
        }
    }

    private void initializeListeners() {

        modifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent modifyProduct = new Intent(MyProductDetail.this, ModifyMyProductActivity.class);
                // Sends the product as it stands now, which may already be the version replaced by
                // the receiver.
                modifyProduct.putExtra(PRODUCT_ID, myProduct);
                // productGallery may be null here, and the extra is then put with a null value.
                modifyProduct.putExtra(ADD_GALLERY_KEY, productGallery);
                startActivity(modifyProduct);

            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDelete();

            }
        });

        browserNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the raw count, unlike the header, which passes it through getTwoDecimal.
                toast("浏览量："+myProduct.getBrowseCount());
            }
        });

    }

    //弹出 提醒 是否删除产品
    private void showTipDelete() {
        // Only the confirm button starts the delete request; cancel just closes the dialog.
        MyDialog.showCustomDialog(this, "您确定删除该产品吗？", new MyDialog.DialogCallListener() {
            @Override
            public void cancelDialog() {
            }

            @Override
            public void confirmDialog() {
                deleteProduct();
            }
        });
    }

    private void deleteProduct() {
        // When offline, an alert is shown and no request is sent.
        if (!CheckNetUtil.isNetworkAvailable(this)) {
            showAppMsgAlert(getString(R.string.network_disable));
        } else {
            RequestParams params = new RequestParams();
            params.put("pid",myProduct.getId());  // 产品ID
            HttpClientUtil.post(this, HttpPorts.DELETE_PRODUCT, params, new MyAsyncHttpResponseHandler(this, getString(R.string.data_sumbiting)) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    String content = new String(responseBody);
                    // The status is read from the raw bytes and the message from the decoded
                    // string; the message is used only when the status is not a success.
                    int requestStatus = getStatusCode(responseBody);
                    String message = getStatusMessage(content);
                    if (requestStatus == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                        toast("成功删除产品!");

                        DataParse<ProductGallery> dataParse = new DataParse<ProductGallery>(ProductGallery.class);
                        // This local variable hides the productGallery field, which stays
                        // unchanged; the gallery is read from the "shopGallery" object in the
                        // response.
                        ProductGallery productGallery = dataParse.getData(content, "shopGallery");

                        // 更新相册
                        Intent galleryIntent = new Intent(Contants.BROADCAST_UPDATE_GALLERY_RELATED);
                        galleryIntent.putExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY, productGallery);
                        // The gallery is broadcast first so listeners can refresh it, then the
                        // product-list broadcast follows, and only after both does the screen
                        // finish.
                        sendBroadcast(galleryIntent, Contants.BROADCAST_PERMISSION);

                        // 更新相册中的产品列表
                        Intent updateProduct = new Intent(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED);
                        // This is the action and delete key this screen's own receiver handles by
                        // calling finish.
                        updateProduct.putExtra(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_DELETE_INTENT_KEY, myProduct.getId());
                        sendBroadcast(updateProduct, Contants.BROADCAST_PERMISSION);
                        finish();
                    } else {
                        toast(message);
                    }
                }
            });
        }
    }


    private void showAppMsgAlert(String noticeMsg) {
        CroutonShow.alert(this, noticeMsg,R.id.crouton_parent_my_product_detail);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reapplies the toolbar alpha and image offset for the restored scroll position, because
        // no scroll event fires during a restore.
        onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        final int baseColor = getResources().getColor(R.color.gold_mall_main_color);
        // Example: with an image height of 300 and scrollY 150, alpha is 0.5. At 300 or more it is
        // capped at 1.
        final float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        // Integer division moves the image at half the scroll speed; for example, scrollY 151
        // gives an offset of 75.
        ViewHelper.setTranslationY(mImageView, scrollY / 2);
    }

    /**
     * The interface requires this callback, but touch-down events need no handling here.
     */
    @Override
    public void onDownMotionEvent() {
    }

    /**
     * The interface requires this callback, but the toolbar depends only on scroll position, not
     * on gesture end.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }


    /**
     * 接收管理 产品的广播
     */
    BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED.equals(action)) {
                    if (intent.hasExtra(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_MODIFY_INTENT_KEY)) {
                        // The product is replaced at once, but the screen is redrawn only when the
                        // broadcast also carries a gallery; otherwise the new data appears only
                        // through the edit button.
                        myProduct = (MyProduct) intent.getSerializableExtra(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_MODIFY_INTENT_KEY);
                        if (intent.hasExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY)) {
                            // 展示时的相册 和修改时可能不同
                            productGallery = (ProductGallery) intent.getSerializableExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY);
                            initializeProduct();
                        }
                    } else if (intent.hasExtra(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_DELETE_INTENT_KEY)) {
                        // 删除了该产品
                        finish();
                    }
                }
            }
        }
    };

}
