package com.velvirex.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.easemob.chat.ui.ConversationListFragment;
import com.velvirex.seller.R;
import com.velvirex.seller.fragment.BusinessFragment_new;
import com.velvirex.seller.fragment.GoodShopFragment_new;
import com.velvirex.seller.fragment.MyFragment_new;
import com.velvirex.seller.other.Contants;
import com.velvirex.seller.other.PushReceiver;
import com.velvirex.seller.util.TWActivity;
import com.velvirex.seller.view.NavTabButton;

import la.velvirex.baibulibrary.util.PreferenceUtils;

/**
 * 首页：生意、旺铺、消息、我的四个标签，切换时隐藏/显示各自的界面
 */
public class MainTabActivity extends TWActivity {
    private static final String[] TAB_TEXTS = {"生意", "旺铺", "消息", "我的"};
    private static NavTabButton[] navTabButtons = new NavTabButton[TAB_TEXTS.length];
    private final Fragment[] fragments = new Fragment[TAB_TEXTS.length];
    private int currentTab = -1;

    public static NavTabButton getNavTabButton(int index) {
        return navTabButtons[index];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_TEXTS.length; i++) {
            final int index = i;
            NavTabButton button = new NavTabButton(this, TAB_TEXTS[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            tabBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            navTabButtons[i] = button;
            fragments[i] = fm.findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                fragments[i] = createFragment(i);
                ft.add(R.id.main_tab_content, fragments[i], "tab" + i);
            }
            ft.hide(fragments[i]);
        }
        ft.commitNow();
        navTabButtons[3].setNewFunctionNotify(3, PreferenceUtils.getPrefBoolean(this, Contants.PRE_FIRST_GOLD_MALL_TIP, true));
        showTab(0);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        handlePush(getIntent()); // the tabs' views exist from onStart on
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handlePush(intent);
    }

    /** A reply push opens 生意 on its 我的回复 page, chosen once the tab is laid out so that the page loads. */
    private void handlePush(Intent intent) {
        if (intent != null && intent.getBooleanExtra(PushReceiver.INTENT_KEY_PUSH_DEMAND, false)) {
            showTab(0);
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    BusinessFragment_new.setTabItem(2);
                }
            });
        }
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new BusinessFragment_new();
            case 1:
                return new GoodShopFragment_new();
            case 2:
                return new ConversationListFragment();
            default:
                return new MyFragment_new();
        }
    }

    private void showTab(int index) {
        if (index == currentTab) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            ft.hide(fragments[currentTab]);
            navTabButtons[currentTab].setSelected(false);
        }
        ft.show(fragments[index]);
        ft.commitNow();
        navTabButtons[index].setSelected(true);
        currentTab = index;
    }
}
