/*
 * Edits an existing product: the MyProduct passed in the intent fills the form fields, the tag row
 * and the image grid, and the edited values are then sent back as one multipart POST. New images
 * arrive from the camera through onActivityResult or from the multi-select screen through a
 * broadcast, and both paths go through addImages, which rebuilds mList and the grid adapter.
 * mList, tagList, cameraPath and mGalleryId are the state that the dialogs, listeners and submit
 * path share. initialize must run before initializeViews because the adapter, tags and gallery
 * label read what it sets up. On a successful update the server's product and gallery data are
 * broadcast and the screen closes.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.velvirex.seller.R;
import com.velvirex.seller.adapter.AlbumGridAdapter;
import com.velvirex.seller.entity.AddAlbum;
import com.velvirex.seller.entity.MyProduct;
import com.velvirex.seller.entity.ProductGallery;
import com.velvirex.seller.http.HttpClientUploadUtil;
import com.velvirex.seller.http.MyAsyncHttpResponseHandler;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.CroutonShow;
import com.velvirex.seller.util.DataParse;
import com.velvirex.seller.util.FileUploadAsyncTask;
import com.velvirex.seller.util.MyDialog;
import com.velvirex.seller.util.TWActivity;
import com.velvirex.seller.util.chooseimage.BrowserLocalImageActivity;
import com.velvirex.seller.util.chooseimage.ImagesChooser;
import com.velvirex.seller.util.chooseimage.SelectImagesActivity;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import la.velvirex.baibulibrary.util.AnimUtil;
import la.velvirex.baibulibrary.util.CheckNetUtil;
import la.velvirex.baibulibrary.util.PhotoUtil;
import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.util.StringUtils;
import la.velvirex.baibulibrary.view.AutoWrapLinearLayout;
import la.velvirex.baibulibrary.view.InfoLinearLayout;
import la.velvirex.baibulibrary.view.ListGridView;

import org.apache.http.Header;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * Screen for changing one product; the product and, optionally, its gallery come from intent
 * extras keyed by PRODUCT_ID and ADD_GALLERY_KEY.
 */
public class ModifyMyProductActivity extends TWActivity {

    /**
     * Adapter over mList; addImages replaces it with a new instance, so references to it must be
     * re-read after any image change.
     */
    private AlbumGridAdapter mDetailAdapter;
    public static final String PRODUCT_ID = "product_id";
    public static final String ADD_GALLERY_KEY = "add_gallery_key";
    /**
     * Gallery id that is sent as "galleryId"; it stays null unless a gallery came in the intent or
     * was picked through request 104.
     */
    private String mGalleryId;

    private ListGridView mImageGridView;
    private InfoLinearLayout productModelLayout;
    private InfoLinearLayout productPriceLayout;
    private InfoLinearLayout productCatLayout;
    private InfoLinearLayout productIngrdLayout;
    private InfoLinearLayout productWeaveLayout;
    private InfoLinearLayout productYcLayout;
    private InfoLinearLayout productTextureLayout;
    private InfoLinearLayout productDescLayout;
    private InfoLinearLayout productMarginWidth;
    private InfoLinearLayout productGramWeight;
    private TextView productStidLayout;
    private TextView productEcLayout;
    private AutoWrapLinearLayout tagContainer;
    private ImageView addTagIcon;
    private List<String> tagList;
    private Menu titleMenu;
    private TextView selectGalleryItem;
    private RelativeLayout selectGalleryLayout;


    /**
     * Bundle key under which onSaveInstanceState stores the image paths and
     * initializeInstanceState reads them back.
     */
    private String demandImages = "demandImages";
    /**
     * Grid model: image entries in display order plus, while there is room, one TYPE_PLUS entry
     * kept last, so grid positions of images match their index in the list.
     */
    private List<AddAlbum> mList;
    /**
     * Absolute path of the file most recently handed to the camera; it is kept in the saved state
     * so a photo taken while the activity was recreated is not lost.
     */
    private String cameraPath = null;
    /**
     * Cleared after a restore from saved state, because the restored list already holds
     * cameraPath; onActivityResult only adds the camera photo while this is true.
     */
    private boolean isNeedRestorePhoto = true;
    private MyProduct myProduct;
    private RelativeLayout firstDisplayDeletePhotoLayout;
    private ProductGallery productGallery;
    public static final int SELECT_GALLERY_ITEM_RESULT_CODE = 112;
    public static final String SELECT_GALLERY_KEY = "select_gallery_key";


    private AlertDialog dialog;
    /**
     * Static, so every instance sees the value last read from preferences in initialize, falling
     * back to 10.
     */
    public static int MAX_IMAGE_NUMBER =10;


    /**
     * Without a product, initialize has already started leaving the screen, and the early return
     * skips binding views that would read the null product.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_product);
        initialize();
        if (myProduct == null) {
            return;
        }
        initializeViews();
        initializeListeners();
        initializeInstanceState(savedInstanceState);
    }

    /**
     * The single text item added here is the one sumbitData and the response handler later rename
     * through getItem(0).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        titleMenu = menu;
        menu.add("提交")
                .setTitle("提交")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Matching by title means that while the item reads "稍等" during an upload, a tap falls through
     * to the else branch and does not start a second submit.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        final int id = item.getItemId();
        if ("提交".equals(item.getTitle())) {
            // 在item的点击事件处理代码
            sumbitData();
            consumed = true;
        } else {
            if (id == android.R.id.home) {
                onBackPressed();
            }
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Only TYPE_IMAGE paths are saved; cameraPath is appended when absent so that the photo being
     * taken is kept even if the activity is destroyed while the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<String> imgList = (ArrayList<String>) countAlbum();
        if (cameraPath != null && !imgList.contains(cameraPath)) {
            imgList.add(cameraPath);
        }
        outState.putStringArrayList(demandImages, imgList);
    }

    /**
     * Runs after initializeProduct, so clearing mList here replaces the product's loaded images
     * with the saved list rather than adding to it.
     */
    private void initializeInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // 是从拍照回来的时候，就不需要恢复了
            isNeedRestorePhoto = false;

            ArrayList<String> imgList = savedInstanceState.getStringArrayList(demandImages);
            if (imgList != null && imgList.size() > 0) {
                mList.clear();
                addImages(imgList);
            }

        }
    }

    /**
     * Reads the product and gallery extras, registers the image-selection receiver, and seeds
     * mList with the plus entry before any view exists.
     */
    private void initialize() {
        myProduct = (MyProduct) getIntent().getSerializableExtra(PRODUCT_ID);
        if (myProduct == null) {
            toast("获取产品失败，请重新刷新获取！");
            onBackPressed();
        }
        MAX_IMAGE_NUMBER = PreferenceUtils.getPrefInt(this, Contants.PRE_PICTURE_MAX, 10);
        // 创建意图过滤器
        IntentFilter imageIntentFilter = new IntentFilter(SelectImagesActivity.IMAGE_SELECTED_ACTION);
        // 注册接收者
        registerReceiver(imageBroadcastReceiver, imageIntentFilter, Contants.BROADCAST_PERMISSION, null);

        tagList = new ArrayList<>();
        mList = new ArrayList<>();
        addPlusBtn();
        if(getIntent().getSerializableExtra(ADD_GALLERY_KEY) != null){
            productGallery=(ProductGallery) getIntent().getSerializableExtra(ADD_GALLERY_KEY);
            mGalleryId = productGallery.getId();
        }

    }

    /**
     * Expects initialize to have filled mList and productGallery; initializeProduct here then adds
     * the product's tags and image URLs on top.
     */
    private void initializeViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mImageGridView = (ListGridView) findViewById(R.id.gridViewFromMediaChooser);
        mDetailAdapter = new AlbumGridAdapter(this, mList);
        mImageGridView.setAdapter(mDetailAdapter);

        productStidLayout = (TextView) findViewById(R.id.product_stid);
        productModelLayout = (InfoLinearLayout) findViewById(R.id.product_model);
        productPriceLayout = (InfoLinearLayout) findViewById(R.id.product_price);
        productCatLayout = (InfoLinearLayout) findViewById(R.id.product_cat);
        productIngrdLayout = (InfoLinearLayout) findViewById(R.id.product_ingrd);
        productWeaveLayout = (InfoLinearLayout) findViewById(R.id.product_weave);
        productYcLayout = (InfoLinearLayout) findViewById(R.id.product_yc);
        productTextureLayout = (InfoLinearLayout) findViewById(R.id.product_texture);
        productEcLayout = (TextView) findViewById(R.id.product_ec);
        productDescLayout = (InfoLinearLayout) findViewById(R.id.product_describe);
        productMarginWidth = (InfoLinearLayout) findViewById(R.id.product_margin_width);
        productGramWeight = (InfoLinearLayout) findViewById(R.id.product_gram_weight);
        selectGalleryLayout = (RelativeLayout) findViewById(R.id.select_gallery_layout);
        selectGalleryItem = (TextView) findViewById(R.id.select_gallery_tv);

        tagContainer = (AutoWrapLinearLayout) findViewById(R.id.tv_tag);

        initializeProduct();
        firstDisplayDeletePhotoLayout = (RelativeLayout) findViewById(R.id.first_add_image_tip_layout);
        setEditTextChange();
        // A non-null mGalleryId here means productGallery was set in initialize, so the label is
        // built from it as "name(status)".
        if(mGalleryId!=null){
            String galleryTxt=productGallery.getName()+"("+productGallery.getAlbumStatusTxt()+")";
            selectGalleryItem.setText(galleryTxt);

        }

    }

    /**
     * 实例化所有产品到界面中
     */
    private void initializeProduct() {
        // Sample type 1 shows "面料" and any other value shows "辅料"; if reading the type throws, the
        // field falls back to "面料".
        try {
            productStidLayout.setText(myProduct.getSampleTypeId() == 1 ? "面料" : "辅料");
        }catch (Exception e){
            productStidLayout.setText("面料");
        }
        productModelLayout.setText(myProduct.getModel());
        productCatLayout.setText(myProduct.getKeyword());
        productPriceLayout.setText(myProduct.getPrice());
        productIngrdLayout.setText(myProduct.getIngredient());
        productWeaveLayout.setText(myProduct.getWeave());
        productYcLayout.setText(myProduct.getYarnCount());
        productTextureLayout.setText(myProduct.getTexture());
        productDescLayout.setText(myProduct.getProductDescribe());
        productMarginWidth.setText(myProduct.getMarginWidth());
        productGramWeight.setText(myProduct.getGramWeight());
        // Elastic value 0 shows "没有弹力" and anything else "有弹力"; sumbitProduct maps these labels
        // back to "0" and "1".
        productEcLayout.setText(myProduct.getElastic() == 0 ? "没有弹力" : "有弹力");

        // Null tags still go through addTags with an empty list, so the "add tag" button always
        // appears first in the container.
        List<String> tags = myProduct.getTags();
        if (tags != null) {
            tagList.addAll(myProduct.getTags());
            addTags(tagList);
        } else {
            tagList = new ArrayList<>();
            addTags(tagList);
        }
        // Product URLs are added as images; addImages adds the plus entry after them only while
        // the total stays below MAX_IMAGE_NUMBER.
        addImages(myProduct.getUrls());
    }


    private void setEditTextChange() {
        // Hands every editable field to the inherited setTextChange; the category field appears
        // twice in the argument list.
        setTextChange(productModelLayout.getEditText(), productCatLayout.getEditText(),
                productCatLayout.getEditText(), productPriceLayout.getEditText(),
                productIngrdLayout.getEditText(), productWeaveLayout.getEditText(),
                productYcLayout.getEditText(), productTextureLayout.getEditText(),
                productDescLayout.getEditText(), productMarginWidth.getEditText(),
                productGramWeight.getEditText());
    }

    private void initializeListeners() {
        // The plus entry opens the camera or multi-select chooser; any other entry opens a preview
        // starting at that position, which works because the plus entry is always last.
        mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddAlbum product = mList.get(position);
                if (AddAlbum.TYPE_PLUS == product.getType()) {
                    selectDialog();
                } else {
                    previewImages(position);
                }
            }
        });


        // Returning false for the plus entry leaves the long press unconsumed; only image entries
        // ask for deletion.
        mImageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AddAlbum product = mList.get(position);
                if (AddAlbum.TYPE_IMAGE == product.getType()) {
                    showTipDelete(position);
                    return true;
                }
                return false;
            }
        });

        productStidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTypeDialog();
            }
        });

        productEcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEcDialog();
            }
        });

        // Tapping the tip stores false under PRE_LONG_CLICK_DELETE_IMAGE, so showFirstDeleteTip
        // stops showing it on later additions.
        firstDisplayDeletePhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceUtils.setPrefBoolean(ModifyMyProductActivity.this, Contants.PRE_LONG_CLICK_DELETE_IMAGE, false);
                firstDisplayDeletePhotoLayout.setVisibility(View.GONE);
            }
        });

        // Request 104 expects GalleryListActivity to answer with SELECT_GALLERY_ITEM_RESULT_CODE
        // and SELECT_GALLERY_KEY, which onActivityResult handles.
        selectGalleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModifyMyProductActivity.this, GalleryListActivity.class);
                startActivityForResult(intent, 104);
            }
        });

    }

    /**
     * The tip defaults to shown until the user dismisses it once; it is called only after images
     * are added.
     */
    private void showFirstDeleteTip() {
        boolean isShowDeleteTip = PreferenceUtils.getPrefBoolean(this, Contants.PRE_LONG_CLICK_DELETE_IMAGE, true);
        if (isShowDeleteTip) {
            firstDisplayDeletePhotoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The chosen label is stored as text, and sumbitProduct turns "面料" into stid 1 and anything
     * else into 2.
     */
    private void showTypeDialog() {
        final String arrs[] = {"面料", "辅料"};
        new MaterialDialog.Builder(this)
                .items(arrs)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        productStidLayout.setText(arrs[which]);
                        setModifyEditable(true);
                    }
                })
                .show();
    }

    private void showEcDialog() {
        final String arrs[] = {"没有弹力", "有弹力"};
        new MaterialDialog.Builder(this)
                .items(arrs)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        productEcLayout.setText(arrs[which]);
                        setModifyEditable(true);
                    }
                })
                .show();
    }

    /**
     * 点击加号
     */
    private void addPlusBtn() {
        // addImages calls this only after appending all images, so the plus entry stays last.
        AddAlbum ap = new AddAlbum();
        // 0 为加号类型
        ap.setType(AddAlbum.TYPE_PLUS);
        mList.add(ap);
    }

    // 创建一个线性布局用来存置动态显示的标签
    private void addTags(List<String> tags) {
        if (tags == null)
            return;
        // 添加"添加标签"的标签
        addTagToContainer(tagAddView());
        for (String tag : tags) {
            addTagToContainer(tagView(tag));
        }
    }

    private void addTagToContainer(View view) {
        tagContainer.addView(view);
    }

    private LinearLayout tagAddView() {
        LayoutInflater mLayoutInflater = getLayoutInflater();
        LinearLayout addLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.tag_add, tagContainer, false);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag limit comes from PRE_KEY_MAX, default 5; with 4 tags the dialog opens,
                // with 5 the user only gets the limit message.
                int keyMax = PreferenceUtils.getPrefInt(ModifyMyProductActivity.this, Contants.PRE_KEY_MAX, 5);
                if (keyMax > tagList.size()) {
                    addTagsDialog();
                } else {
                    toast("您最多只能添加" + keyMax + "个标签！");
                }

            }
        });
        return addLayout;
    }

    /**
     * The click handler reads the tag text from the view itself, so the delete dialog names the
     * tag as displayed.
     */
    private TextView tagView(String tagTxt) {
        LayoutInflater mLayoutInflater = getLayoutInflater();
        TextView tagView = (TextView) mLayoutInflater.inflate(R.layout.tag_layout, tagContainer, false);
        tagView.setText(tagTxt);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tagName = ((TextView) view).getText().toString();
                isDeleteTagInDialog((TextView) view, tagName);
            }
        });
        return tagView;
    }

    /**
     * 标签添加
     */
    public void addTagsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout layout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.tag_add_dialog, null);
        builder.setView(layout);
        final EditText tag_et = (EditText) layout.findViewById(R.id.tag_et);
        builder.setTitle("添加标签");

        builder.setPositiveButton("添加", new DialogInterface.OnClickListener() {
            //添加
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String tagTxt = tag_et.getText().toString();
                addTagInDialog(tagTxt);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            //取消
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog = builder.create();
        dialog.show();

    }

    /**
     * Empty input and exact duplicates are rejected with a toast; otherwise the tag goes into both
     * tagList and the container, keeping the two in step.
     */
    private void addTagInDialog(String tag) {
        if (StringUtils.isEmpty(tag)) {
            toast("你还没有输入标签");
        } else if (tagList.contains(tag)) {
            toast("该标签已经添加过了");
        } else {
            setModifyEditable(true);
            tagList.add(tag);
            addTagToContainer(tagView(tag));
        }
    }

    /**
     * Confirming removes the first equal string from tagList and this exact view from the
     * container, so both stay in step.
     */
    private void isDeleteTagInDialog(final TextView tagTv, final String tag) {
        MyDialog.showCustomDialog(this, "是否要删除【" + tag + "】标签？", new MyDialog.DialogCallListener() {
            @Override
            public void cancelDialog() {
            }

            @Override
            public void confirmDialog() {
                tagList.remove(tag);
                tagContainer.removeView(tagTv);
            }
        });
    }

    /**
     * Index 1 is multi-select; index 0 opens the camera and sets isNeedRestorePhoto so the result
     * is accepted in onActivityResult.
     */
    private void selectDialog() {
        final CharSequence[] items = {"拍照", "多图选择"};
        new MaterialDialog.Builder(this)
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which == 1) {
                            selectImages();
                        } else {
                            isNeedRestorePhoto = true;
                            File cameraFile = PhotoUtil.camera(ModifyMyProductActivity.this);
                            // If PhotoUtil.camera returns null, cameraPath keeps whatever value it
                            // had before.
                            if (cameraFile != null) {
                                cameraPath = cameraFile.getAbsolutePath();
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * The limit is the free space, counting the plus entry as one slot: with 7 images and the
     * plus, mList has 8 entries and 10 - 7 = 3 more images may be picked.
     */
    private void selectImages() {
        // Results come back through imageBroadcastReceiver, not onActivityResult, because the
        // chooser is started with startActivity.
        ImagesChooser.setSelectionLimit(MAX_IMAGE_NUMBER -(mList.size() - 1));
        Intent intent = new Intent(this, SelectImagesActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds mList as existing images, then the new paths, then the plus entry while under the
     * limit: 9 images get a plus (10 entries), 10 images get none.
     */
    private void addImages(List<String> filesPath) {
        List<AddAlbum> tempAddProductList = new ArrayList<>();
        tempAddProductList.addAll(mList);
        mList.clear();
        for (AddAlbum addProduct : tempAddProductList) {
            if (addProduct.getType() != AddAlbum.TYPE_PLUS) {
                mList.add(addProduct);
            }
        }
        if (filesPath != null) {
            for (String filePath : filesPath) {
                AddAlbum ap = new AddAlbum();
                ap.setImgPath(filePath);
                // 1 为图片类型
                ap.setType(AddAlbum.TYPE_IMAGE);
                mList.add(ap);
            }
        }
        if (mList.size() < MAX_IMAGE_NUMBER) {
            addPlusBtn();
        }

        // A fresh adapter is set on every call instead of notifying the old one, so mDetailAdapter
        // always points at the adapter currently in the grid.
        mDetailAdapter = new AlbumGridAdapter(this, mList);
        mImageGridView.setAdapter(mDetailAdapter);
    }

    /**
     * Receives the paths chosen in SelectImagesActivity; an empty list leaves the grid and the tip
     * untouched.
     */
    BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<String> filePathList = intent.getStringArrayListExtra(SelectImagesActivity.IMAGES_LIST_INTENT_KEY);
            if (filePathList.size() > 0) {
                setModifyEditable(true);
                addImages(filePathList);
                showFirstDeleteTip();
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(imageBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Removal is guarded against the plus entry, and the list is changed in place and the current
     * adapter notified.
     */
    private void showTipDelete(final int position) {
        MyDialog.showCustomDialog(this, "您确定删除该图片吗？", new MyDialog.DialogCallListener() {
            @Override
            public void cancelDialog() {

            }

            @Override
            public void confirmDialog() {
                if (mList.get(position).getType() != AddAlbum.TYPE_PLUS) {
                    // When the grid is full and has no plus entry, one is appended before
                    // removing; since it goes at the end, position still points at the chosen
                    // image. Example: 10 images, delete index 3, result is 9 images plus the plus
                    // entry.
                    if (mList.get(mList.size() - 1).getType() != AddAlbum.TYPE_PLUS) {
                        addPlusBtn();
                    }
                    mList.remove(position);
                    mDetailAdapter.notifyDataSetChanged();

                }
            }
        });

    }


    /**
     * 预览，说明大图
     *
     * @param position
     */
    public void previewImages(int position) {
        ArrayList<String> filesPath = new ArrayList<>();
        for (AddAlbum addProduct : mList) {
            if (addProduct.getType() != AddAlbum.TYPE_PLUS) {
                filesPath.add(addProduct.getImgPath());
            }
        }
        Intent intent = new Intent(this,
                BrowserLocalImageActivity.class);
        intent.putExtra(BrowserLocalImageActivity.INTENT_IS_NEED_BOTTOM_LAYOUT_KEY, false);
        intent.putExtra(BrowserLocalImageActivity.INTENT_URL_KEY, filesPath);
        intent.putExtra(BrowserLocalImageActivity.INTENT_POSITION_KEY, position);
        intent.putExtra(BrowserLocalImageActivity.INTENT_TITLE_KEY, "图片预览");
        startActivity(intent);
    }

    /**
     * 提交数据
     */
    private void sumbitData() {

        final String productStid = productStidLayout.getText().toString();
        final String productModel = productModelLayout.getText();
        final String productPrice = productPriceLayout.getText();
        final String productCat = productCatLayout.getText();
        final String productIngrd = productIngrdLayout.getText();
        final String productWeave = productWeaveLayout.getText();
        final String productYc = productYcLayout.getText();
        final String productTexture = productTextureLayout.getText();
        final String productEc = productEcLayout.getText().toString();
        final String productDesc = productDescLayout.getText();
        final String productMWidth = productMarginWidth.getText();
        final String productGWeight = productGramWeight.getText();

        if (isFull(productModel, productPrice, productCat, productDesc)) {
            if (!CheckNetUtil.isNetworkAvailable(this)) {
                showAppMsg(getString(R.string.network_disable));
            } else {
                // Renaming the item is what blocks repeat submits in onOptionsItemSelected until
                // onFinish or the error path sets "提交" again.
                titleMenu.getItem(0).setTitle("稍等");
                Handler handler = new Handler();
                // The upload is posted 50 ms later on this thread's handler, so this method
                // returns and the title change happens before sumbitProduct builds the request.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sumbitProduct(productStid, productModel, productPrice, productCat, productIngrd,
                                productWeave, productYc, productTexture, productEc, productDesc,
                                productMWidth, productGWeight);
                    }
                }, 50);

            }
        }

    }

    /**
     * 具体提交
     *
     * @param productStid
     * @param productModel
     * @param productPrice
     * @param productCat
     * @param productIngrd
     * @param productWeave
     * @param productYc
     * @param productTexture
     * @param productEc
     * @param productDesc
     * @param productMWidth
     * @param productGWeight
     */
    public void sumbitProduct(String productStid, String productModel, String productPrice, String productCat, String productIngrd,
                             String productWeave, String productYc, String productTexture, String productEc, String productDesc,
                             String productMWidth, String productGWeight) {
        try {
            List<String> imgList = countAlbum();


            MultipartEntity multipartEntity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);

            Charset UTF8 = Charset.forName("UTF-8");
            try {
                StringBuffer oldImgList = new StringBuffer();
                for (int i = 0; i < imgList.size(); i++) {
                    String imgName = imgList.get(i);
                    if (imgName.startsWith("http://")) {
                        oldImgList.append(imgName);
                        oldImgList.append(";");
                    } else {
                        InputStreamBody body = FileUploadAsyncTask.getInputStreamBody(imgList.get(i));
                        multipartEntity.addPart("fs", body);
                    }
                }
                StringBody oldKF = new StringBody(oldImgList.toString(), UTF8);
                multipartEntity.addPart("kf", oldKF);
                // The product id is converted to text by concatenating it with an empty string.
                StringBody idS = new StringBody("" + myProduct.getId(), UTF8);
                multipartEntity.addPart("pid", idS);
                StringBody stidS = new StringBody("面料".equals(productStid) ? "1" : "2", UTF8);
                multipartEntity.addPart("stid", stidS);
                StringBody modelS = new StringBody(productModel, UTF8);
                multipartEntity.addPart("model", modelS);
                StringBody catS = new StringBody(productCat, UTF8);
                multipartEntity.addPart("kw", catS);
                StringBody priceB = new StringBody(productPrice, UTF8);
                multipartEntity.addPart("pr", priceB);
                StringBody ingrdS = new StringBody(productIngrd, UTF8);
                multipartEntity.addPart("ingrd", ingrdS);
                StringBody weaveS = new StringBody(productWeave, UTF8);
                multipartEntity.addPart("weave", weaveS);
                StringBody ycS = new StringBody(productYc, UTF8);
                multipartEntity.addPart("yc", ycS);
                StringBody textureS = new StringBody(productTexture, UTF8);
                multipartEntity.addPart("text", textureS);
                StringBody descS = new StringBody(productDesc, UTF8);
                multipartEntity.addPart("desc", descS);
                StringBody marginWidthS = new StringBody(productMWidth, UTF8);
                multipartEntity.addPart("marginWidth", marginWidthS);
                StringBody gramWeightS = new StringBody(productGWeight, UTF8);
                multipartEntity.addPart("gramWeight", gramWeightS);
                // Maps the elasticity label back to the code shown in initializeProduct: "没有弹力" is
                // sent as "0" and anything else as "1".
                StringBody ecS = new StringBody("没有弹力".equals(productEc) ? "0" : "1", UTF8);
                multipartEntity.addPart("ec", ecS);

                // Each tag becomes its own "tags" part in tagList order, so the field repeats once
                // per tag.
                for (String tagName : tagList) {
                    StringBody tagsS = new StringBody(tagName, UTF8);
                    multipartEntity.addPart("tags", tagsS);
                }

                if(mGalleryId!=null){
                    StringBody galleryIdB = new StringBody(mGalleryId, UTF8);
                    multipartEntity.addPart("galleryId", galleryIdB);
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            HttpClientUploadUtil.post(this, HttpPorts.UPDATE_PRODUCT, multipartEntity
                    , new MyAsyncHttpResponseHandler(this, getString(R.string.data_sumbiting)) {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            String content = new String(responseBody);
                            // Only the success status code continues; other statuses go no further
                            // than getStatusMessage.
                            int status = getStatusCode(responseBody);
                            getStatusMessage(content);
                            if (status == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                                toast("更新成功！");
                                setModifyEditable(false);
                                // The response holds the product's current gallery under
                                // "shopGallery", the gallery it left under "oldGallery" and the
                                // updated product under "product".
                                ProductGallery productGallery = new DataParse<ProductGallery>(ProductGallery.class).getData(content, "shopGallery");
                                ProductGallery oldProductGallery =new DataParse<ProductGallery>(ProductGallery.class).getData(content, "oldGallery");
                                MyProduct myProduct = new DataParse<MyProduct>(MyProduct.class).getData(content, "product");
                                // First broadcast carries both the product and its gallery; the
                                // second carries the gallery alone, so each receiver type gets
                                // what it needs.
                                Intent intent = new Intent(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED);
                                intent.putExtra(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_MODIFY_INTENT_KEY, myProduct);
                                intent.putExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY, productGallery);
                                sendBroadcast(intent, Contants.BROADCAST_PERMISSION);

                                Intent galleryIntent = new Intent(Contants.BROADCAST_UPDATE_GALLERY_RELATED);
                                galleryIntent.putExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY, productGallery);
                                sendBroadcast(galleryIntent, Contants.BROADCAST_PERMISSION);

                                // The old gallery is broadcast only when the response has one with
                                // an id.
                                if(oldProductGallery!=null&&oldProductGallery.getId()!=null){
                                    Intent oldGalleryIntent = new Intent(Contants.BROADCAST_UPDATE_GALLERY_RELATED);
                                    oldGalleryIntent.putExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY, oldProductGallery);
                                    sendBroadcast(oldGalleryIntent, Contants.BROADCAST_PERMISSION);
                                }
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            super.onFailure(statusCode, headers, responseBody, error);
                            // Offers a retry; confirming runs sumbitData again, which re-reads and
                            // re-validates the fields.
                            reSumbitDialog();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after both success and failure, putting the title back to "提交"
                            // so the menu item can submit again.
                            titleMenu.getItem(0).setTitle("提交");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            titleMenu.getItem(0).setTitle("提交");
            showAppMsg("图片不存在或者内存卡不可用！");
        }
    }

    /**
     * Checks in a fixed order (images, model, category, price, description, tags) and reports only
     * the first failure, shaking the matching view except for tags.
     */
    private boolean isFull(String productModel, String productPrice, String productCat, String productDesc) {
        List<String> imgList = countAlbum();
        if (imgList == null || imgList.size() == 0) {
            showAppMsg("至少添加一张图片！");
            AnimUtil.shake(this, mImageGridView);
        } else if (StringUtils.isEmpty(productModel)) {
            showAppMsg("货号不能为空！");
            AnimUtil.shake(this, productModelLayout.getEditText());
        } else if (StringUtils.isEmpty(productCat)) {
            showAppMsg("品名不能为空！");
            AnimUtil.shake(this, productCatLayout.getEditText());
        } else if (StringUtils.isEmpty(productPrice)) {
            showAppMsg("价格不能为空！");
            AnimUtil.shake(this, productPriceLayout.getEditText());
        } else if (StringUtils.isEmpty(productDesc)) {
            showAppMsg("描述不能为空！");
            AnimUtil.shake(this, productDescLayout.getEditText());
        } else if (tagList == null || tagList.size() == 0) {
            showAppMsg("最少添加一个标签！");
        } else {
            return true;
        }

        return false;
    }

    private void reSumbitDialog() {
        MyDialog.show(this, new MyDialog.DialogCallListener() {
            @Override
            public void confirmDialog() {
                sumbitData();
            }

            @Override
            public void cancelDialog() {

            }
        });
    }

    /**
     * Messages appear inside the R.id.crouton_parent_add_product view of this layout.
     */
    private void showAppMsg(String tip) {
        CroutonShow.alert(this, tip, R.id.crouton_parent_add_product);
    }

    /**
     * Returns only TYPE_IMAGE paths in grid order; submit, validation and saved state all use
     * this, so the plus entry never reaches them.
     */
    public List<String> countAlbum() {
        List<String> imgList = new ArrayList<>();
        for (AddAlbum album : mList) {
            if (AddAlbum.TYPE_IMAGE == album.getType()) {
                imgList.add(album.getImgPath());
            }
        }
        return imgList;
    }


    /**
     * Branches on resultCode only, not requestCode; RESULT_OK is treated as a finished camera shot
     * when cameraPath is set and restoring is still allowed.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //拍照完毕后，把图片显示在列表中
            if (cameraPath != null && isNeedRestorePhoto) {
                setModifyEditable(true);
                List<String> filePathList = new ArrayList<>();
                filePathList.add(cameraPath);
                addImages(filePathList);
                showFirstDeleteTip();
            }
        }else if(resultCode == SELECT_GALLERY_ITEM_RESULT_CODE&&data!=null&&data.hasExtra(SELECT_GALLERY_KEY)){
            setModifyEditable(true);
            ProductGallery productGallery = (ProductGallery) data.getSerializableExtra(SELECT_GALLERY_KEY);
            mGalleryId = productGallery.getId();
            String galleryTxt = productGallery.getName()+"("+productGallery.getAlbumStatusTxt()+")";
            selectGalleryItem.setText(galleryTxt);
        }
    }



}
