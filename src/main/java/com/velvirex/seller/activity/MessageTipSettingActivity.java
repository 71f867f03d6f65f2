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

/**
 * 微聊提醒设置：声音、震动、通知栏
 */
public class MessageTipSettingActivity extends TWActivity
{

	private SwitchButton soundBtn, shakeBtn, notificationBtn;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_tip_setting);
		initializeViews();
		initializeListeners();
		initializeSwitchBtn();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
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

	private void initializeViews()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		soundBtn = (SwitchButton) findViewById(R.id.sound_switch_btn);
		shakeBtn = (SwitchButton) findViewById(R.id.shake_switch_btn);
		notificationBtn = (SwitchButton) findViewById(R.id.notification_switch_btn);
	}

	private void initializeListeners()
	{
		soundBtn.setOnCheckedChangeListener(new SwitchListener(Contants.PRE_MESSAGE_TIP_SOUND));
		shakeBtn.setOnCheckedChangeListener(new SwitchListener(Contants.PRE_MESSAGE_TIP_SHAKE));
		notificationBtn.setOnCheckedChangeListener(new SwitchListener(Contants.PRE_MESSAGE_TIP_NOTIFICATION));
	}

	private class SwitchListener implements CompoundButton.OnCheckedChangeListener
	{
		private final String key;

		SwitchListener(String key)
		{
			this.key = key;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			PreferenceUtils.setPrefBoolean(MessageTipSettingActivity.this, key, isChecked);
		}
	}

	private void initializeSwitchBtn()
	{
		soundBtn.setChecked(PreferenceUtils.getPrefBoolean(this, Contants.PRE_MESSAGE_TIP_SOUND, true));
		shakeBtn.setChecked(PreferenceUtils.getPrefBoolean(this, Contants.PRE_MESSAGE_TIP_SHAKE, true));
		notificationBtn.setChecked(PreferenceUtils.getPrefBoolean(this, Contants.PRE_MESSAGE_TIP_NOTIFICATION, true));
	}

}
