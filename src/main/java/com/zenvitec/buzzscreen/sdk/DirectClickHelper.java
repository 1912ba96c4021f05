/*
 * Turns an intent command, a URI with query parameters and "__name__" placeholders, into a click
 * URL. Registered AdditionalParser instances run in list order, each receiving the previous one's
 * output, before the built-in placeholders are replaced. The check value comes from
 * Utils.checkGenerate over query parameters read from the command as passed in, plus the user id,
 * slot and rewards. Those parameters must therefore already be in the incoming command, since
 * parser changes are not seen by the check.
 */
package com.zenvitec.buzzscreen.sdk;

import android.net.Uri;
import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;

import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static android.support.annotation.RestrictTo.Scope.LIBRARY_GROUP;

@RestrictTo(LIBRARY_GROUP)
public class DirectClickHelper {

    /**
     * Hook that rewrites the command string; its return value is what the next parser receives.
     */
    public interface AdditionalParser {

        String parse(String command);
    }

    /**
     * List order is run order; registering an existing parser again moves it to the end.
     */
    private List<AdditionalParser> additionalParsers = new ArrayList<>();
    private final String packageName;

    public DirectClickHelper(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Registers the parser once; an earlier registration of the same parser is removed first.
     */
    @RestrictTo(LIBRARY_GROUP)
    public void registerAdditionalParser(AdditionalParser additionalParser) {
        unregisterAdditionalParser(additionalParser);
        additionalParsers.add(additionalParser);
    }

    @RestrictTo(LIBRARY_GROUP)
    public void unregisterAdditionalParser(AdditionalParser additionalParser) {
        // Matches by equals and removes only the first match. Register always removes before
        // adding, so that path keeps one copy.
        final Iterator<AdditionalParser> iterator = additionalParsers.iterator();

        while (iterator.hasNext()) {
            AdditionalParser parser = iterator.next();

            if (parser.equals(additionalParser)) {
                iterator.remove();
                return;
            }
        }
    }

    @VisibleForTesting
    public List<AdditionalParser> getAdditionalParserList() {
        // Returns the live list, so changes made by callers affect later parsing.
        return additionalParsers;
    }

    @VisibleForTesting
    public String proceedAdditionalParsers(String intentCommand) {
        // Example: with parsers A then B registered, "x" becomes B.parse(A.parse("x")).
        for (AdditionalParser additionalParser : additionalParsers) {
            intentCommand = additionalParser.parse(intentCommand);
        }
        return intentCommand;
    }

    @RestrictTo(LIBRARY_GROUP)
    public String getClickUrl(String intentCommand, BuzzCampaign campaign) {
        // Parameters are read from the unparsed command. A missing one comes back null from
        // getQueryParameter and goes to checkGenerate as is.
        Uri uri = Uri.parse(intentCommand);
        String deviceId = uri.getQueryParameter("device_id");
        String ifa = uri.getQueryParameter("ifa");
        String userUid = BuzzScreen.getInstance().getUserProfile().getUserId();
        String unitId = uri.getQueryParameter("unit_id");
        String campaignId = uri.getQueryParameter("campaign_id");
        String campaignType = uri.getQueryParameter("campaign_type");
        String campaignName = uri.getQueryParameter("campaign_name");
        String campaignOwnerId = uri.getQueryParameter("campaign_owner_id");
        String campaignIsMedia = uri.getQueryParameter("campaign_is_media");
        int reward = campaign.getLandingPointsWithoutActionPoints();
        int baseReward = campaign.getCalculatedBaseReward();
        // The same slot, reward and baseReward values feed the check and replace their
        // placeholders, so the URL and the check agree.
        int slot = Utils.getSlotTime(0);
        String check = Utils.checkGenerate(deviceId, ifa, userUid, unitId, campaignId, campaignType, campaignName, campaignOwnerId, campaignIsMedia, slot, reward, baseReward);
        // Parsers run first, so any placeholders they insert are replaced too. String.replace
        // changes every occurrence. The user id, campaign extra JSON, payload and package name are
        // URL-encoded; the numbers and the check go in unencoded.
        intentCommand = proceedAdditionalParsers(intentCommand)
                .replace("__slot__", Integer.toString(slot))
                .replace("__device_timestamp__", Integer.toString(Utils.getCurrentTimestamp()))
                .replace("__reward__", Integer.toString(reward))
                .replace("__base_reward__", Integer.toString(baseReward))
                .replace("__unit_device_token__", Utils.urlEncode(BuzzScreen.getInstance().getUserProfile().getUserId()))
                .replace("__check__", check)
                .replace("__campaign_extra__", Utils.urlEncode(campaign.getExtraByJsonString()))
                .replace("__campaign_payload__", Utils.urlEncode(campaign.getPayload()))
                .replace("__package__", Utils.urlEncode(packageName));
        return intentCommand;
    }

}
