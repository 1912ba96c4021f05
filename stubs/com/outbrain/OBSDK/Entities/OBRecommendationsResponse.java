// Stand-in for the Outbrain SDK (not served by any registry): only the members this project calls.
package com.outbrain.OBSDK.Entities;

import java.util.ArrayList;
import java.util.List;

public class OBRecommendationsResponse {
    private final List<OBRecommendation> recommendations;

    public OBRecommendationsResponse(List<OBRecommendation> recommendations) {
        this.recommendations = new ArrayList<>(recommendations);
    }

    public ArrayList<OBRecommendation> getAll() {
        return new ArrayList<>(recommendations);
    }
}
