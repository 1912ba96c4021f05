/*
 * Supplies feed content campaigns for given request parameters through a callback rather than a
 * return value.
 */
package com.zenvitec.buzzscreen.sdk.feed.data;

import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.List;

public interface ContentsDataSource {
    void getContents(ContentsParams contentsParams, RequestCallback<List<Campaign>> callback);
}
