/*
 * Extends TabPointHelper with three more offerwalls, each chosen by an id string: Trialpay,
 * IronSource and Peanut Labs. initOfferwall starts the Trialpay or IronSource SDK with the stored
 * user id. makeOfferwallView builds banners for the three ids and hands any other id to the base
 * class. getMessage adds a notice that Peanut Labs shows once before launch. The lifecycle hooks
 * and CPI list hooks do nothing here.
 */
package com.zenvitec.adhours;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvitec.adhours.home.TabPointHelper;
import com.zenvitec.adhours.home.cpi.CPI;
import com.zenvitec.adhours.home.fragment.TabPoint;
import com.ironsource.mediationsdk.IronSource;
import com.trialpay.android.Trialpay;

public class TabPointLocalHelper extends TabPointHelper {
    public static final String OFFERWALL_TRIALPAY = "trialpay";
    public static final String OFFERWALL_IRONSOURCE = "ironsource";
    public static final String OFFERWALL_PEANUT_LABS = "peanutlabs";
    static final String trialpayAppKey = "YOUR_TRIALPAY_APP_KEY";
    static final String ironSourceAppKey = "YOUR_IRONSOURCE_APP_KEY";

    public TabPointLocalHelper(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void initOfferwall(String offerwallId, BilliApp app, Activity activity) {
        // Any other id, including peanutlabs, gets no setup in this method.
        if (offerwallId.equals(OFFERWALL_TRIALPAY)) {
            Trialpay.initApp(activity, trialpayAppKey, app.getPreference().getUserId());
        } else if (offerwallId.equals(OFFERWALL_IRONSOURCE)) {
            // The user id is set before init, in that order.
            IronSource.setUserId(app.getPreference().getUserId());
            IronSource.init(activity, ironSourceAppKey, IronSource.AD_UNIT.OFFERWALL);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void addCpiList(final BilliApp app, final TabPoint.AddCpiListListener listener) {
    }

    @Override
    public View makeOfferwallView(String offerwallName) {
        if (offerwallName.equals(OFFERWALL_TRIALPAY)) {
            return makeView(OFFERWALL_TRIALPAY, R.drawable.ic_trialpay, "Trialpay任務專區");
        } else if (offerwallName.equals(OFFERWALL_IRONSOURCE)) {
            return makeView(OFFERWALL_IRONSOURCE, R.drawable.ic_supersonic, "Supersonic任務專區");
        } else if (offerwallName.equals(OFFERWALL_PEANUT_LABS)) {
            return makeView(OFFERWALL_PEANUT_LABS, R.drawable.ic_peanut_labs, "回答問卷即可獲得獎勵");
        }
        // The base class handles tapjoy and fyber and returns null for any other name.
        return super.makeOfferwallView(offerwallName);
    }

    @Override
    public boolean clickCpiList(Activity activity, CPI cpi) {
        // Always false, whatever CPI is passed.
        return false;
    }

    @Override
    protected String getMessage(String offerwallName) {
        // The preference flag is saved before the text is returned, so the notice appears only on
        // the first tap, whatever the user then does with the dialog.
        if( offerwallName.equals(OFFERWALL_PEANUT_LABS)){
            // Needs the fragment to be attached, since the application context comes from its
            // activity.
            BilliApp app = (BilliApp) getFragment().getActivity().getApplicationContext();
            if (!app.getPreference().isPeanutLabsSkipAlert()) {
                app.getPreference().savePeanutLabsSkipAlert(true);
                return "注意事項：\n第一次參與登錄會員資訊者並非獎勵對象。\n在您完成登錄會員資訊後，您需要勾選同意條款與規範。\n獎勵點數會根據問卷形態的不同而有變化。";
            }
        }
        return super.getMessage(offerwallName);
    }
}
