/*
 * Collects a new product's photos, attributes, tags and target gallery on one form and uploads
 * them as a multipart POST. Photos live in mList as AddAlbum entries, with a single plus tile kept
 * last. They arrive from the camera through onActivityResult or from the multi-picker through a
 * permission-guarded broadcast, and both paths go through addImages. On submit, sumbitData
 * validates through isFull, beforeSumbitProduct builds the multipart entity on a background task,
 * and sumbitProduct posts it, broadcasting the created gallery and product before closing. The
 * menu item's title doubles as an upload-in-progress flag, and the album and pending camera path
 * survive recreation through the saved instance state.
 */
package com.velvirex.seller.activity;

import com.velvirex.seller.http.HttpPorts;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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

import la.velvirex.baibulibrary.nanotask.BackgroundWork;
import la.velvirex.baibulibrary.nanotask.Completion;
import la.velvirex.baibulibrary.nanotask.Tasks;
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
 * Screen whose own state is the album list, the tag list and the chosen gallery id; the form field
 * values are read from the views only at submit time.
 */
public class AddMyProductActivity extends TWActivity {
    /**
     * Bundle key under which onSaveInstanceState stores the album paths and
     * initializeInstanceState reads them back.
     */
    private String demandImages = "demandImages";
    private ListGridView mImageGridView;
    private TextView productStidLayout, productEcLayout; //类型，弹力
    private InfoLinearLayout productModelLayout, productPriceLayout, productCatLayout, productIngrdLayout;
    private InfoLinearLayout productWeaveLayout, productYcLayout, productTextureLayout;
    private InfoLinearLayout productDescLayout, productMarginWidth, productGramWeight;
    private AlbumGridAdapter mDetailAdapter;
    /**
     * Backs the grid adapter: image entries in selection order, followed by at most one plus tile,
     * which is always the last element and is left out once the image count reaches
     * MAX_IMAGE_NUMBER.
     */
    private List<AddAlbum> mList;
    private ProductGallery productGallery;
    /**
     * Result code, not request code, by which onActivityResult recognises a gallery picked in the
     * gallery list screen.
     */
    public static final int SELECT_GALLERY_ITEM_RESULT_CODE = 112;
    /**
     * Static, so every instance shares it; initialize overwrites it from preferences, falling back
     * to 10.
     */
    public static int MAX_IMAGE_NUMBER = 10;
    private TextView selectGalleryItem;
    private RelativeLayout selectGalleryLayout, firstDisplayDeletePhotoLayout;
    private ImageView mGalleryArrowIv;
    public static final String SELECT_GALLERY_KEY = "select_gallery_key";
    public static final String ADD_GALLERY_KEY = "add_gallery_key";

    /**
     * Set when the camera is launched and kept after the photo is added, so onSaveInstanceState
     * may include it in the saved album.
     */
    private String cameraPath = null;//拍照保存路径

    /**
     * Kept so the submit item's title can be switched to the uploading text and back;
     * onOptionsItemSelected matches on that title.
     */
    private Menu titleMenu;
    private ImageView addTagIcon;
    private AlertDialog dialog;
    private List<String> tagList;
    private AutoWrapLinearLayout tagContainer;
    /**
     * Cleared after restoring from a saved state, whose album already holds the pending camera
     * path, so onActivityResult doesn't add that photo a second time; choosing the camera again
     * sets it back to true.
     */
    private boolean isNeedRestorePhoto = true;
    /**
     * Id sent as galleryId with the upload; null means no gallery part is added.
     */
    private String mGalleryId;

    /**
     * Receives the paths chosen in SelectImagesActivity; registered in initialize with priority 3
     * and the app's broadcast permission, and unregistered in onDestroy.
     */
    BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<String> filePathList = intent
                    .getStringArrayListExtra(SelectImagesActivity.IMAGES_LIST_INTENT_KEY);
            // An empty selection changes nothing, so the form isn't marked modified.
            if (filePathList.size() > 0) {
                // 返回的图片路径
                setModifyEditable(true);
                addImages(filePathList);
                showFirstDeleteTip();
            }
        }
    };

    /**
     * initialize must run first, because it creates mList with its plus tile and sets mGalleryId,
     * which initializeViews wraps in the adapter and initializeListeners checks. Restoring saved
     * images comes last because addImages needs the grid view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_product);
        initialize();
        initializeViews();
        initializeListeners();
        initializeInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        titleMenu = menu;
        menu.add("提交").setTitle("提交")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean isResult = false;
        // Matched by title rather than id. While an upload runs, the title reads the uploading
        // text, so a second tap falls through to the else branch and does not submit again.
        if ("提交".equals(item.getTitle())) {
            sumbitData();
            isResult = true;
        } else {
            if (id == android.R.id.home) {
                onBackPressed();
            }
            isResult = super.onOptionsItemSelected(item);
        }
        return isResult;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because countAlbum builds a new ArrayList.
        ArrayList<String> imgList = (ArrayList<String>) countAlbum();
        // The camera may still be open when state is saved; adding its target path makes the photo
        // show in the album after recreation. Example: album [a, b] with cameraPath c saves [a, b,
        // c], and a path already present isn't added twice.
        if (cameraPath != null && !imgList.contains(cameraPath)) {
            imgList.add(cameraPath);
        }
        outState.putStringArrayList(demandImages, imgList);
    }

    /**
     * @param savedInstanceState 保存的照片路径
     */
    private void initializeInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Set before addImages so a later camera result doesn't add the restored path again.
            isNeedRestorePhoto = false;
            ArrayList<String> imgList = savedInstanceState.getStringArrayList(demandImages);
            if (imgList != null && imgList.size() > 0) {
                addImages(imgList);
            }
        }
    }

    private void initialize() {
        // Read before any addImages call, because addImages and selectImages both compare against
        // this limit.
        MAX_IMAGE_NUMBER = PreferenceUtils.getPrefInt(this, Contants.PRE_PICTURE_MAX, 10);
        IntentFilter imageIntentFilter = new IntentFilter(SelectImagesActivity.IMAGE_SELECTED_ACTION);
        imageIntentFilter.setPriority(3);
        // Only senders holding BROADCAST_PERMISSION can deliver image lists to this receiver.
        registerReceiver(imageBroadcastReceiver, imageIntentFilter, Contants.BROADCAST_PERMISSION, null);
        tagList = new ArrayList<String>();
        mList = new ArrayList<AddAlbum>();
        // The album starts as just the plus tile, so the grid first shows one add button.
        addPlusBtn();
        // When launched with a gallery, the product is bound to it: mGalleryId is set here, and
        // initializeListeners then locks the gallery row.
        if (getIntent().hasExtra(ADD_GALLERY_KEY)) {
            productGallery = (ProductGallery) getIntent().getSerializableExtra(ADD_GALLERY_KEY);
            mGalleryId = productGallery.getId();
        }
    }

    private void initializeViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mImageGridView = (ListGridView) findViewById(R.id.gridViewFromMediaChooser);
        // The adapter wraps the same mList instance, so edits to mList show after
        // notifyDataSetChanged; addImages instead builds a new adapter.
        mDetailAdapter = new AlbumGridAdapter(AddMyProductActivity.this, mList);
        mImageGridView.setAdapter(mDetailAdapter);
        productStidLayout = (TextView) findViewById(R.id.product_stid);
        productModelLayout = (InfoLinearLayout) findViewById(R.id.product_model);
        productPriceLayout = (InfoLinearLayout) findViewById(R.id.product_price);
        productCatLayout = (InfoLinearLayout) findViewById(R.id.product_cat);
        productIngrdLayout = (InfoLinearLayout) findViewById(R.id.product_ingrd);
        productWeaveLayout = (InfoLinearLayout) findViewById(R.id.product_weave);
        productYcLayout = (InfoLinearLayout) findViewById(R.id.product_yc);
        productTextureLayout = (InfoLinearLayout) findViewById(R.id.product_texture);
        productEcLayout = (TextView) findViewById(R.id.product_ec); // 弹力
        productDescLayout = (InfoLinearLayout) findViewById(R.id.product_describe);
        productMarginWidth = (InfoLinearLayout) findViewById(R.id.product_margin_width);
        productGramWeight = (InfoLinearLayout) findViewById(R.id.product_gram_weight);
        selectGalleryLayout = (RelativeLayout) findViewById(R.id.select_gallery_layout);
        selectGalleryItem = (TextView) findViewById(R.id.select_gallery_tv);
        mGalleryArrowIv = (ImageView) findViewById(R.id.arrow_iv);
        tagContainer = (AutoWrapLinearLayout) findViewById(R.id.tv_tag);
        // tagList is still empty here, so this only places the add-tag tile as the container's
        // first child.
        addTags(tagList);
        firstDisplayDeletePhotoLayout = (RelativeLayout) findViewById(R.id.first_add_image_tip_layout);
        setEditTextChange();
    }

    //显示编辑状态
    private void setEditTextChange() {
        setTextChange(productModelLayout.getEditText(), productCatLayout.getEditText(),
                productCatLayout.getEditText(), productPriceLayout.getEditText(),
                productIngrdLayout.getEditText(), productWeaveLayout.getEditText(),
                productYcLayout.getEditText(), productTextureLayout.getEditText(),
                productDescLayout.getEditText(), productMarginWidth.getEditText(),
                productGramWeight.getEditText());
    }

    private void initializeListeners() {
        // Tapping the plus tile opens the source chooser; tapping an image opens the full-screen
        // preview at that position.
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

        // Only image tiles react to a long press; returning false for the plus tile leaves the
        // event unconsumed.
        mImageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean flag = false;
                AddAlbum product = mList.get(position);
                if (AddAlbum.TYPE_IMAGE == product.getType()) {
                    showTipDelete(position);
                    flag = true;
                }
                return flag;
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

        // Dismissing the long-press hint writes false to the preference, so showFirstDeleteTip
        // never shows it again.
        firstDisplayDeletePhotoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.setPrefBoolean(AddMyProductActivity.this, Contants.PRE_LONG_CLICK_DELETE_IMAGE, false);
                firstDisplayDeletePhotoLayout.setVisibility(View.GONE);
            }
        });

        // A gallery passed in at launch is fixed: its name and status are shown, the arrow is
        // hidden and no click listener is set. Otherwise the row opens the gallery list with
        // request code 104, whose reply arrives with SELECT_GALLERY_ITEM_RESULT_CODE.
        if (mGalleryId != null) {
            String galleryTxt = productGallery.getName() + "(" + productGallery.getAlbumStatusTxt() + ")";
            selectGalleryItem.setText(galleryTxt);
            mGalleryArrowIv.setVisibility(View.GONE);
        } else {
            selectGalleryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddMyProductActivity.this, GalleryListActivity.class);
                    startActivityForResult(intent, 104);
                }
            });
        }
    }

    private void showFirstDeleteTip() {
        // The hint shows after each image addition until the user taps it once; the preference
        // defaults to true.
        boolean isShowDeleteTip = PreferenceUtils.getPrefBoolean(this,
                Contants.PRE_LONG_CLICK_DELETE_IMAGE, true);
        if (isShowDeleteTip) {
            firstDisplayDeletePhotoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showTypeDialog() {
        // The chosen text is the value sent later: beforeSumbitProduct maps exactly the first
        // option to stid 1 and any other text to 2.
        final String[] arrs = {"面料", "辅料"};
        new MaterialDialog.Builder(this).items(arrs).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                productStidLayout.setText(arrs[which]);
                setModifyEditable(true);
            }
        }).show();
    }

    private void showEcDialog() {
        // beforeSumbitProduct maps exactly the first option's text to ec 0; any other text,
        // including whatever the view shows before a choice, becomes 1.
        final String[] arrs = {"没有弹力", "有弹力"};
        new MaterialDialog.Builder(this).items(arrs).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                productEcLayout.setText(arrs[which]);
                setModifyEditable(true);
            }
        }).show();
    }

    /**
     * Appends a TYPE_PLUS entry; callers must make sure none is already present, since the rest of
     * the code treats the last element as the only plus tile.
     */
    private void addPlusBtn() {
        AddAlbum ap = new AddAlbum();
        ap.setType(AddAlbum.TYPE_PLUS);
        mList.add(ap);
    }

    /**
     * The add tile goes in first so it stays the leftmost child; later tags are appended after it
     * by addTagInDialog.
     */
    private void addTags(List<String> tags) {
        addTagToContainer(tagAddView());
        for (String tag : tags) {
            addTagToContainer(tagView(tag));
        }
    }

    private void addTagToContainer(View view) {
        tagContainer.addView(view);
    }

    private LinearLayout tagAddView() {
        LayoutInflater mLayoutInflater = this.getLayoutInflater();
        LinearLayout addLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.tag_add, tagContainer, false);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The limit comes from preferences, default 5. Example: with 5 tags and keyMax 5,
                // 5 > 5 is false, so the toast shows instead of the dialog.
                int keyMax = PreferenceUtils.getPrefInt(AddMyProductActivity.this, Contants.PRE_KEY_MAX, 5);
                if (keyMax > tagList.size()) {
                    addTagsDialog();
                } else {
                    toast("您最多只能添加" + keyMax + "个标签！");
                }
            }
        });
        return addLayout;
    }

    private TextView tagView(final String tagTxt) {
        LayoutInflater mLayoutInflater = this.getLayoutInflater();
        TextView tagView = (TextView) mLayoutInflater.inflate(R.layout.tag_layout, tagContainer, false);
        tagView.setText(tagTxt);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read back from the clicked view, which equals tagTxt, and used to
                // remove the matching list entry.
                String tagName = ((TextView) view).getText().toString();
                isDeleteTagInDialog((TextView) view, tagName);
            }
        });
        return tagView;
    }

    // 添加标签dialog
    public void addTagsDialog() {
        // Input is capped at 8 characters, and false is passed for the library's allow-empty flag;
        // addTagInDialog still checks for empty text.
        new MaterialDialog.Builder(this).title("添加产品标签").inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS).inputMaxLength(8).positiveText("确定").input("例如：针织，蕾丝", "", false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String tagTxt = input.toString();
                addTagInDialog(tagTxt);
            }
        }).show();
    }

    // 添加标签
    private void addTagInDialog(final String tag) {
        // Duplicates are rejected by exact string match, so the same text can't appear twice in
        // tagList or be sent twice as a tags part.
        if (StringUtils.isEmpty(tag)) {
            toast("你还没有输入标签");
        } else {
            if (tagList.contains(tag)) {
                toast("该标签已经添加过了");
            } else {
                setModifyEditable(true);
                tagList.add(tag);
                addTagToContainer(tagView(tag));
            }
        }
    }

    private void isDeleteTagInDialog(final TextView tagTv, final String tag) {
        MyDialog.showCustomDialog(AddMyProductActivity.this, "确定要删除【" + tag + "】标签？", new MyDialog.DialogCallListener() {
            @Override
            public void cancelDialog() {

            }

            @Override
            public void confirmDialog() {
                // Removes the first matching string; tags are unique, so the view and the list
                // entry stay in step.
                tagList.remove(tag);
                tagContainer.removeView(tagTv);
            }
        });
    }

    // 选择图片来源
    private void selectDialog() {
        // Index 1 starts the multi-picker. Index 0 launches the camera through PhotoUtil and
        // remembers the file path, which onActivityResult adds when the camera returns RESULT_OK.
        CharSequence[] items = {"拍照", "多图选择"};
        new MaterialDialog.Builder(this).items(items).itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                if (which == 1) {
                    selectImages();
                } else {
                    // Re-armed so this shot is added even after an earlier restore cleared the
                    // flag.
                    isNeedRestorePhoto = true;
                    File cameraFile = PhotoUtil.camera(AddMyProductActivity.this);
                    if (cameraFile != null) {
                        cameraPath = cameraFile.getAbsolutePath();
                    }
                }
            }
        }).show();
    }

    private void selectImages() {
        // Remaining slots: the plus tile is present whenever this runs, so mList.size() - 1 is the
        // image count. Example: MAX_IMAGE_NUMBER 10 and 3 images (size 4) allows 7 more.
        ImagesChooser.setSelectionLimit(MAX_IMAGE_NUMBER - (mList.size() - 1));
        Intent intent = new Intent(AddMyProductActivity.this, SelectImagesActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds the album by dropping the plus tile, appending each new path as an image, then
     * re-adding the plus tile only while the list is below the limit, so it stays last. Example:
     * with limit 10, 8 images plus 2 new ones gives 10 images and no plus tile, and 8 plus 1 gives
     * 9 images and a plus tile.
     */
    private void addImages(List<String> filesPath) {
        List<AddAlbum> tempAddProductList = new ArrayList<AddAlbum>();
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
                ap.setType(AddAlbum.TYPE_IMAGE);
                mList.add(ap);
            }
        }

        if (mList.size() < MAX_IMAGE_NUMBER) {
            addPlusBtn();
        }
        // A new adapter is set instead of notifying the old one; mDetailAdapter is replaced so
        // later notifyDataSetChanged calls reach the adapter in use.
        mDetailAdapter = new AlbumGridAdapter(AddMyProductActivity.this, mList);
        mImageGridView.setAdapter(mDetailAdapter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in initialize.
        unregisterReceiver(imageBroadcastReceiver);
        super.onDestroy();
    }

    private void showTipDelete(final int position) {
        MyDialog.showCustomDialog(AddMyProductActivity.this, "您确定删除该图片吗？", new MyDialog.DialogCallListener() {
            @Override
            public void cancelDialog() {
            }

            @Override
            public void confirmDialog() {
                // A full list has no plus tile, so one is appended before the image is removed;
                // appending at the end leaves position still pointing at the chosen image.
                // Example: 10 images at limit 10, deleting index 3, leaves 9 images and a plus
                // tile.
                if (mList.get(position).getType() != AddAlbum.TYPE_PLUS) {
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
     * 大图预览
     */
    public void previewImages(int position) {
        // The plus tile is always last, so an image's grid position equals its index in this
        // filtered list, which is passed as the start position.
        ArrayList<String> filesPath = new ArrayList<String>();
        for (AddAlbum addProduct : mList) {
            if (addProduct.getType() != AddAlbum.TYPE_PLUS)
                filesPath.add(addProduct.getImgPath());
        }
        Intent intent = new Intent(AddMyProductActivity.this, BrowserLocalImageActivity.class);
        intent.putExtra(BrowserLocalImageActivity.INTENT_IS_NEED_BOTTOM_LAYOUT_KEY, false);
        intent.putExtra(BrowserLocalImageActivity.INTENT_URL_KEY, filesPath);
        intent.putExtra(BrowserLocalImageActivity.INTENT_POSITION_KEY, position);
        intent.putExtra(BrowserLocalImageActivity.INTENT_TITLE_KEY, "图片预览");
        startActivity(intent);
    }

    // 提交数据
    private void sumbitData() {
        String productStid = productStidLayout.getText().toString();
        String productModel = productModelLayout.getText();
        String productPrice = productPriceLayout.getText();
        String productCat = productCatLayout.getText();
        String productIngrd = productIngrdLayout.getText();
        String productWeave = productWeaveLayout.getText();
        String productYc = productYcLayout.getText();
        String productTexture = productTextureLayout.getText();
        String productEc = productEcLayout.getText().toString();
        String productDesc = productDescLayout.getText();
        String productMWidth = productMarginWidth.getText();
        String productGWeight = productGramWeight.getText();
        // Validation runs before the network check, and nothing is sent unless both pass.
        if (isFull(productModel, productPrice, productCat, productDesc)) {
            if (!CheckNetUtil.isNetworkAvailable(this)) {
                showAppMsg(getString(R.string.network_disable));
            } else {
                // Picker texts are passed as shown; beforeSumbitProduct turns them into codes.
                beforeSumbitProduct(productStid, productModel, productPrice, productCat,
                        productIngrd, productWeave, productYc, productTexture, productEc,
                        productDesc, productMWidth, productGWeight);
            }
        }
    }

    public void beforeSumbitProduct(final String productStid, final String productModel, final String productPrice,
                                    final String productCat, final String productIngrd, final String productWeave,
                                    final String productYc, final String productTexture, final String productEc,
                                    final String productDesc, final String productMWidth, final String productGWeight) {
        // 提交数据
        titleMenu.getItem(0).setTitle("上传中"); // 修改标题
        // The menu title was changed first, which blocks a second submit because
        // onOptionsItemSelected matches the original title. The non-cancelable dialog keeps the
        // user on the screen until onFinish, the catch block or onError dismisses it.
        final MaterialDialog builder = new MaterialDialog.Builder(this).title("正在上传产品").content("请稍候...").cancelable(false).progress(true, 0).progressIndeterminateStyle(false).build();
        builder.show();
        // Building the entity prepares every image file, so it runs as a background task; the
        // completion callbacks then take the result or the error.
        Tasks.executeInBackground(this, new BackgroundWork<MultipartEntity>() {
            @Override
            public MultipartEntity doInBackground() throws Exception {
                List<String> imgList = countAlbum();
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                Charset UTF8 = Charset.forName("UTF-8");
                for (int i = 0; i < imgList.size(); i++) {
                    // Each image becomes its own part under the same name fs, in album order;
                    // 150000 is passed to FileUploadAsyncTask unchanged.
                    InputStreamBody body = FileUploadAsyncTask.getInputBodySetSize(imgList.get(i), 150000);
                    multipartEntity.addPart("fs", body);// 服务端接收对应的名称
                }
                // Only the exact first type text yields 1; anything else, including an unselected
                // field, yields 2.
                multipartEntity.addPart("stid", new StringBody("面料".equals(productStid) ? "1" : "2", UTF8));
                multipartEntity.addPart("model", new StringBody(productModel, UTF8));
                multipartEntity.addPart("kw", new StringBody(productCat, UTF8));
                multipartEntity.addPart("pr", new StringBody(productPrice, UTF8));
                multipartEntity.addPart("ingrd", new StringBody(productIngrd, UTF8));
                multipartEntity.addPart("weave", new StringBody(productWeave, UTF8));
                multipartEntity.addPart("yc", new StringBody(productYc, UTF8));
                multipartEntity.addPart("text", new StringBody(productTexture, UTF8));
                multipartEntity.addPart("desc", new StringBody(productDesc, UTF8));
                multipartEntity.addPart("marginWidth", new StringBody(productMWidth, UTF8));
                multipartEntity.addPart("gramWeight", new StringBody(productGWeight, UTF8));
                // Only the exact no-stretch text yields 0; anything else yields 1.
                multipartEntity.addPart("ec", new StringBody("没有弹力".equals(productEc) ? "0" : "1", UTF8));
                // Tags repeat the part name tags, one part per tag in insertion order.
                for (String tagName : tagList) {
                    multipartEntity.addPart("tags", new StringBody(tagName, UTF8));
                }
                // Sent only when a gallery was given at launch or picked from the list.
                if (mGalleryId != null) {
                    multipartEntity.addPart("galleryId", new StringBody(mGalleryId, UTF8));
                }
                return multipartEntity;
            }
        }, new Completion<MultipartEntity>() {
            @Override
            public void onSuccess(Context context, MultipartEntity result) {
                sumbitProduct(builder, result);
            }

            @Override
            public void onError(Context _ctx, Exception e) {
                // A failure while preparing the images restores the submit title so the user can
                // try again.
                titleMenu.getItem(0).setTitle("提交"); // 恢复标题
                toast("请确保图片存在和有足够内存空间");
                builder.dismiss();
            }
        });
    }

    public void sumbitProduct(final MaterialDialog builder, MultipartEntity multipartEntity) {
        // Exceptions thrown by post itself land in the catch below; request failures instead
        // arrive in onFailure, and onFinish restores the title.
        try {
            // 表单提交数据
            HttpClientUploadUtil.post(AddMyProductActivity.this, HttpPorts.ADD_PRODUCT,
                    multipartEntity, new MyAsyncHttpResponseHandler(this, null) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            super.onSuccess(statusCode, headers, responseBody);
                            // The body is decoded with the platform default charset for parsing,
                            // while getStatusCode reads the raw bytes.
                            String content = new String(responseBody);
                            int status = getStatusCode(responseBody);
                            getStatusMessage(content);
                            // Only the success status closes the screen; any other status leaves
                            // the form as it is.
                            if (status == Contants.REQUEST_STATUS_CODE_SUCCESS) {
                                toast("添加成功！");
                                setModifyEditable(false);
                                // The response carries both the updated gallery, under
                                // shopGallery, and the new product, under product. Each is
                                // broadcast with the app permission so that receivers of these
                                // actions can update their gallery and product data.
                                ProductGallery productGallery = new DataParse<ProductGallery>(ProductGallery.class).getData(content, "shopGallery");
                                Intent intent = new Intent(Contants.BROADCAST_UPDATE_GALLERY_RELATED);
                                intent.putExtra(Contants.BROADCAST_UPDATE_GALLERY_RELATED_MODIFY_INTENT_KEY, productGallery);
                                sendBroadcast(intent, Contants.BROADCAST_PERMISSION);
                                MyProduct myProduct = new DataParse<MyProduct>(MyProduct.class).getData(content, "product");
                                intent = new Intent(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED); // 将产品添加至产品列表
                                intent.putExtra(Contants.BROADCAST_UPDATE_GALLERY_PRODUCT_RELATED_ADD_INTENT_KEY, myProduct);
                                sendBroadcast(intent, Contants.BROADCAST_PERMISSION);
                                // Closes the screen only after both broadcasts are sent.
                                onBackPressed();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            super.onFailure(statusCode, headers, responseBody, error);
                            // Offers a retry, which goes through sumbitData again, revalidating
                            // and rebuilding the entity from the current form.
                            reSumbitDialog();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after success or failure, so the progress dialog and the submit
                            // title are restored in both cases.
                            builder.dismiss();
                            titleMenu.getItem(0).setTitle("提交"); // 恢复标题
                        }
                    });
        } catch (Exception e) {
            // post threw before any handler callback could run, so the dialog and title are
            // restored here.
            builder.dismiss();
            titleMenu.getItem(0).setTitle("提交"); // 恢复标题
            showAppMsg("图片不存在或者内存卡不可用！");
        }
    }

    // 是否填写完整信息
    private boolean isFull(String model, String price,
                           String cat, String desc) {
        // Checks run in this order and stop at the first failure: images, model, name, price,
        // description, tags. The failing check shows a message and, for all but the tag check,
        // shakes the offending view. The method returns true only if every check passes.
        boolean isTips = false;
        List<String> imgList = countAlbum();
        if (imgList == null || imgList.size() == 0) {
            showAppMsg("至少添加一张图片！");
            AnimUtil.shake(this, mImageGridView);
        } else if (StringUtils.isEmpty(model)) {
            showAppMsg("货号不能为空！");
            AnimUtil.shake(this, productModelLayout.getEditText());
        } else if (StringUtils.isEmpty(cat)) {
            showAppMsg("品名不能为空！");
            AnimUtil.shake(this, productCatLayout.getEditText());
        } else if (StringUtils.isEmpty(price)) {
            showAppMsg("价格不能为空！");
            AnimUtil.shake(this, productPriceLayout.getEditText());
        } else if (StringUtils.isEmpty(desc)) {
            showAppMsg("描述不能为空！");
            AnimUtil.shake(this, productDescLayout.getEditText());
        } else if (tagList == null || tagList.size() == 0) {
            showAppMsg("最少添加一个标签！");
        } else {
            isTips = true;
        }
        return isTips;
    }

    // 重新提交dialog
    private void reSumbitDialog() {
        // Confirming repeats the full submit path from the current form values; cancelling leaves
        // the form for manual edits.
        MyDialog.show(AddMyProductActivity.this, new MyDialog.DialogCallListener() {
            @Override
            public void confirmDialog() {
                sumbitData();
            }

            @Override
            public void cancelDialog() {
            }
        });
    }

    private void showAppMsg(String tip) {
        // Messages are shown inside crouton_parent_add_product rather than as toasts.
        CroutonShow.alert(AddMyProductActivity.this, tip, R.id.crouton_parent_add_product);
    }

    /**
     * Returns a new list of image paths in album order, skipping the plus tile;
     * onSaveInstanceState relies on it being an ArrayList.
     */
    public List<String> countAlbum() {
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
        // Branches on resultCode only: RESULT_OK is taken as the camera return, and the custom
        // code 112 as a gallery choice.
        if (resultCode == RESULT_OK) {
            // When isNeedRestorePhoto is false, the path was already restored with the saved
            // album.
            if (cameraPath != null && isNeedRestorePhoto) {
                setModifyEditable(true);
                List<String> filePathList = new ArrayList<>();
                filePathList.add(cameraPath);
                addImages(filePathList);
                showFirstDeleteTip();
            }
        } else if (resultCode == SELECT_GALLERY_ITEM_RESULT_CODE) {
            if (data != null && data.hasExtra(SELECT_GALLERY_KEY)) {
                setModifyEditable(true);
                ProductGallery productGallery = (ProductGallery) data.getSerializableExtra(SELECT_GALLERY_KEY);
                // Replaces any earlier choice; the gallery row keeps its click listener, so the
                // gallery can be changed again before submit.
                mGalleryId = productGallery.getId();
                String galleryTxt = productGallery.getName() + "(" + productGallery.getAlbumStatusTxt() + ")";
                selectGalleryItem.setText(galleryTxt);
            }
        }
    }
}
