/*
 * Looks up user-facing message text by key for the device's current default locale. It has Korean,
 * Japanese and Traditional Chinese (Taiwan) variants and English fallbacks. A static block fills
 * one shared map once, when the class loads. getLocalString then reads the default locale on every
 * call, so a locale change takes effect at the next lookup. Localized entries are stored under a
 * language prefix and an underscore in front of the base key, and English entries use the bare
 * key.
 */
package com.zenvitec.locker;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalString {
    /**
     * Keys are either "<language>_<key>" or the bare English key. Every base key that has a
     * prefixed entry also has a bare entry, so the fallback in getLocalString finds text for these
     * keys in any locale.
     */
    private static Map<String, String> localStrings = new HashMap<String, String>();

    static {
        localStrings.put("ko_cpi", "앱설치하기");
        localStrings.put("ko_already_participated", "최근에 참여 완료한 광고입니다.");
        localStrings.put("ko_participate_completed", "시청 완료 !");
        localStrings.put("ko_network_error_retry", "네트워크 오류 : 다시 시도해주세요.");
        localStrings.put("ko_network_error_close_and_retry", "현재 네트워크 오류로 컨텐츠를 불러올 수 없습니다.\n\n종료 버튼을 누른 후 다시 시도해주세요.");
        localStrings.put("ko_player_error_cannot_play", "일시적인 오류로 인해 재생할 수 없습니다.\n잠시 후 다시 시도해주세요.");
        localStrings.put("ko_network_error_cannot_play", "네트워크 오류로 재생할 수 없습니다.");
        localStrings.put("ko_network_error_cannot_play_retry", "네트워크 오류로 재생할 수 없습니다.\n잠시 후 다시 시도해주세요.");
        localStrings.put("ko_network_error_not_connected", "네트워크에 연결되어 있지 않습니다.\n네트워크 연결을 확인 후 다시 시도해주세요.");
        localStrings.put("ko_network_error_participate_failed", "현재 네트워크가 응답하지 않습니다.\n잠시 후 다시 참여해주세요.");

        localStrings.put("ja_cpi", "インストール");
        localStrings.put("ja_already_participated", "最近参加完了した広告です。");
        localStrings.put("ja_participate_completed", "視聴完了 !");
        localStrings.put("ja_network_error_retry", "ネットワークエラー：再度お試しください。");
        localStrings.put("ja_network_error_close_and_retry", "ネットワーク不安定でコンテンツの読み込みが難しいです。\n\n終了”ボタンをクリッックし、再度お試しください。");
        localStrings.put("ja_player_error_cannot_play", "一時的なエラーが生じました。\n時間をおいて再度ご参加ください。");
        localStrings.put("ja_network_error_cannot_play", "ネットワークエラーで再生できません。");
        localStrings.put("ja_network_error_cannot_play_retry", "ネットワークエラーで再生できません。\n時間をおいて再度ご参加ください。");
        localStrings.put("ja_network_error_not_connected", "ネットワークが繋がっていません。\nネットワークをもう一度ご確認ください。");
        localStrings.put("ja_network_error_participate_failed", "今、ネットワークの送信に問題が生じました。\n時間をおいて再度お試しください。");

        localStrings.put("zh-tw_cpi", "安裝");
        localStrings.put("zh-tw_already_participated", "最近參與完成的廣告");
        localStrings.put("zh-tw_participate_completed", "觀看完畢 !");
        localStrings.put("zh-tw_network_error_retry", "連線錯誤：請再試一次。");
        localStrings.put("zh-tw_network_error_close_and_retry", "現在因為伺服器連接錯誤暫時無法觀看文章。\n\n請按下結束按鈕後再重新試試看。");
        localStrings.put("zh-tw_player_error_cannot_play", "暫時發生錯誤導致影片無法播放。\n請稍後再試。");
        localStrings.put("zh-tw_network_error_cannot_play", "網路連結發生錯誤。");
        localStrings.put("zh-tw_network_error_cannot_play_retry", "網路連結發生錯誤。\n請稍後再試。");
        localStrings.put("zh-tw_network_error_not_connected", "無法連結網路，\n請確認連線正常後後再試。");
        localStrings.put("zh-tw_network_error_participate_failed", "現在網路連線無回應。\n請稍後再試。");

        localStrings.put("cpi", "Install");

        localStrings.put("already_participated", "You already participated in this campaign recently.");
        localStrings.put("participate_completed", "Completed !");
        localStrings.put("network_error_retry", "Network error : Please try again.");
        localStrings.put("network_error_close_and_retry", "An network error occurred loading this content.\n\nPlease press the close button and try again.");
        localStrings.put("player_error_cannot_play", "The video cannot be played due to a temporary error.\nPlease try again later.");
        localStrings.put("network_error_cannot_play", "The video cannot be played due to a network error.");
        localStrings.put("network_error_cannot_play_retry", "The video cannot be played due to a network error.\nPlease try again later.");
        localStrings.put("network_error_not_connected", "You are not connected to a network.\nPlease check your connection and try again.");
        localStrings.put("network_error_participate_failed", "The network is not responding.\nPlease try again later.");

        // These two keys have no prefixed entries, so every locale gets the English text.
        localStrings.put("privacy_policy", "Privacy Policy");
        localStrings.put("vendor_list", "Vendor List");
    }

    public static String getLocalString(String key) {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Taiwan is the only country with its own prefix. Chinese for any other country builds a
        // "zh_" key, which has no entries here, so the lookup falls back to English.
        if ("zh".equals(language) && "TW".equals(locale.getCountry())) {
            language = "zh-tw";
        }
        // Example: default locale ja_JP and key "cpi" give "ja_cpi", which is found. Locale fr_FR
        // gives "fr_cpi", which is missing, so the lookup falls back to "cpi" and returns
        // "Install". Locale.US keeps the formatting independent of the default locale.
        String preferredKey = String.format(Locale.US, "%s_%s", language, key);

        String localString = localStrings.get(preferredKey);
        if(localString == null) {
            localString = localStrings.get(key);
        }
        // Returns null when neither the prefixed key nor the bare key exists, as with an unknown
        // key.
        return localString;
    }
}
