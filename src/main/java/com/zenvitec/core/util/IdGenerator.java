package com.zenvitec.core.util;

import android.net.Uri;

import java.util.UUID;

/**
 * Makes unique placeholder URIs, used where an ad has no image so its image URI is never empty.
 */
public class IdGenerator {

    public static Uri generate() {
        return Uri.parse("id:" + UUID.randomUUID());
    }
}
