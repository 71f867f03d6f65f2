/*
 * Lets the user pick up to a set number of pictures from the phone's DCIM and Pictures folders and
 * hands their paths to the waiting screen. onCreate scans both folders recursively, sorts the
 * paths newest first and fills a grid. Each tap toggles a path in selectedPaths, capped by
 * ImagesChooserConstants.MAX_MEDIA_LIMIT, then redraws the grid and the done count. Done sends the
 * paths in tap order as an ordered broadcast under Contants.BROADCAST_PERMISSION and closes the
 * screen.
 */
package com.velvirex.seller.util.chooseimage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.velvirex.seller.R;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.PictureLoader;
import com.velvirex.seller.util.TWActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 多图选择：列出手机相册（DCIM、Pictures）里的图片，最多选 ImagesChooserConstants.MAX_MEDIA_LIMIT 张，
 * 按选择的顺序以有序广播 lNc_imageSelectedAction（images_list_intent_key）交给等待的界面。
 */
public class SelectImagesActivity extends TWActivity {
    public static final String IMAGE_SELECTED_ACTION = "lNc_imageSelectedAction";
    public static final String IMAGES_LIST_INTENT_KEY = "images_list_intent_key";

    private List<String> imagePaths = new ArrayList<String>();
    /**
     * Paths in the order they were tapped; unselecting and reselecting a picture moves it to the
     * end, and this order is what the broadcast carries.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    private BaseAdapter adapter;
    private Button doneBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_images);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.select_images_title);

        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Newest first, as a phone's gallery shows them.
        Collections.sort(imagePaths, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // A file that no longer exists reports 0 and sorts last. Equal times fall back to
                // path order, e.g. two photos from the same second are ordered by name.
                long ta = new File(a).lastModified(), tb = new File(b).lastModified();
                // Negative when a is newer, so larger times come first.
                return ta == tb ? a.compareTo(b) : (ta > tb ? -1 : 1);
            }
        });

        GridView gridView = (GridView) findViewById(R.id.select_images_grid);
        // The empty hint is set once here; the folders are not scanned again while the screen is
        // open.
        findViewById(R.id.select_images_empty).setVisibility(imagePaths.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new ImagesAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(imagePaths.get(position));
            }
        });

        doneBtn = (Button) findViewById(R.id.select_images_done);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelection();
            }
        });
        updateDoneText();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without sending anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void findImages(File dir) {
        // listFiles gives null for a folder that is missing, unreadable or not a folder, so such a
        // folder adds nothing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-cased so endings like ".JPG" match; files and folders whose names start with a
            // dot are skipped.
            String name = file.getName().toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                findImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp")) {
                imagePaths.add(file.getAbsolutePath());
            }
        }
    }

    private void toggle(String path) {
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        } else if (selectedPaths.size() >= ImagesChooserConstants.MAX_MEDIA_LIMIT) {
            toast(getString(R.string.max_add) + ImagesChooserConstants.MAX_MEDIA_LIMIT + getString(R.string.numbers_image));
            return;
        } else {
            selectedPaths.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDoneText();
    }

    private void updateDoneText() {
        // Shows the count against the limit, e.g. "(3/10)" after the button text.
        doneBtn.setText(getString(R.string.select_images_done) + "(" + selectedPaths.size() + "/"
                + ImagesChooserConstants.MAX_MEDIA_LIMIT + ")");
    }

    private void sendSelection() {
        // With nothing selected, no broadcast is sent and the screen just closes.
        if (!selectedPaths.isEmpty()) {
            Intent intent = new Intent(IMAGE_SELECTED_ACTION);
            intent.putStringArrayListExtra(IMAGES_LIST_INTENT_KEY, selectedPaths);
            sendOrderedBroadcast(intent, Contants.BROADCAST_PERMISSION);
        }
        finish();
    }

    private class ImagesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectImagesActivity.this).inflate(R.layout.select_images_item, parent, false);
            }
            String path = imagePaths.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.select_images_item_image);
            // The tag holds the path the cell last loaded. Every toggle redraws the whole grid, so
            // this check keeps a cell that still shows the same path from loading its picture
            // again.
            if (!path.equals(image.getTag())) {
                image.setTag(path);
                PictureLoader.load(SelectImagesActivity.this, image, path);
            }
            ((ImageView) convertView.findViewById(R.id.select_images_item_check)).setImageResource(
                    selectedPaths.contains(path) ? R.drawable.image_checked : R.drawable.image_checked_not);
            return convertView;
        }
    }
}
