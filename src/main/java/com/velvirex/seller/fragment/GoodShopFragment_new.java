/*
 * Shows the seller's shop page: a header with name, address, level, verified badge, background and
 * logo, above a three-tab pager of child fragments. Tapping the background or the logo sets
 * imageType and opens a dialog. The camera choice starts a capture activity and keeps the target
 * file in cameraPath. The album choice opens SelectImagesActivity and waits for its result
 * broadcast on imageBroadcastReceiver. Both routes end in uploadImage, which posts the file to the
 * background or logo endpoint and, on success, shows the returned URL and saves it in preferences
 * so initSellerInfo loads it next time.
 */
package com.velvirex.seller.fragment;

import com.velvirex.seller.http.HttpPorts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvirex.seller.R;
import com.velvirex.seller.entity.Seller;
import com.velvirex.seller.http.HttpClientUploadUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.TipContants;
import com.velvirex.seller.util.DataHelper;
import com.velvirex.seller.util.FileUploadAsyncTask;
import com.velvirex.seller.util.PictureLoader;
import com.velvirex.seller.util.ShareUtil;
import com.velvirex.seller.util.StringUtils;
import com.velvirex.seller.util.UmengUtil;
import com.velvirex.seller.util.chooseimage.ImagesChooser;
import com.velvirex.seller.util.chooseimage.SelectImagesActivity;

import java.io.File;
import java.util.List;

import la.velvirex.baibulibrary.util.LevelUtil;
import la.velvirex.baibulibrary.util.PhotoUtil;
import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.util.ToastUtil;
import la.velvirex.baibulibrary.view.PagerSlidingTabStrip;

import org.apache.http.Header;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.json.JSONObject;

/**
 * Keeps its view in curView across view recreation, so the header, pager and listeners are built
 * only once per fragment instance.
 */
public class GoodShopFragment_new extends BaseFragment {
    private Activity mContext;
    private View curView;
    private Seller mSeller;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private ImageView shopLogo, shopShareBtn, shopImageBg, shopLevel, shopAuthenIv;
    private TextView shopName, shopAddress;
    private RelativeLayout firstTipChangeShopBg;
    /**
     * Bundle key under which a pending camera file path is saved across recreation.
     */
    private String shopImages = "shopImages";
    /**
     * Absolute path of the file the camera was asked to write; it is non-null only between
     * starting a capture and onActivityResult.
     */
    private String cameraPath = null;
    /**
     * When false, onActivityResult skips the upload because initializeInstanceState has already
     * uploaded the restored photo.
     */
    private boolean isNeedRestorePhoto = true;
    /**
     * Read by both selectDialog and uploadImage, so it must be set before the dialog opens and
     * stay unchanged until the upload response arrives.
     */
    private int imageType = 0;// 0:bg,1:logo
    /**
     * Set to false while the album picker is open, so the pause caused by leaving for the picker
     * keeps the receiver registered; onReceive sets it back to true.
     */
    private boolean isCloseBroadcast = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached from its old container
        // before being handed back for reuse.
        if (curView != null) {
            if (curView.getParent() != null) ((ViewGroup) curView.getParent()).removeView(curView);
            return curView;
        } else {
            curView = getActivity().getLayoutInflater().inflate(R.layout.fragment_good_shop_new, null);
            // The order matters: initialize sets mContext and mSeller, which initSellerInfo
            // (inside initializeViews) needs; listeners need the found views; a restored upload
            // needs all of them.
            initialize();
            initializeViews();
            initializeListeners();
            initializeInstanceState(savedInstanceState);
            return curView;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {// 不在最前端界面显示
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here and in onPause.
            try {
                mContext.unregisterReceiver(imageBroadcastReceiver);
            } catch (Exception e) {
            }
        } else {// 重新显示到最前端中
            registerImageReceiver();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // When the album picker is open this is false, so the picker's broadcast can still
            // reach this fragment while it is paused.
            if (isCloseBroadcast) {
                mContext.unregisterReceiver(imageBroadcastReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {// 隐藏的界面不接收其他界面选的图
            registerImageReceiver();
        }
    }

    private void registerImageReceiver() {
        try {// 已注册的先注销，一次选图只上传一次
            mContext.unregisterReceiver(imageBroadcastReceiver);
        } catch (Exception e) {
        }
        IntentFilter imageIntentFilter = new IntentFilter(SelectImagesActivity.IMAGE_SELECTED_ACTION);
        // Only senders holding Contants.BROADCAST_PERMISSION can deliver the selected-image
        // broadcast.
        mContext.registerReceiver(imageBroadcastReceiver, imageIntentFilter, Contants.BROADCAST_PERMISSION, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Path and type are saved only while a capture is pending, so an ordinary recreation
        // triggers no upload.
        if (cameraPath != null) {
            outState.putString(shopImages, cameraPath);
            outState.putInt("imageType", imageType);
        }
    }

    private void initializeInstanceState(Bundle savedInstanceState) {
        // Any restored state turns off the upload in onActivityResult; the saved photo is uploaded
        // here instead, using the saved imageType to choose its target.
        if (savedInstanceState != null) {
            isNeedRestorePhoto = false;
            String shopImage = savedInstanceState.getString(shopImages);
            if (shopImage != null) {
                imageType = savedInstanceState.getInt("imageType");
                uploadImage(shopImage);
            }
        }
    }

    private void initialize() {
        if (mContext == null) {
            mContext = getActivity();
        }
        mSeller = DataHelper.getSeller();
    }

    private void initializeViews() {
        shopImageBg = (ImageView) curView.findViewById(R.id.good_shop_image_bg);
        shopLogo = (ImageView) curView.findViewById(R.id.iv_shop_icon);
        shopName = (TextView) curView.findViewById(R.id.shop_name_tv);
        shopLevel = (ImageView) curView.findViewById(R.id.shop_level);
        shopAddress = (TextView) curView.findViewById(R.id.shop_address_tv);
        shopShareBtn = (ImageView) curView.findViewById(R.id.share_shop_btn);
        shopAuthenIv = (ImageView) curView.findViewById(R.id.shop_verified);
        firstTipChangeShopBg = (RelativeLayout) curView.findViewById(R.id.first_change_shop_bg_tip_layout);

        initSellerInfo();

        // 初始化ViewPager
        tabs = (PagerSlidingTabStrip) curView.findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setIndicatorColorResource(R.color.white);
        tabs.setUnderlineColor(0);
        tabs.setDividerColor(0);

        pager = (ViewPager) curView.findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive, so switching tabs does not
        // rebuild the child fragments.
        pager.setOffscreenPageLimit(2);
        // Must follow pager.setAdapter, because the strip builds its tabs from the pager's
        // adapter.
        tabs.setViewPager(pager);
        // 默认第一列，高亮
        changeTabTextColor(0);
    }

    private void initializeListeners() {
        // 设置分享按钮
        shopShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtil.count(mContext, "shop_share");
                ShareUtil.initShareSDK(mContext, "false");
                ShareUtil.share(mContext, 0, -1);
            }
        });
        // 设置修改背景图
        shopImageBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtil.count(mContext, "shop_background");
                // Setting the type before opening the dialog is what sends the later upload to the
                // background endpoint.
                imageType = 0;
                selectDialog();
            }
        });
        // 设置修改头像
        shopLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtil.count(mContext, "shop_logo");
                imageType = 1;
                selectDialog();
            }
        });
        // 设置当前显示列
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeTabTextColor(position);
            }
        });

        //设置第一次提示去除事件
        firstTipChangeShopBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once cleared, the tip stays hidden, because initSellerInfo reads this preference
                // with a default of true.
                PreferenceUtils.setPrefBoolean(mContext, Contants.PRE_SHOP_BG_CHANGE_TIP, false);
                firstTipChangeShopBg.setVisibility(View.GONE);
            }
        });

        shopAuthenIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the saved verification status, so the badge updates if the preference
                // has changed since the page loaded.
                initializeAuthenStatus();
            }
        });
    }

    private void selectDialog() {
        final CharSequence[] items;
        String title;
        items = new CharSequence[]{"拍照", "从相册选择"};
        if (imageType == 0) {
            title = "更换店铺背景墙";
        } else {
            title = "更换店铺图标";
        }
        // init dialog
        new MaterialDialog.Builder(mContext).title(title).items(items).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                // Item 1 is the album and item 0 is the camera, matching the order of the items
                // array.
                if (which == 1) { // choose image from phone
                    isCloseBroadcast = false;
                    selectImages();
                } else {  // camera image
                    // Re-enabled because a restore earlier in this fragment's life may have left
                    // it false, which would block this capture's upload.
                    isNeedRestorePhoto = true;
                    File cameraFile = camera();
                    if (cameraFile != null) {
                        cameraPath = cameraFile.getAbsolutePath();
                    }
                }
            }
        }).show();
    }

    /**
     * Returns the file the camera should write into, or null when external storage is not mounted.
     */
    public File camera() {
        File f = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String name = PhotoUtil.callTime();// 用当前时间作为文件名
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "velvirex_camera" + File.separator);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                f = new File(dir, name + ".jpeg");
                // With EXTRA_OUTPUT set, the camera writes the full image to this file, and
                // onActivityResult uploads from the saved path rather than from the result intent.
                Uri u = Uri.fromFile(f);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                // Request code 2 is passed here, but onActivityResult does not branch on it.
                startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToastShort(mContext, "没有找到储存目录");
            }
        } else {
            ToastUtil.showToastShort(mContext, "没有储存卡");
        }
        return f;
    }

    private void selectImages() {
        // Only one image is allowed because onReceive uploads just the first path.
        ImagesChooser.setSelectionLimit(1);
        Intent intent = new Intent(mContext, SelectImagesActivity.class);
        startActivity(intent);
    }

    private void initSellerInfo() {
        // The name, address and level are filled only when a seller is cached; the images, tip and
        // badge are set either way.
        if (mSeller != null) {
            // 设置店铺名称
            shopName.setText(StringUtils.isEmpty(mSeller.getName()) ? "未填写" : mSeller.getName());
            // 设置店铺地址
            shopAddress.setText(contentStyle("地址", mSeller.getAddress()));
            // 设置等级
            int num = mSeller.getScore();
            shopLevel.setImageResource(LevelUtil.getLevel(num));
        }
        // 设置店铺头像，和背景图
        String shopBgImage = PreferenceUtils.getPrefString(mContext, Contants.PRE_SHOP_BG_URL, null);
        String shopLogoImage = PreferenceUtils.getPrefString(mContext, Contants.PRE_SHOP_LOGO_URL, null);
        // A stored literal "null" string is treated the same as a missing URL and shows the
        // default drawable.
        if (shopBgImage != null && !"null".equals(shopBgImage)) {
            PictureLoader.load(mContext, shopImageBg, shopBgImage, 1);
        } else {
            shopImageBg.setImageResource(R.drawable.default_shop_bg);
        }
        if (shopLogoImage != null && !"null".equals(shopLogoImage)) {
            PictureLoader.load(mContext, shopLogo, shopLogoImage, 1);
        } else {
            shopLogo.setImageResource(R.drawable.default_shop_logo);
        }

        //设置更换店铺背景图教程
        boolean isShowDeleteTip = PreferenceUtils.getPrefBoolean(mContext, Contants.PRE_SHOP_BG_CHANGE_TIP, true);
        if (isShowDeleteTip) {
            firstTipChangeShopBg.setVisibility(View.VISIBLE);
        }

        initializeAuthenStatus();
    }

    private void initializeAuthenStatus() {
        // Only status 1 shows the verified icon; the default -2 when unset, and any other value,
        // shows the unverified icon.
        if (PreferenceUtils.getPrefInt(mContext, Contants.PRE_SHOP_AUTHEN_STATUS, -2) == 1) {
            shopAuthenIv.setImageResource(R.drawable.shop_renzheng_icon);
        } else {
            shopAuthenIv.setImageResource(R.drawable.no_renzheng_icon);
        }
    }

    /**
     * Returns value unchanged; the title argument is not used here.
     */
    private String contentStyle(String title, String value) {
        return value;
    }

    private void changeTabTextColor(int position) {
        // Tab views are matched to pages by index in the strip's container, up to the adapter's
        // page count; the selected tab turns white and the others grey.
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = tabs.tabsContainer.getChildAt(i);
            if (v instanceof TextView && i == position) {
                ((TextView) v).setTextColor(Color.WHITE);
            } else {
                ((TextView) v).setTextColor(Color.parseColor("#CBCBCB"));
            }
        }
    }

    BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Restoring this flag lets the next onPause unregister the receiver again.
            isCloseBroadcast = true;
            List<String> filePathList = intent.getStringArrayListExtra(SelectImagesActivity.IMAGES_LIST_INTENT_KEY);
            if (filePathList.size() > 0) {
                uploadImage(filePathList.get(0));
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An upload needs all three: a successful capture, a pending path and no earlier upload
        // from restored state.
        if (resultCode == Activity.RESULT_OK && cameraPath != null && isNeedRestorePhoto) {
            uploadImage(cameraPath);
        }
        cameraPath = null;// 拍照已结束，恢复时不再上传
    }

    /**
     * Supplies three fixed tabs; the titles and getItem share the same position order.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final String[] TITLES = {"产品列表", "旺铺信息", "二维码"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the albums page and 1 the info page; any other position falls
            // through to the QR code page.
            if (position == 0) {
                return GoodShopAlbumsFragment.newInstance();
            } else {
                if (1 == position) {
                    return GoodShopInfoFragment.newInstance();
                } else {
                    return GoodShopQRCodeFragment.newInstance();
                }
            }
        }

    }

    private void uploadImage(String imagePath) {
        try {
            String uploadPort;
            String uploadFileParam;
            // The multipart part name matches the JSON field read on success, such as shopBgImage
            // for the background.
            if (imageType == 0) {// shop bg
                uploadPort = HttpPorts.UPDATE_SHOP_BG_IMAGE;
                uploadFileParam = "shopBgImage";
            } else { // shop logo
                uploadPort = HttpPorts.UPDATE_SHOP_LOGO_IMAGE;
                uploadFileParam = "shopLogoImage";
            }
            MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            InputStreamBody inputStreamBody;
            try {
                // If the file cannot be opened, a toast is shown and no request is sent.
                inputStreamBody = FileUploadAsyncTask.getInputStreamBody(imagePath);
                multipartEntity.addPart(uploadFileParam, inputStreamBody);
            } catch (Exception e) {
                e.printStackTrace();
                toast("图片不存在或者内存卡不可用！");
                return;
            }
            HttpClientUploadUtil.post(mContext, uploadPort, multipartEntity, new MyAsyncHttpResponseHandler(mContext, getString(R.string.data_sumbiting)) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    String content = new String(responseBody);
                    // Only the success status updates the image; other statuses leave the view and
                    // preferences unchanged here.
                    int status = getStatusCode(responseBody);
                    String msg = getStatusMessage(content);
                    try {
                        if (status == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                            JSONObject json = new JSONObject(content);
                            if (imageType == 0) {
                                String imageUrl = json.optString("shopBgImage");
                                PictureLoader.load(mContext, shopImageBg, imageUrl, 1);
                                // Saving the URL makes the new image show on the next
                                // initSellerInfo, not only in the current view.
                                PreferenceUtils.setPrefString(mContext, Contants.PRE_SHOP_BG_URL, imageUrl);
                            } else {
                                String imageUrl = json.optString("shopLogoImage");
                                PictureLoader.load(mContext, shopLogo, imageUrl, 1);
                                PreferenceUtils.setPrefString(mContext, Contants.PRE_SHOP_LOGO_URL, imageUrl);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    // Any HTTP or network failure gives the same generic toast, whatever the
                    // status code.
                    toast(TipContants.network_or_server_disable);
                }
            });
        } catch (Exception e) {
            // Catches failures while building or sending the request and shows the same toast as a
            // missing file.
            e.printStackTrace();
            toast("图片不存在或者内存卡不可用！");
        }
    }
}
