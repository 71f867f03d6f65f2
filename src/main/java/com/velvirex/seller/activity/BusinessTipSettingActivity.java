/*
 * Settings screen with two switches that mirror two boolean preferences, both defaulting to true
 * when unset. Each toggle writes its preference immediately through sound or shake, so there is no
 * save step. The switches show stored values only after initializeSwitchBtn runs, which comes last
 * in onCreate.
 */
package com.velvirex.seller.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;

import com.velvirex.seller.R;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.util.TWActivity;

import la.velvirex.baibulibrary.util.PreferenceUtils;
import la.velvirex.baibulibrary.view.switchbtn.SwitchButton;

public class BusinessTipSettingActivity extends TWActivity
{

	private SwitchButton soundBtn, shakeBtn;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_tip_setting);
		initialize();
		initializeViews();
		initializeListeners();
		initializeSwitchBtn();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without adding items; only the home arrow, enabled in initializeViews, is
		// handled.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initialize()
	{

	}
	private void initializeViews()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		soundBtn = (SwitchButton) findViewById(R.id.sound_switch_btn);
		shakeBtn = (SwitchButton) findViewById(R.id.shake_switch_btn);
	}
	private void initializeListeners()
	{
		soundBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				sound(isChecked);
			}
		});
		shakeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				shake(isChecked);
			}
		});
	}

	/**
	 * Re-sets the switch to the value it already holds, then persists it under the sound key.
	 */
	private void sound(boolean status)
	{
		soundBtn.setChecked(status);
		PreferenceUtils.setPrefBoolean(BusinessTipSettingActivity.this, Contants.PRE_BUSINESS_TIP_SOUND, status);
	}
	private void shake(boolean status)
	{
		shakeBtn.setChecked(status);
		PreferenceUtils.setPrefBoolean(BusinessTipSettingActivity.this, Contants.PRE_BUSINESS_TIP_SHAKE, status);
	}

	private void initializeSwitchBtn()
	{
		// True is used when nothing has been stored yet.
		boolean sound = PreferenceUtils.getPrefBoolean(BusinessTipSettingActivity.this, Contants.PRE_BUSINESS_TIP_SOUND, true);
		boolean shake = PreferenceUtils.getPrefBoolean(BusinessTipSettingActivity.this, Contants.PRE_BUSINESS_TIP_SHAKE, true);
		soundBtn.setChecked(sound);
		shakeBtn.setChecked(shake);
	}

}
