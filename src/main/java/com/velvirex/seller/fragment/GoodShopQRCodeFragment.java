/*
 * Shows a QR code for the seller's shop and lets the user save it as an image or share it.
 * initialize reads the seller id from preferences, builds mUrl with ShareUtil.getTitleUrl, and
 * binds a QRCodeController to a QRCodeView built around this fragment. The fragment exposes mUrl
 * through getData, and Update places a drawable into imageView1. Generation runs only once per
 * instance, the first time the page is visible after its view exists. A tap or long press opens a
 * two-item dialog. Saving and sharing both go through saveImage, and sharing then passes the saved
 * file's path on.
 */
package com.velvirex.seller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvirex.seller.R;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.ShareUtil;
import com.velvirex.seller.util.qrcode.QRCodeController;
import com.velvirex.seller.util.qrcode.QRCodeView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import la.velvirex.baibulibrary.util.PreferenceUtils;

public class GoodShopQRCodeFragment extends BaseFragment {
    /**
     * Set in onAttach, with a fallback to getActivity() in initialize. It is the context used for
     * preferences, the dialog, the media-scan broadcast and sharing.
     */
    private Activity mContext;
    private View rootView;
    private TextView growingQRCodeTv;
    private LinearLayout shopQRCodeLayout;
    QRCodeView qrcvodeView;

    public static GoodShopQRCodeFragment newInstance() {
        GoodShopQRCodeFragment f = new GoodShopQRCodeFragment();

        return f;
    }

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
        // Reuses the view built on the first call, detaching it from any old parent, because a
        // View can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) parent.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.activity_qrcode_shop, null);

            initialize();
            initializeViews();
            initializeListeners();
            setUserVisibleHint(getUserVisibleHint());
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Generation waits until the page is shown and its view exists. isFirstLoad limits it
        // to once per instance. A hint that arrives before the view is built leaves isFirstLoad
        // set, and onCreateView passes the hint on again.
        if (isVisibleToUser && rootView != null) {
            if (isFirstLoad) {
                isFirstLoad = false;
                // Both calls use the controller created in initialize. Within onCreateView,
                // initialize runs right after rootView is assigned, so the rootView check also
                // means the controller exists.
                qrCodeController.askForUpdate();
                qrCodeController.generateAndDisplayQRcode();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    private String mUrl = "";
    QRCodeController qrCodeController = null;
    private boolean isFirstLoad = true;

    private void initialize() {
        if (mContext == null) {
            mContext = getActivity();
        }

        qrcvodeView = new QRCodeView(this);

        // If no seller id is stored, -1 is passed on to getTitleUrl.
        int sellerId = PreferenceUtils.getPrefInt(mContext, Contants.PRE_PARAM_SID, -1);
        mUrl = ShareUtil.getTitleUrl(0, sellerId, -1);

        // The same QRCodeView is passed to getController and then made the active view.
        qrCodeController = QRCodeController.getController(qrcvodeView);
        qrCodeController.setActiveView(qrcvodeView);

    }

    private void initializeViews() {
        growingQRCodeTv = (TextView) rootView.findViewById(R.id.growing_qrcode_tv);
        shopQRCodeLayout = (LinearLayout) rootView.findViewById(R.id.shop_qrcode_layout);


    }

    private void initializeListeners() {
        shopQRCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectDialog();
            }
        });

        shopQRCodeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                showSelectDialog();

                // Returning true consumes the long press, so releasing it does not also fire the
                // click listener.
                return true;
            }
        });
    }

    public void Update(BitmapDrawable bitdraw) {
        // Looks up the ImageView each time, so rootView must already be built.
        ImageView iv = (ImageView) rootView.findViewById(R.id.imageView1);
        iv.setImageDrawable(bitdraw);
    }

    public String getData() {
        return mUrl;
    }

    public String getHiddenData() {
        return "";
    }

    public String saveImage() {
        // A null bitmap, for example when no code has been generated yet, gives a toast and a null
        // return.
        Bitmap bm = qrCodeController.getQRCodeImage();

        String imageName = "";
        String saveQRCodeFloder;
        String filepath = null;

        if (bm == null) {
            toast("二维码生成失败！请重试！");
        } else {

            try {
                // The name is fixed, so each save overwrites the previous file.
                imageName = "my_velvirex_shop_qrcode.jpg";

                // 保存路径
                saveQRCodeFloder = Environment.getExternalStorageDirectory() + File.separator + "velvirex_images" + File.separator;

                File f = new File(saveQRCodeFloder);
                if (!f.exists()) {
                    f.mkdirs();
                }

                f = new File(f, imageName);
                FileOutputStream fOut;
                fOut = new FileOutputStream(f);
                try {
                    // The data is written in PNG format, for which the quality argument is
                    // ignored.
                    bm.compress(Bitmap.CompressFormat.PNG, 90, fOut);
                    fOut.flush();
                } finally {
                    // The finally block closes the stream even when compress or flush throws. That
                    // IOException is then caught below.
                    fOut.close();
                }

                filepath = f.getAbsolutePath();

                // Asks the media scanner to index the new file so that gallery apps list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(filepath));
                intent.setData(uri);
                mContext.sendBroadcast(intent);
            } catch (FileNotFoundException e) {
                toast("二维码生成失败！内存不可用！");
            } catch (IOException e) {
                toast("二维码生成失败！内存不可用！");
            }
        }

        // Absolute path on success, null on any failure. Both callers test for null before showing
        // a toast or sharing.
        return filepath;
    }

    private void shareImage() {
        String imagePath = saveImage();
        if (imagePath != null) {
            ShareUtil.initShareSDK(mContext, "true");
            ShareUtil.shareLocalImage(mContext, imagePath);

        }
    }

    private void showSelectDialog() {
        String arrs[] = new String[]{"保存二维码", "分享给小伙伴"};
        new MaterialDialog.Builder(mContext)
                .items(arrs)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // which is the index into arrs: 0 saves the image and 1 shares it.
                        if (which == 0) {
                            String imagePath = saveImage();
                            if (imagePath != null) {
                                toast("二维码已保存到" + imagePath);
                            }
                        } else if (1 == which) {
                            shareImage();
                        }
                    }
                })
                .show();
    }
}
