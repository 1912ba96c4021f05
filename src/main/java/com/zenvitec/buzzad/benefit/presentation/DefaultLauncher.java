package com.zenvitec.buzzad.benefit.presentation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvitec.core.ui.BuzzUiUtils;

/**
 * Opens the uri in whatever app handles it (normally the browser).
 */
public class DefaultLauncher implements Launcher {
    @Override
    public void launch(Context context, Uri uri, MetaData metaData) {
        BuzzUiUtils.startActivitySafely(context, new Intent(Intent.ACTION_VIEW, uri));
    }
}
