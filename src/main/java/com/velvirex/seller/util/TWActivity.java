/*
 * Base screen for the seller's activities. It shows toasts, asks before a back press drops unsaved
 * form edits, tints the status bar, and runs a "load more" list footer. Forms call setTextChange
 * once their fields are filled, and call setModifyEditable(false) after a save; onBackPressed
 * reads that flag. A list screen first inflates the footer with loadMoreItem and then switches it
 * between the loading, more-to-load and all-loaded states. Before that call, the three state
 * methods do nothing.
 */
package com.velvirex.seller.util;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvirex.seller.R;

import la.velvirex.baibulibrary.view.EmptyLayout;

/**
 * 界面基类：提示、表单修改状态、加载更多
 */
public class TWActivity extends AppCompatActivity {
    /**
     * Set by the forms when a field changes and cleared after a successful submit; while set, back
     * asks before the edits are dropped.
     */
    private boolean modifyEditable;
    /** The empty/error view of a list screen, set by the screen that has one. */
    protected EmptyLayout emptyLayout;

    /**
     * Set only by loadMoreItem; the footer state methods check these for null, so they have no
     * effect on screens without a footer.
     */
    private View loadMoreView;
    private TextView loadMoreTv;
    private ProgressBar progressBar;

    public void toast(String msg) {
        ToastUtil.showToastShort(this, msg);
    }

    public void setModifyEditable(boolean modifyEditable) {
        this.modifyEditable = modifyEditable;
    }

    /** Each change of these fields marks the form as modified. */
    public void setTextChange(EditText... fields) {
        // One watcher serves every field. afterTextChanged also runs for text set in code, so
        // filling a field after this call already marks the form as modified.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setModifyEditable(true);
            }
        };
        for (EditText field : fields) {
            field.addTextChangedListener(watcher);
        }
    }

    @Override
    public void onBackPressed() {
        if (!modifyEditable) {
            super.onBackPressed();
            return;
        }
        // With edits pending, the dialog's confirm button clears the flag and calls onBackPressed
        // again, which then takes the plain path above and closes the screen. Cancel only
        // dismisses the dialog and keeps the edits.
        new AlertDialog.Builder(this)
                .setMessage("内容还没有提交，确定放弃修改吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        modifyEditable = false;
                        onBackPressed();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Colours the status bar like the title bar. */
    public void setStatusBar() {
        // setStatusBarColor exists from API 21 on; older systems keep their default status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.gold_mall_main_color));
        }
    }

    /**
     * 加载更多View
     */
    public View loadMoreItem() {
        // Each call inflates a new footer and points the state methods at it, so only the latest
        // footer is updated.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more_list_item, null);
        loadMoreTv = (TextView) loadMoreView.findViewById(R.id.bottom_layout);
        progressBar = (ProgressBar) loadMoreView.findViewById(R.id.progressbar_moredata);
        loadMoreView.setClickable(false);
        return loadMoreView;
    }

    public void setLoadingTv() {
        if (loadMoreTv != null && loadMoreView != null) {
            loadMoreTv.setText("正在加载中...");
            // Not clickable while a page loads, so a tap can't ask for the same page twice.
            loadMoreView.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void loadedFinish() {
        if (loadMoreTv != null && loadMoreView != null) {
            loadMoreTv.setText("点击加载更多");
            loadMoreView.setClickable(true);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void loadedAllDataFinish() {
        if (loadMoreTv != null && loadMoreView != null) {
            loadMoreTv.setText(getString(R.string.data_load_finish));
            loadMoreView.setClickable(true);
            progressBar.setVisibility(View.GONE);
        }
    }
}
