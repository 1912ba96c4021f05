// Stand-in for the Outbrain SDK (not served by any registry): only the members this project calls.
package com.outbrain.OBSDK.FetchRecommendations;

import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;

/** The SDK reports fetched recommendations, or the error that stopped the fetch, through these callbacks. */
public interface RecommendationsListener {
    void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response);

    void onOutbrainRecommendationsFailure(Exception e);
}
