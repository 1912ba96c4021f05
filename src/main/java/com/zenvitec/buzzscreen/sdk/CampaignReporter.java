/*
 * Sends user reports about a campaign to the server through BuzzScreenApi.reportCampaign, with the
 * reason taken from ReportReason. Each reason pairs the numeric code sent as report_reason with a
 * string resource for display, and getList gives the reasons a user may pick.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;

import com.zenvitec.buzzcore.model.BaseCampaign;

import java.util.ArrayList;
import java.util.List;

public class CampaignReporter {
    private static final String logTag = "CampaignReporter";

    public enum ReportReason {
        ETC(1, R.string.bs_report_message_etc),
        SEXUALLY_INAPPROPRIATE(2, R.string.bs_report_message_sexually_inappropriate),
        VIOLENT_OR_PROHIBITED(3, R.string.bs_report_message_violent_or_prohibited),
        OFFENSIVE(4, R.string.bs_report_message_offensive),
        MISLEADING_OR_SCAM(5, R.string.bs_report_message_misleading_or_scam),
        DISAGREE_WITH_IT(6, R.string.bs_report_message_disagree_with_it),
        IMAGE_IS_UNCLEAR(7, R.string.bs_report_message_unclear_image),
        BROKEN_WEB_PAGE(8, R.string.bs_report_message_broken_web_page),
        /**
         * A resource id of 0 means no display text, so getString returns "" for these two reasons.
         */
        SLOW_LANDING(9, 0),
        BY_TESTER(10, 0);

        private final int value;
        private final int messageResId;

        /**
         * Holds the user-selectable reasons in display order, with ETC last; SLOW_LANDING and
         * BY_TESTER are left out.
         */
        private static final List<ReportReason> reportableList = new ArrayList<>();

        static {
            reportableList.add(SEXUALLY_INAPPROPRIATE);
            reportableList.add(VIOLENT_OR_PROHIBITED);
            reportableList.add(OFFENSIVE);
            reportableList.add(MISLEADING_OR_SCAM);
            reportableList.add(DISAGREE_WITH_IT);
            reportableList.add(IMAGE_IS_UNCLEAR);
            reportableList.add(BROKEN_WEB_PAGE);
            reportableList.add(ETC);
        }

        ReportReason(int value, int messageResId) {
            this.value = value;
            this.messageResId = messageResId;
        }

        public static List<ReportReason> getList() {
            // Returns the shared list itself, so a caller's changes are seen by every later
            // caller.
            return reportableList;
        }

        public int getValue() {
            return value;
        }

        public String getString(Context context) {
            if (messageResId != 0) {
                return context.getString(messageResId);
            }
            return "";
        }
    }

    public static void report(Context context, ReportReason reason, BaseCampaign campaign) {
        // The request is queued and its result is not passed back to the caller.
        BuzzScreenApi.reportCampaign(context, campaign, reason);
    }
}
