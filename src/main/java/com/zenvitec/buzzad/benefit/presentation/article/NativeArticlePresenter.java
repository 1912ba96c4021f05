/*
 * Handles one NativeArticle's impression and click logic for a view. Impressions are reported
 * once, through the interactor. Clicks are turned into a click URL, built with the host package
 * name and the user id, and opened through the interactor.
 */
package com.zenvitec.buzzad.benefit.presentation.article;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;

public class NativeArticlePresenter implements NativeArticleContract.Presenter {
    private final NativeArticleContract.View view;
    private final NativeArticle nativeArticle;
    private final CampaignInteractor interactor;
    private final String packageName;

    public NativeArticlePresenter(NativeArticleContract.View view, NativeArticle nativeArticle, CampaignInteractor interactor, String packageName) {
        this.view = view;
        this.nativeArticle = nativeArticle;
        this.interactor = interactor;
        this.packageName = packageName;
    }

    @Override
    public void onImpressed() {
        // Marking comes before reporting, and the flag is on the article. A repeated call, even
        // from another presenter for the same article, neither sends the impression URLs again nor
        // notifies the view again.
        if (!nativeArticle.isImpressed()) {
            nativeArticle.markImpressed();
            interactor.impress(nativeArticle.getArticle().getImpressionUrls());
            this.view.onImpressed();
        }
    }

    @Override
    public void onClicked() {
        Creative creative = nativeArticle.getArticle().getCreative();
        // Without a creative there is no click URL, so the click is dropped here. The view still
        // notifies its own listeners.
        if (creative == null) return;

        UserProfile userProfile = BuzzAdBenefit.getUserProfile();
        String clickUrl = creative.getClickUrl();
        // Without a user profile the builder receives a null token.
        String userId = userProfile == null ? null : userProfile.getUserId();
        String builtClickUrl = new ClickUrlBuilder(clickUrl).packageName(packageName).unitDeviceToken(userId).build();
        // The MetaData passed along carries the unit and campaign ids that the Launcher receives
        // when the URL is opened.
        interactor.open(builtClickUrl, nativeArticle.getMetaData(), null);
    }
}
