// Stand-in for the Outbrain SDK (not served by any registry): only the members this project calls.
package com.outbrain.OBSDK.FetchRecommendations;

import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;

/** The project implements the short method names of an obfuscated SDK build: a(response) and a(error). */
public interface RecommendationsListener {
    void a(OBRecommendationsResponse response);

    void a(Exception e);
}
