package com.zenvitec.adhours;

import android.app.Activity;

import com.zenvitec.adhours.util.BilliUtil;

import java.util.Locale;

public class BilliEmailChooserHelper {
    /**
     * 문의 이메일을 위한 이메일 클라이언트 열기
     */
    public static void openEmailChooserForContact(Activity activity) {
        // A null title and message fall back to the defaults in openEmailChooser.
        openEmailChooserForContact(activity, null, null);
    }

    /**
     * 문의 이메일을 위한 이메일 클라이언트 열기
     */
    public static void openEmailChooserForContact(Activity activity, String mailTitle, String mailMessage) {
        openEmailChooser(activity,
                activity.getString(R.string.contact_email),
                activity.getString(R.string.contact_email_chooser_title),
                mailTitle,
                mailMessage);
    }

    /**
     * 이메일 클라이언트 열기
     *
     * @param emailTo 이메일 받는 사람
     * @param mailTitle 이메일 제목
     * @param mailMessage 이메일 내용
     */
    public static void openEmailChooser(Activity activity, String emailTo, String title, String mailTitle, String mailMessage) {
        // A null or empty title is replaced by the generic contact title.
        if (mailTitle == null || mailTitle.equals("")) {
            mailTitle = activity.getString(R.string.contact_email_mail_title_etc);
        }

        if (mailMessage == null) {
            mailMessage = "";
        }

        // The subject gets the locale appended with "-", e.g. title "A" with locale ko_KR gives
        // "A_ko-KR".
        BilliUtil.openEmailChooser(activity,
                emailTo,
                title,
                String.format("%s_%s", mailTitle, Locale.getDefault().toString().replace('_', '-')),
                mailMessage);
    }
}
