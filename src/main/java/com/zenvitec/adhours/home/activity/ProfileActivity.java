/*
 * Collects the second sign-up step's profile data and hands it to a ProfilePresenter, which
 * answers through the ProfileView methods. onCreate builds the presenter and passes it the account
 * data, social login data and captcha answer from the intent extras. The pickers set flags that
 * registerReceivers checks before confirm gathers the form and screen size for checkAndSignUp. The
 * presenter responds with field changes, error messages, a captcha request or startMain. A solved
 * captcha re-enters the presenter through setCaptchaAnswer and callSignUp.
 */
package com.zenvitec.adhours.home.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvitec.adhours.LocalHelper;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.home.widget.Captcha;
import com.zenvitec.adhours.manager.BilliClient;
import com.zenvitec.adhours.util.DialogUtil;

import java.util.Calendar;
import java.util.Locale;

public class ProfileActivity extends BaseActivity implements ProfileView {

	public static final String KEY_IS_TEST = "is_test";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_SOCIAL_LOGIN_TYPE = "social_login_type";
	public static final String KEY_SOCIAL_EMAIL = "social_email";
	public static final String KEY_SOCIAL_ID = "social_id";
	public static final String KEY_SOCIAL_TOKEN = "social_token";
	public static final String KEY_SOCIAL_NAME = "social_name";
	public static final String KEY_SOCIAL_GENDER = "social_gender";
	public static final String KEY_CAPTCHA= "captcha";

	@Bind(R.id.birth_year)
	TextView mTvBirthYear;

	@Bind(R.id.nickname_layout)
	LinearLayout llNickname;

	@Bind(R.id.nickname_nickname)
	EditText etNickname;

	@Bind(R.id.address_layout)
	RelativeLayout rlAddress;

	@Bind(R.id.address)
	TextView tvAddress;

	@Bind(R.id.nickname_recommender)
	EditText etRecommender;

	@Bind(R.id.group_sex)
	RadioGroup group_sex;

	@Bind(R.id.marriage_layout)
	LinearLayout llMarriage;

	@Bind(R.id.group_marriage)
	RadioGroup group_marriage;

	/**
	 * These flags, not the text views, record whether a pick was made, because the text views may
	 * already show prompt text before any choice.
	 */
	boolean addressSelected = false;
	boolean birthYearSelected = false;

	ProfilePresenter presenter;

	@OnClick(R.id.birth_year_layout)
	public void selectBirthYear() {
		Calendar calendar = Calendar.getInstance();
		// With current year Y and AGE_LIMIT L, the list runs from Y−L down to Y−90, newest first,
		// with 91−L entries; for example, L = 14 gives 77 years.
		final int yearMax = calendar.get(Calendar.YEAR) - LocalHelper.AGE_LIMIT;
		int yearMin = yearMax - (90 - LocalHelper.AGE_LIMIT);

		String[] years = new String[yearMax - yearMin + 1];
		int i = 0;
		for (int year = yearMax; year >= yearMin; year--) {
			years[i++] = Integer.toString(year);
		}

		new AlertDialogWrapper
				.Builder(this)
				.setTitle(getString(R.string.profileactivity_birth_year_title))
				.setItems(years, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The year is read back from the dialog's own list at the tapped position,
						// which relies on the wrapper having built a MaterialDialog.
						String birthYear = ((MaterialDialog) dialog).getListView().getItemAtPosition(which).toString();
						mTvBirthYear.setText(birthYear);
						birthYearSelected = true;
						dialog.dismiss();
					}
				})
				.show();
	}

	@OnClick(R.id.address_select_layout)
	public void selectAddress() {
		// Only the onSelected callback sets addressSelected, so the address check in
		// registerReceivers passes only after a real selection.
		LocalHelper.showAddress(app, this, new LocalHelper.AddressListener() {
			@Override
			public void onSelected(String address) {
				tvAddress.setText(address);
				addressSelected = true;
			}
		});
	}

	@OnClick(R.id.agree_show_terms)
	public void agreeShowTerms() {
		startBilliWebActivityWithAnimation(R.string.termsactivity_title, BilliClient.getAbsoluteUrl("/support/mobile/terms/"));
	}

	@OnClick(R.id.agree_show_privacy)
	public void agreeShowPrivacy() {
		startBilliWebActivityWithAnimation(R.string.privacyactivity_title, BilliClient.getAbsoluteUrl("/support/mobile/privacy/"));
	}

	@OnClick(R.id.profile_confirm)
	public void confirm() {
		// Despite its name, registerReceivers is the required-field check: it toasts the first
		// missing item and returns false.
		if (registerReceivers()) {
			String nickname = etNickname.getText().toString().trim();
			String address = tvAddress.getText().toString();
			String recommender = etRecommender.getText().toString().trim();
			String birthYear = mTvBirthYear.getText().toString();
			String sex;
			// An unchecked group was already rejected above. Any checked id other than sex_female
			// maps to "M", and any id other than marriage_yes maps to "N".
			if (group_sex.getCheckedRadioButtonId() != R.id.sex_female) {
				sex = "M";
			} else {
				sex = "F";
			}
			String marriage;
			if (group_marriage.getCheckedRadioButtonId() != R.id.marriage_yes) {
				marriage = "N";
			} else {
				marriage = "M";
			}

			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;
			// Width comes first, and Locale.US keeps the digits ASCII; for example, a 1080 by 1920
			// portrait display gives "1080x1920".
			String screenSize = String.format(Locale.US, "%dx%d", width, height);

			presenter.checkAndSignUp(nickname, recommender, birthYear, address, sex, marriage, screenSize);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		setPopupBarTransparentTheme();
		setPopupBarTitle(R.string.profileactivity_title);

		setPopupBarInfo(R.string.help_icon_signup_step2, "SignupStep2");

		setPopupBarShortUnderline();

		// With AGE_LIMIT 0 the field shows a select prompt; otherwise it keeps its layout text.
		if (LocalHelper.AGE_LIMIT == 0) {
			mTvBirthYear.setText(getString(R.string.profileactivity_select));
		}

		mTvBirthYear.setFocusableInTouchMode(true);

        // The field is prefilled from the stored recommender code; the presenter can later clear
        // and lock it through disableRecommender.
        etRecommender.setText(app.getPreference().getRecommenderCode());

		presenter = new ProfilePresenterImpl(this, app);
		String is_test = getIntent().getStringExtra(KEY_IS_TEST);
		// Test mode is on only for the exact string "1"; missing extras are passed on as null.
		presenter.initData(
				is_test != null && is_test.equals("1") ? true : false,
				getIntent().getStringExtra(KEY_EMAIL),
				getIntent().getStringExtra(KEY_PASSWORD),
				getIntent().getStringExtra(KEY_SOCIAL_EMAIL),
				getIntent().getStringExtra(KEY_SOCIAL_ID),
				getIntent().getStringExtra(KEY_SOCIAL_TOKEN),
				getIntent().getStringExtra(KEY_SOCIAL_GENDER),
				getIntent().getStringExtra(KEY_SOCIAL_NAME),
				getIntent().getStringExtra(KEY_SOCIAL_LOGIN_TYPE)
		);
		presenter.setCaptchaAnswer(getIntent().getStringExtra(KEY_CAPTCHA));
	}

	/**
	 * Checks run in a fixed order (birth year, address, sex, marriage), and only the first failure
	 * is shown.
	 */
	private boolean registerReceivers() {
		if (!birthYearSelected) {
			Toast.makeText(this, getString(R.string.profileactivity_birth_year_required), Toast.LENGTH_SHORT).show();
		} else if (!addressSelected) {
			Toast.makeText(this, getString(R.string.profileactivity_address_required), Toast.LENGTH_SHORT).show();
		} else if (group_sex.getCheckedRadioButtonId() == -1) {
			Toast.makeText(this, getString(R.string.profileactivity_sex_required), Toast.LENGTH_SHORT).show();
		} else if (group_marriage.getCheckedRadioButtonId() == -1) {
			Toast.makeText(this, getString(R.string.profileactivity_relationship_required), Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}

		return false;
	}

	@Override
	public void hideNickname() {
		llNickname.setVisibility(View.GONE);
	}

	@Override
	public void disableRecommender() {
		etRecommender.setText("");
		etRecommender.setEnabled(false);
		etRecommender.setHint(getString(R.string.profileactivity_welcome_reward_recommender));
		findViewById(R.id.profile_recommender_msg_disable).setVisibility(View.VISIBLE);
	}

	@Override
	public void setNickname(String nickname) {
		etNickname.setText(nickname);
	}

	@Override
	public void setGender(String gender) {
		// Only the exact string "female" selects female; any other value selects male, and a null
		// gender throws here.
		if (gender.equals("female")) {
			((RadioButton)findViewById(R.id.sex_male)).setChecked(false);
			((RadioButton)findViewById(R.id.sex_female)).setChecked(true);
		} else {
			((RadioButton)findViewById(R.id.sex_male)).setChecked(true);
			((RadioButton)findViewById(R.id.sex_female)).setChecked(false);
		}
	}

	@Override
	public void showErrorFromLocal(ProfilePresenter.ErrorType errorType) {
		// An error type outside the three handled cases leaves the message empty, and the dialog
		// is still shown.
		String errorMsg = "";

		switch (errorType) {
			case NICKNAME_EMPTY:
				errorMsg = getString(R.string.nicknameactivity_error_nickname_required);
				break;

			case NICKNAME_LENGTH:
				errorMsg = getString(R.string.nicknameactivity_error_nickname_length);
				break;

			case NICKNAME_SPACE:
				errorMsg = getString(R.string.nicknameactivity_error_nickname_space);
				break;
		}

		DialogUtil.showAlertDialog(this, errorMsg);
	}

	@Override
	public void showErrorFromServer(String errorMsg) {
		DialogUtil.showAlertDialog(this, errorMsg);
	}

	@Override
	public void showNetworkErrorMessage() {
		Toast.makeText(getApplicationContext(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void startMain(Bundle bundle) {
		startBilliActivityWithExtraWithClearStack(MainActivity.class, bundle);
	}

	@Override
	public void showCaptcha(String imgUrl, boolean isWrongAnswer) {
		// The wrong-answer toast appears before the new captcha image is shown.
		if (isWrongAnswer)
			Toast.makeText(this, getString(R.string.captcha_wrong_answer), Toast.LENGTH_SHORT).show();
		Captcha.showCaptcha(this, imgUrl, new Captcha.CallbackListener() {
			@Override
			public void onSubmit(String answer) {
				// Each answer replaces the one taken from the intent and retries sign-up directly,
				// without running confirm's field checks again.
				presenter.setCaptchaAnswer(answer);
				presenter.callSignUp();
			}
		});
	}
}
