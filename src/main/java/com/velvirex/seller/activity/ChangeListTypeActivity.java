/*
 * Lets the user pick one of three layouts for the business demand list, stored as the integers 2,
 * 3 and 4 under one preference key. On creation the stored value, or 2 if none is stored, checks
 * the matching box. Each later tap on a row or its checkbox checks only that box, saves the new
 * value and broadcasts it as an extra, with a permission that receivers must hold.
 */
package com.velvirex.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.velvirex.seller.R;
import com.velvirex.seller.fragment.BusinessPagerBaseFragment_new;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.TWActivity;

import la.velvirex.baibulibrary.util.PreferenceUtils;

public class ChangeListTypeActivity extends TWActivity {
	private RelativeLayout twoQuiltLayout,twoModuleLayout,threeModuleLayout;
	private CheckBox twoQuiltCheckbox,twoModuleCheckbox,threeModuleCheckbox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_list_type_setting);
		initialize();
		initializeViews();
		// Must run after initializeViews, which assigns the checkbox fields this method indexes.
		initializeSwitchBtn();
		initializeListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 初始化变量
	 */
	private void initialize() {
	}

	/**
	 * 初始化控件
	 */
	private void initializeViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		twoQuiltLayout = (RelativeLayout) this.findViewById(R.id.two_quilt_list_layout);
		twoModuleLayout = (RelativeLayout) this.findViewById(R.id.two_module_list_layout);
		threeModuleLayout = (RelativeLayout) this.findViewById(R.id.three_module_list_layout);

		twoQuiltCheckbox = (CheckBox) this.findViewById(R.id.two_quilt_list_cb);
		twoModuleCheckbox = (CheckBox) this.findViewById(R.id.two_module_list_cb);
		threeModuleCheckbox = (CheckBox) this.findViewById(R.id.three_module_list_cb);
	}

	/**
	 * 设置监听器
	 */
	private void initializeListeners(){
		// The row and its checkbox get the same listener type, so a tap anywhere on the row
		// selects that option.
		twoQuiltLayout.setOnClickListener(new TwoQuiltClickListener());
		twoQuiltCheckbox.setOnClickListener(new TwoQuiltClickListener());
		twoModuleLayout.setOnClickListener(new TwoModuleClickListener());
		twoModuleCheckbox.setOnClickListener(new TwoModuleClickListener());
		threeModuleLayout.setOnClickListener(new ThreeModuleClickListener());
		threeModuleCheckbox.setOnClickListener(new ThreeModuleClickListener());
	}

	/**
	 * 初始化Switch Btn // 2、3、4 对应三个复选框
	 */
	private void initializeSwitchBtn() {
		int type = PreferenceUtils.getPrefInt(ChangeListTypeActivity.this,Contants.PRE_BUSINESS_LIST_TYPE,
				2);

		CheckBox[] cbs = {twoQuiltCheckbox,twoModuleCheckbox,threeModuleCheckbox};
		// The stored type minus 2 picks the box: 2 gives index 0 (twoQuiltCheckbox), 3 gives index
		// 1 and 4 gives index 2.
		cbs[type-2].setChecked(true);

	}

	/*** listener ***/
	private class TwoQuiltClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			setCheckBoxSelect(twoQuiltCheckbox);
			refreshDemandList(2);
		}
	}

	private class TwoModuleClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			setCheckBoxSelect(twoModuleCheckbox);
			refreshDemandList(3);
		}
	}

	private class ThreeModuleClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			setCheckBoxSelect(threeModuleCheckbox);
			refreshDemandList(4);
		}
	}

	/**
	 * Acts as a single-choice group: all three boxes are cleared and then the given one is set, so
	 * exactly one stays checked. This also re-checks a box that its own click has just toggled
	 * off.
	 */
	private void setCheckBoxSelect(CheckBox checkBox){
		twoQuiltCheckbox.setChecked(false);
		twoModuleCheckbox.setChecked(false);
		threeModuleCheckbox.setChecked(false);

		checkBox.setChecked(true);

	}

	private void refreshDemandList(int listType){
		// The saved value is what initializeSwitchBtn reads back the next time this screen opens.
		PreferenceUtils.setPrefInt(ChangeListTypeActivity.this,
				Contants.PRE_BUSINESS_LIST_TYPE, listType);

		Intent refreshBroadCast = new Intent(Contants.BROADCAST_UPDATE_DEMAND_LIST);
		refreshBroadCast.putExtra(BusinessPagerBaseFragment_new.ARG_CHANGE_LIST_TYPE,listType);
		// The broadcast carries the chosen type and is delivered only to receivers holding
		// BROADCAST_PERMISSION.
		sendBroadcast(refreshBroadCast, Contants.BROADCAST_PERMISSION);

	}
}
