package com.zenvitec.adhours.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.zenvitec.adhours.R;

/**
 * Sends the invitation message to the named app. When that app is not installed, the system
 * share chooser is shown instead.
 */
public class InviteUtil {

    public static void inviteByLineApp(Context context, String msg) {
        shareText(context, "jp.naver.line.android", msg);
    }

    /**
     * Facebook takes a link (with its preview image) rather than text.
     */
    public static void inviteByFacebookApp(Activity activity, String url, String image) {
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url));
        if (!TextUtils.isEmpty(image)) {
            builder.setImageUrl(Uri.parse(image));
        }
        new ShareDialog(activity).show(builder.build());
    }

    public static void inviteByFbMessengerApp(Context context, String msg) {
        shareText(context, "com.facebook.orca", msg);
    }

    public static void inviteByTwitterApp(Context context, String msg) {
        shareText(context, "com.twitter.android", msg);
    }

    public static void inviteByKakaoStoryApp(Context context, String msg) {
        shareText(context, "com.kakao.story", msg);
    }

    public static void inviteByWhatsappApp(Context context, String msg) {
        shareText(context, "com.whatsapp", msg);
    }

    public static void inviteByEtcApp(Context context, String msg) {
        shareText(context, null, msg);
    }

    public static void inviteByEmailApp(Context context, String msg) {
        BilliUtil.openEmailChooser(context, "", context.getString(R.string.app_name),
                context.getString(R.string.app_name), msg);
    }

    private static void shareText(Context context, String packageName, String msg) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        if (packageName != null && BilliUtil.isInstalled(context, packageName)) {
            intent.setPackage(packageName);
        } else {
            intent = Intent.createChooser(intent, context.getString(R.string.app_name));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
