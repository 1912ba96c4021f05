/*
 * Hosts a reward-list fragment for one brand, using the brand name from the launching intent as
 * the title. The intent's category reference and id are passed to the fragment as arguments,
 * together with a flag that asks it to initialize on create.
 */
package com.zenvitec.adhours.home.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.fragment.TabReward;

public class ShowGiftActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_gift);
		setActivityBackground();
		setPopupBarTransparentTheme();
		setPopupBarTitle(getIntent().getStringExtra("brand_name"));
		setPopupBarLongUnderline();
		
		// The fragment is added only on a fresh start. After the activity is recreated, the
		// fragment manager restores the existing fragment, so adding it again would create a
		// duplicate.
		if (savedInstanceState == null) {
		Bundle args = new Bundle();
        args.putString("category_ref", getIntent().getStringExtra("category_ref"));
        args.putString("category_id", getIntent().getStringExtra("category_id"));
        args.putBoolean("initialize_with_create", true);
        TabReward tabReward = new TabReward();
        tabReward.setArguments(args);
        FragmentTransaction fragmentTransaction;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, tabReward);
        fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
}
