/*
 * Base class for the app's fragments, with helpers that reveal and fill shared header widgets
 * found by ID in a given root view, a short toast, and a load-more list footer. loadMoreItem
 * builds the footer and stores its view, label and progress bar in fields. The state methods then
 * switch it between loading, click-to-load, all-loaded and hidden. Called before loadMoreItem,
 * they do nothing, since their null checks fail.
 */
package com.velvirex.seller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvirex.seller.R;
import com.velvirex.seller.util.ToastUtil;

import la.velvirex.baibulibrary.view.EmptyLayout;

public class BaseFragment extends Fragment {
    protected EmptyLayout emptyLayout;

    protected View loadMoreView;
    protected TextView loadMoreTv;
    /**
     * 加载更多进度条
     */
    protected ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * id is a string resource ID, passed to setText(int).
     */
    public void setTitle(View rootView, int id) {
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(id);
    }

    public void setTabTitle(View rootView,String leftTabTxt,String rightTabText) {
        rootView.findViewById(R.id.tab_change_layout).setVisibility(View.VISIBLE);
        ((TextView)rootView.findViewById(R.id.left_btn)).setText(leftTabTxt);
        ((TextView)rootView.findViewById(R.id.right_btn)).setText(rightTabText);
    }

    public void setSumbitBtn(View rootView,String txt) {
        Button button = (Button) rootView.findViewById(R.id.right_sumbit_btn);
        button.setVisibility(View.VISIBLE);
        button.setText(txt);
        // A null text ends with the button INVISIBLE, so it still takes its layout space; any
        // other text leaves it visible.
        if (txt == null) {
            button.setVisibility(View.INVISIBLE);
        }
    }

    public void toast(String msg) {
        ToastUtil.showToastShort(getActivity(), msg);
    }

    /**
     * 加载更多View
     */
    public View loadMoreItem() {
        loadMoreView = LayoutInflater.from(getActivity()).inflate(
                R.layout.load_more_list_item, null);
        loadMoreTv = (TextView) loadMoreView.findViewById(R.id.bottom_layout);
        progressBar = (ProgressBar) loadMoreView.findViewById(R.id.progressbar_moredata);
        // Not clickable when first built; loadedFinish and loadedAllDataFinish make it clickable
        // again.
        loadMoreView.setClickable(false);
        return loadMoreView;
    }

    public void setLoadingTv() {
        if (loadMoreTv != null && loadMoreView != null) {
            loadMoreTv.setText("正在加载中...");
            loadMoreView.setClickable(false);
            // progressBar is not null-checked here, but loadMoreItem assigns it together with
            // loadMoreTv.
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

    /**
     * Only hides the footer; no method here makes it visible again.
     */
    public void loadNotVisible() {
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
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
