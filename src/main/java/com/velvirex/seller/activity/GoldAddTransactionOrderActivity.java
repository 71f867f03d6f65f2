/*
 * Builds a transaction record from attached images, a total quantity, a total amount and a linked
 * demand-and-reply pair, then uploads it as one multipart request. Images live in mList, with a
 * "+" placeholder entry at the end while there is room for more. Camera shots come back through
 * onActivityResult and multi-image picks through a registered broadcast receiver, and both feed
 * addImages, which rebuilds the list and the grid adapter. The linked pair comes from the
 * launching intent or from a search screen opened for a result, and setDemandReplyContent stores
 * it. Submitting runs sumbitData, then isFull, then a deferred sumbitOrder; on a success code the
 * parsed record is returned to the caller.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvirex.seller.R;
import com.velvirex.seller.adapter.AlbumGridAdapter;
import com.velvirex.seller.adapter.DetailImageAdapter;
import com.velvirex.seller.entity.AddAlbum;
import com.velvirex.seller.entity.DemandAndReplys;
import com.velvirex.seller.entity.TransactionOrders;
import com.velvirex.seller.http.HttpClientUploadUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.FileUploadAsyncTask;
import com.velvirex.seller.util.MyDialog;
import com.velvirex.seller.util.PictureLoader;
import com.velvirex.seller.util.TWActivity;
import com.velvirex.seller.util.chooseimage.BrowserLocalImageActivity;
import com.velvirex.seller.util.chooseimage.ImagesChooser;
import com.velvirex.seller.util.chooseimage.SelectImagesActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.util.AnimUtil;
import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.DateUtil;
import la.velvirex.baibulibrary.util.PhotoUtil;
import la.velvirex.baibulibrary.util.StringUtils;
import la.velvirex.baibulibrary.view.ListGridView;

import org.apache.http.Header;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 添加交易单据
 */
public class GoldAddTransactionOrderActivity extends TWActivity {

    /**
     * Static but reassigned: initialize overwrites it from the "picture_max" extra (default 10),
     * so the last value set is shared by every instance; addImages and selectImages both read it
     * as the image cap.
     */
    public static int MAX_IMAGE_NUMBER = 10;
    /**
     * Bundle key under which onSaveInstanceState writes the image paths and
     * initializeInstanceState reads them back.
     */
    private String TPOPICTURE = "transactionOrderImages";

    /**
     * 返回到上级界面返回数据的参数名 和 请求码
     */
    public static final String TRANSACTION_ORDER_INTENT_KEY = "transaction_order_intent_key";
    /**
     * Result code given to setResult after a successful upload, with the parsed record stored
     * under TRANSACTION_ORDER_INTENT_KEY.
     */
    public static final int TRANSACTION_ORDER_RESULT_CODE = 106;

    /**
     * If the launching intent carries a serializable pair under this key, initializeContent shows
     * it at once and hides the selector, so the user cannot pick a different one.
     */
    public static final String DEMAND_AND_REPLY_INTENT_KEY = "demand_and_reply_intent_key";

    private MaterialEditText numberEt;
    private MaterialEditText moneyEt;

    private ListGridView mImageGridView;
    private AlbumGridAdapter mDetailAdapter;
    /**
     * Grid data: TYPE_IMAGE entries in the order they were added, then the TYPE_PLUS placeholder
     * when it is present; the grid's positions index straight into this list.
     */
    private List<AddAlbum> mList;

    private RelativeLayout selectDemandLayout;

    //对应的需求和回复 内容
    public View demandReplysLayout;
    public ImageView img_demand_image;
    public TextView tv_many_image_tip;
    public TextView tv_time;
    public TextView tv_describe;
    public TextView tvPhoneAddress;
    public ListGridView listGridView;

    /**
     * Kept so that submission can relabel item 0 while it is in progress and onFinish can set the
     * label back.
     */
    private Menu titleMenu;
    /**
     * Absolute path of the file PhotoUtil.camera returned; onActivityResult adds it to the grid,
     * and onSaveInstanceState keeps it so a capture in progress survives the activity being
     * recreated.
     */
    private String cameraPath = null;

    /**
     * Set to true each time the camera is launched and to false when state is restored, because
     * the restored list already holds any camera path that was pending.
     */
    private boolean isNeedRestorePhoto = true;

    /**
     * 需要 传递的 数据
     */
    private DemandAndReplys mDemandAndReplys;

    /**
     * The call order matters: initialize creates mList before initializeViews builds the adapter
     * on it, and saved images are restored last because addImages needs the grid and adapter to
     * exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_add_transaction_order);
        initialize();
        initializeViews();
        initializeListeners();
        initializeContent();
        initializeInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        titleMenu = menu;
        // The single action item is identified later by its title text, not by an id.
        menu.add("提交").setTitle("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        int id = item.getItemId();
        CharSequence title = item.getTitle();
        // Matching on the title means that while the item reads "稍等" during an upload, a tap does
        // not equal "提交" and goes to super instead of submitting again.
        if ("提交".equals(title)) {
            sumbitData();
            handled = true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;

    }

    private void initialize() {
        // Overwrites the static cap before any image logic runs; with no extra it falls back to
        // 10.
        MAX_IMAGE_NUMBER = getIntent().getIntExtra("picture_max", 10);
        IntentFilter imageIntentFilter = new IntentFilter(SelectImagesActivity.IMAGE_SELECTED_ACTION);
        imageIntentFilter.setPriority(3);
        // Only broadcasters that hold Contants.BROADCAST_PERMISSION reach this receiver; priority
        // 3 places it within the order of an ordered broadcast. onDestroy unregisters it.
        registerReceiver(imageBroadcastReceiver, imageIntentFilter, Contants.BROADCAST_PERMISSION, null);

        mList = new ArrayList<>();
        // The list starts with just the placeholder, so the grid shows the add button before any
        // image is chosen.
        addPlusBtn();
    }

    private void initializeViews() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mImageGridView = (ListGridView) findViewById(R.id.gridViewFromMediaChooser2);

        mDetailAdapter = new AlbumGridAdapter(this, mList);
        mImageGridView.setAdapter(mDetailAdapter);

        numberEt = (MaterialEditText) findViewById(R.id.business_number_et);
        moneyEt = (MaterialEditText) findViewById(R.id.business_money_et);
        selectDemandLayout = (RelativeLayout) findViewById(R.id.select_demand_layout);

        setTextChange(numberEt, moneyEt);


        demandReplysLayout = findViewById(R.id.demand_replys_view_layout);
        // Stays hidden until setDemandReplyContent has a pair to display.
        demandReplysLayout.setVisibility(View.GONE);
        img_demand_image = (ImageView) demandReplysLayout.findViewById(R.id.demand_image);
        tv_many_image_tip = (TextView) demandReplysLayout.findViewById(R.id.many_image_tip_layout);
        tv_time = (TextView) demandReplysLayout.findViewById(R.id.tv_timeline);
        tv_describe = (TextView) demandReplysLayout.findViewById(R.id.tv_describe);
        tvPhoneAddress = (TextView) demandReplysLayout.findViewById(R.id.tv_phone_address);
        listGridView = (ListGridView) demandReplysLayout.findViewById(R.id.gridViewFromMediaChooser);

    }


    private void initializeListeners() {

        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the placeholder opens the source chooser; a tap on an image opens the
                // preview at the same index, which lines up because the placeholder is last.
                AddAlbum product = mList.get(position);
                if (AddAlbum.TYPE_PLUS == product.getType()) {
                    selectDialog();
                } else {
                    previewImages(position);
                }
            }
        });
        mImageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AddAlbum product = mList.get(position);
                // Only real images respond to a long press; returning false for the placeholder
                // leaves the event unconsumed.
                if (AddAlbum.TYPE_IMAGE == product.getType()) {
                    showTipDelete(position);
                    return true;
                }
                return false;
            }
        });


        selectDemandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoldAddTransactionOrderActivity.this, GoldSearchTransactionOrderActivity.class);
                // Request code 101 is never checked in onActivityResult; the search screen's
                // answer is recognised there by SUCCESS_SELECT_RESULT_CODE and its extra.
                startActivityForResult(intent, 101);
            }
        });
    }

    private void initializeContent() {
        Intent intent = getIntent();
        // Without this extra the pair must be chosen through selectDemandLayout before isFull
        // allows a submit.
        if (intent.hasExtra(DEMAND_AND_REPLY_INTENT_KEY)) {
            selectDemandLayout.setVisibility(View.GONE);
            DemandAndReplys demandAndReplys = (DemandAndReplys) intent.getSerializableExtra(DEMAND_AND_REPLY_INTENT_KEY);
            setDemandReplyContent(demandAndReplys);
        }

    }


    /**
     * 系统回收之前保存已选图片
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The cast holds because countAlbum builds an ArrayList.
        ArrayList<String> imgList = (ArrayList) countAlbum();
        // Adds a camera path that was requested but is not yet in the grid, so it is restored
        // after recreation; the contains check keeps a path that was already added from appearing
        // twice.
        if (cameraPath != null && !imgList.contains(cameraPath)) {
            imgList.add(cameraPath);
        }
        outState.putStringArrayList(TPOPICTURE, imgList);
    }

    private void initializeInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Blocks onActivityResult from adding cameraPath a second time, since the saved list
            // already contains it.
            isNeedRestorePhoto = false;
            ArrayList<String> imgList = savedInstanceState.getStringArrayList(TPOPICTURE);
            // A missing or empty list leaves the grid with only its placeholder.
            if (imgList != null && imgList.size() > 0) {
                addImages(imgList);
            }
        }
    }


    /**
     * 添加 “+” 添加图片标识
     */
    private void addPlusBtn() {
        AddAlbum ap = new AddAlbum();
        ap.setType(AddAlbum.TYPE_PLUS);
        // Appends at the end, which keeps the placeholder after every image.
        mList.add(ap);
    }

    private void selectDialog() {
        CharSequence[] items = {"拍照", "多图选择"};
        new MaterialDialog.Builder(this)
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Item index 1 is multi-select and index 0 is the camera.
                        if (position == 1) {//多图选择
                            selectImages();
                        } else {//拍照
                            // Re-enables adding the camera photo when its result comes back, in
                            // case an earlier restore turned this off.
                            isNeedRestorePhoto = true;
                            File cemeraFile = PhotoUtil.camera(GoldAddTransactionOrderActivity.this);
                            // If PhotoUtil.camera returns null, cameraPath keeps whatever value it
                            // had before.
                            if (cemeraFile != null)
                                cameraPath = cemeraFile.getAbsolutePath();
                        }
                    }
                })
                .show();
    }


    //选择多张图片
    private void selectImages() {
        //初始化 更新 选择限制的图片数量
        ImagesChooser.setSelectionLimit(MAX_IMAGE_NUMBER - (mList.size() - 1));
        // The limit set above counts the placeholder out: with a cap of 10 and three images plus
        // the placeholder, 10 − (4 − 1) = 7 more may be picked. The chosen paths come back through
        // imageBroadcastReceiver, not as an activity result.
        Intent intent = new Intent(this, SelectImagesActivity.class);
        startActivity(intent);
    }


    /**
     * 刷新图片列表
     */
    private void addImages(List<String> filesPath) {
        // Copies the list so it can clear mList and rebuild it without the placeholder, then
        // appends the new paths in order.
        List<AddAlbum> tempAddProductList = new ArrayList<AddAlbum>();
        tempAddProductList.addAll(mList);
        mList.clear();

        for (AddAlbum addProduct : tempAddProductList) {
            if (addProduct.getType() == AddAlbum.TYPE_PLUS)
                continue;
            mList.add(addProduct);
        }

        // The placeholder is added back only while below the cap: with a cap of 10, eight images
        // plus two new ones gives a size of 10, which is not under 10, so no placeholder is added.
        // Paths past the cap are still added; only the placeholder is withheld.
        if (filesPath != null) {
            for (String filePath : filesPath) {
                AddAlbum ap = new AddAlbum();
                ap.setImgPath(filePath);
                ap.setType(AddAlbum.TYPE_IMAGE);
                mList.add(ap);
            }
        }

        // 刷新界面
        if (mList.size() < MAX_IMAGE_NUMBER)
            addPlusBtn();
        // Builds a new adapter over the same list rather than notifying the old one.
        mDetailAdapter = new AlbumGridAdapter(this, mList);
        mImageGridView.setAdapter(mDetailAdapter);
    }


    BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<String> filePathList = intent.getStringArrayListExtra(SelectImagesActivity.IMAGES_LIST_INTENT_KEY);
            // An empty selection changes nothing and leaves the editable state alone.
            if (filePathList.size() > 0) {
                setModifyEditable(true);
                addImages(filePathList);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initialize.
        unregisterReceiver(imageBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * 提示删除图片
     */
    private void showTipDelete(final int position) {
        MyDialog.showCustomDialog(this, "您确定删除该图片吗？", new MyDialog.DialogCallListener() {
            @Override
            public void cancelDialog() {

            }

            @Override
            public void confirmDialog() {
                // Ignores the placeholder even if it is somehow asked to be deleted.
                if (mList.get(position).getType() == AddAlbum.TYPE_PLUS)
                    return;
                // When the grid is full and has no placeholder, one is appended before the
                // removal; because it goes at the end, the index of the image being removed does
                // not shift. For example, ten images become nine images plus the placeholder.
                AddAlbum temp = mList.get(mList.size() - 1);
                if (temp.getType() != AddAlbum.TYPE_PLUS) {
                    addPlusBtn();
                }
                mList.remove(position);
                mDetailAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 预览已添加的图片
     */
    public void previewImages(int position) {
        ArrayList<String> filesPath = new ArrayList<>();
        // Collects only image paths; the clicked position still matches, because the placeholder
        // comes after all the images.
        for (AddAlbum addProduct : mList) {
            if (addProduct.getType() != AddAlbum.TYPE_PLUS)
                filesPath.add(addProduct.getImgPath());
        }

        Intent intent = new Intent(this, BrowserLocalImageActivity.class);
        intent.putExtra(BrowserLocalImageActivity.INTENT_IS_NEED_BOTTOM_LAYOUT_KEY, false);
        intent.putExtra(BrowserLocalImageActivity.INTENT_URL_KEY, filesPath);
        intent.putExtra(BrowserLocalImageActivity.INTENT_POSITION_KEY, position);
        intent.putExtra(BrowserLocalImageActivity.INTENT_TITLE_KEY, "图片预览");
        startActivity(intent);
    }


    /**
     * 获取已添加的图片路径列表
     */
    public List<String> countAlbum() {
        // Returns only TYPE_IMAGE paths, in grid order; saving state, validation and upload all
        // use this list.
        List<String> imgList = new ArrayList<String>();
        for (AddAlbum album : mList) {
            if (AddAlbum.TYPE_IMAGE == album.getType()) {
                imgList.add(album.getImgPath());
            }
        }
        return imgList;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is treated as a camera return; the photo is added only when cameraPath is
        // set and the restore flag allows it.
        if (resultCode == RESULT_OK) {
            if (cameraPath != null && isNeedRestorePhoto) {
                setModifyEditable(true);
                List<String> filePathList = new ArrayList<>();
                filePathList.add(cameraPath);
                addImages(filePathList);
            }
        } else if (resultCode == GoldSearchTransactionOrderActivity.SUCCESS_SELECT_RESULT_CODE && data.hasExtra(GoldSearchTransactionOrderActivity.SUCCESS_SELECT_INTENT_KEY)) {
            // The pair chosen on the search screen replaces any pair shown before.
            DemandAndReplys demandAndReplys = (DemandAndReplys) data.getSerializableExtra(GoldSearchTransactionOrderActivity.SUCCESS_SELECT_INTENT_KEY);
            setDemandReplyContent(demandAndReplys);
        }
    }

    /**
     * ----------------------------------------- 提交数据到服务器---------------------------
     */
    private void sumbitData() {
        final String businessNumber = numberEt.getText().toString();
        final String businessMoney = moneyEt.getText().toString();

        // isFull has already shown a toast and shaken the field at fault when it returns false.
        if (isFull(businessNumber, businessMoney)) {

            // isFull has checked that mDemandAndReplys is not null; the ids are turned into
            // strings so they can be sent as text parts.
            final String bdId = "" + mDemandAndReplys.getBuyerDemand().getId();
            final String rpId = "" + mDemandAndReplys.getReply().getId();

            if (!CheckNetUtil.isNetworkAvailable(this)) {
                toast(getString(R.string.network_disable));
            } else {
                // The new label also blocks a repeat submit, because onOptionsItemSelected only
                // submits when the title is "提交".
                titleMenu.getItem(0).setTitle("稍等");
                // The upload is prepared 50 ms later on this thread's looper, after the item has
                // been relabelled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sumbitOrder(businessNumber, businessMoney, bdId, rpId);
                    }
                }, 50);
            }
        }
    }

    public void sumbitOrder(String businessNumber, String businessMoney, String bdId, String rpId) {
        try {

            List<String> imgList = countAlbum(); // 获取需要上传的图片列表
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            Charset charset = Charset.forName("UTF-8");
            try {
                String urlKey = "transactionOrder";
                // Every image goes under the same part name, so the request carries a repeated
                // "transactionOrder" part with one entry per image.
                for (int i = 0; i < imgList.size(); i++) {
                    InputStreamBody isb = FileUploadAsyncTask.getInputStreamBody(imgList.get(i));
                    entity.addPart(urlKey, isb);
                }
                StringBody count = new StringBody(businessNumber, charset);
                StringBody amount = new StringBody(businessMoney, charset);
                StringBody bdIdBody = new StringBody(bdId, charset);
                StringBody rpIdBody = new StringBody(rpId, charset);

                entity.addPart("transactionCount", count);
                entity.addPart("transactionAmount", amount);
                entity.addPart("bdid", bdIdBody);
                entity.addPart("rpid", rpIdBody);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Errors thrown while starting the post reach the outer catch, which reports a missing
            // image or unusable storage.
            HttpClientUploadUtil.post(GoldAddTransactionOrderActivity.this,
                    HttpPorts.TRANSACTION_ORDER_ADD, entity,
                    new MyAsyncHttpResponseHandler(GoldAddTransactionOrderActivity.this, getString(R.string.data_sumbiting)) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            String response = new String(responseBody);
                            // Only the success code from the response body triggers the result and
                            // the closing of the screen; any other code does nothing more here.
                            int code = getStatusCode(responseBody);

                            if (code == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                                toast("上传成功！");
                                setModifyEditable(false);

                                // The record is read from the "transactionOrder" field of the JSON
                                // response and sent back to the caller.
                                TransactionOrders transactionOrders = new DataParse<>(TransactionOrders.class).getData(response, "transactionOrder");
                                Intent intent = new Intent();
                                intent.putExtra(TRANSACTION_ORDER_INTENT_KEY, transactionOrders);
                                setResult(TRANSACTION_ORDER_RESULT_CODE, intent);
                                // Leaves the screen with the result that was just set.
                                onBackPressed();

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            super.onFailure(statusCode, headers, responseBody, error);
                            toast(TipContants.network_or_server_disable);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after success or failure alike, so the label always returns to
                            // "提交" and submitting works again.
                            titleMenu.getItem(0).setTitle("提交");
                        }
                    }
            );


        } catch (Exception e) {
            e.printStackTrace();
            toast("图片不存在或者内存卡不可用！");
        }
    }

    /**
     * ------------------------------------ 提交数据检验  -------------------------------
     */
    private boolean isFull(String businessNumber, String businessMoney) {
        // Checks run in a fixed order and only the first failure is reported: with no images and
        // an empty amount, the user sees only the image message.
        boolean isFull = false;
        List<String> imgList = countAlbum(); // 获取需要上传的图片列表
        if (imgList == null || imgList.size() == 0) {
            toast("请添加底单图片！");
            AnimUtil.shake(this, mImageGridView);
        } else if (StringUtils.isEmpty(businessNumber)) {
            toast("总交易量不能为空！");
            AnimUtil.shake(this, numberEt);
        } else if (StringUtils.isEmpty(businessMoney)) {
            toast("总交易额不能为空！");
            AnimUtil.shake(this, moneyEt);
        } else if (mDemandAndReplys == null) {
            toast("请选择对应的需求！");
            AnimUtil.shake(this, selectDemandLayout);
        } else {
            isFull = true;
        }
        return isFull;
    }

    /**
     * 设置 需求和回复内容
     */
    public void setDemandReplyContent(final DemandAndReplys demandAndReplys) {
        // Stores the pair that submission will use, then fills the read-only preview.
        mDemandAndReplys = demandAndReplys;

        demandReplysLayout.setVisibility(View.VISIBLE);
        ((TextView) selectDemandLayout.findViewById(R.id.select_demand_tv)).setText("重新选择对应的需求");
        // Null and whitespace-only descriptions both show the placeholder text.
        if (demandAndReplys.getBuyerDemand().getSampleDescribe() == null || demandAndReplys.getBuyerDemand().getSampleDescribe().trim().length() == 0) {
            tv_describe.setText("暂无描述");
        } else {
            tv_describe.setText(demandAndReplys.getBuyerDemand().getSampleDescribe());
        }
        tv_time.setText(DateUtil.getCompareTime(demandAndReplys.getBuyerDemand().getCreateTime()));

        //图片类型只加载第一张图片
        List<String> imageUrls = demandAndReplys.getBuyerDemand().getUrls();
        // Only the first demand image is loaded; with three URLs the tip reads "3张图", while with a
        // single URL the tip is hidden.
        if (imageUrls != null && imageUrls.size() > 0) {
            if (imageUrls.size() > 1) {
                tv_many_image_tip.setText(imageUrls.size() + "张图");
                tv_many_image_tip.setVisibility(View.VISIBLE);
            } else {
                tv_many_image_tip.setVisibility(View.GONE);
            }
            PictureLoader.load(this, img_demand_image, imageUrls.get(0));
        } else {
            tv_many_image_tip.setVisibility(View.GONE);
            img_demand_image.setImageResource(R.drawable.default_no_img);
        }
        tvPhoneAddress.setText(demandAndReplys.getBuyerDemand().getAddress());

        // The reply's image URLs fill the second grid.
        List<String> imgUrls = demandAndReplys.getReply().getUrls();
        DetailImageAdapter detailImageAdapter = new DetailImageAdapter(this, imgUrls, true);
        listGridView.setAdapter(detailImageAdapter);

    }
}
