/*
 * Two-tab container whose header buttons switch between two child fragments found by ID in the
 * fragment manager. setFragmentIndicator updates the checked states and shows the search button
 * only on the left tab. It hides both fragments before showing the chosen one in a single
 * transaction. position records the current tab for onClick, and onCreateView fills mFragments and
 * the buttons before any switch can happen.
 */
package com.velvirex.seller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.velvirex.seller.R;

public class BusinessFragment extends BaseFragment implements View.OnClickListener{

    private View curView;
    private CheckedTextView leftBtn, rightBtn;
    private Button rightSumbitBtn;
    private Fragment[] mFragments;

    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        curView = getActivity().getLayoutInflater().inflate(R.layout.fragment_bussiness, null);
        initialize();
        initializeFragment();
        initializeTabBtn();
        initializeIndicatorPosition();
        // Runs after initializeTabBtn; it fills the same left_btn and right_btn views with the tab
        // texts.
        setTabTitle(curView,"广场","我的");
        return curView;
    }

    private void initialize() {

    }

    private void initializeFragment() {
        mFragments = new Fragment[2];
        // Index 0 is the left tab's fragment and index 1 is the right tab's, matching the which
        // values passed to setFragmentIndicator.
        mFragments[0] = getFragmentManager().findFragmentById(R.id.fragment_bussiness_square);
        mFragments[1] = getFragmentManager().findFragmentById(R.id.fragment_bussiness_my);
    }

    private void initializeTabBtn() {
        leftBtn = (CheckedTextView) curView.findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);
        rightBtn = (CheckedTextView) curView.findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);
        rightSumbitBtn = (Button) curView.findViewById(R.id.right_sumbit_btn);
        rightSumbitBtn.setOnClickListener(this);

        setSumbitBtn(curView,"搜索");
    }

    private void initializeIndicatorPosition() {

    }


    /**
     * which must be 0 or 1: any nonzero value checks the right tab, but mFragments[which] fails
     * past index 1. Example: which = 1 unchecks left, checks right, hides the search button and
     * leaves only mFragments[1] shown.
     */
    public void setFragmentIndicator(int which) {
        position = which;
        if (which == 0) {
            leftBtn.setChecked(true);
            rightBtn.setChecked(false);
            rightSumbitBtn.setVisibility(View.VISIBLE);
        } else {
            leftBtn.setChecked(false);
            rightBtn.setChecked(true);
            rightSumbitBtn.setVisibility(View.GONE);
        }

        // Hiding both first means the previously shown fragment need not be tracked. Because show
        // comes after the hides, the chosen one ends visible.
        getFragmentManager().beginTransaction()
                .hide(mFragments[0]).hide(mFragments[1])
                .show(mFragments[which]).commit();

    }

    /**
     * 设置当前选中item
     */
    public void selectFragment(int position) {
        // Only records the index; it changes neither the checked tab nor the visible fragment.
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left_btn://广场
                setFragmentIndicator(0);
                break;
            case R.id.right_btn: //我的
                setFragmentIndicator(1);
                break;
            case R.id.right_sumbit_btn:
                if(position == 0){

                }
                break;
            default:
                break;
        }
    }


}
