package com.zenvitec.buzzscreen.sdk.model;

import android.content.Context;

import com.zenvitec.buzzcore.model.BaseCampaign;
import com.zenvitec.buzzscreen.sdk.CampaignReporter;

public class CampaignReportManager {
    private final Context context;

    public CampaignReportManager(Context context) {
        this.context = context;
    }

    public void report(CampaignReporter.ReportReason reason, BaseCampaign campaign) {
        CampaignReporter.report(context, reason, campaign);
    }
}
