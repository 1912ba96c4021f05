/*
 * A callback the presentation layer uses to open a campaign's URI, given a context and the
 * campaign's MetaData.
 */
package com.zenvitec.buzzad.benefit.presentation;

import android.content.Context;
import android.net.Uri;

public interface Launcher {
    void launch(Context context, Uri uri, MetaData metaData);
}
