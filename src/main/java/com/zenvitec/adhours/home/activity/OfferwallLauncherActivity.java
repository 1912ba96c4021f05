package com.zenvitec.adhours.home.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ironsource.mediationsdk.IronSource;
import com.trialpay.android.Trialpay;
import com.zenvitec.adhours.R;
import com.zenvitec.adhours.TabPointLocalHelper;
import com.zenvitec.adhours.home.TabPointHelper;
import com.zenvitec.adhours.manager.FyberManager;

/**
 * No screen of its own: opens the offer wall named by the "offerwall_name" extra through its SDK,
 * then closes. Fyber, ironSource and TrialPay have offer wall calls; the others are not available.
 */
public class OfferwallLauncherActivity extends AppCompatActivity {
    private static final String trialpayTouchpoint = "offerwall";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String name = getIntent().getStringExtra("offerwall_name");
        if (TabPointHelper.OFFERWALL_FYBER.equals(name)) {
            new FyberManager().requestOfferwall(this, null, new FyberManager.RequestErrorListener() {
                @Override
                public void onNoFill() {
                    close(R.string.offerwall_not_available);
                }

                @Override
                public void onError() {
                    close(R.string.error_network);
                }
            });
        } else if (TabPointLocalHelper.OFFERWALL_IRONSOURCE.equals(name) && IronSource.isOfferwallAvailable()) {
            IronSource.showOfferwall();
        } else if (TabPointLocalHelper.OFFERWALL_TRIALPAY.equals(name) && Trialpay.isAvailable(trialpayTouchpoint)) {
            Trialpay.open(trialpayTouchpoint);
        } else {
            close(R.string.offerwall_not_available);
        }
    }

    private void close(int messageResId) {
        Toast.makeText(getApplicationContext(), messageResId, Toast.LENGTH_SHORT).show();
        finish();
    }

    /** The offer wall opened on top; nothing is left to do here. */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
