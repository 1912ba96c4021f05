package com.zenvitec.buzzscreen.sdk.cardview;

import android.content.Context;

/**
 * Bridge object the card-view pages see as "CardView". The pages this project shows call no
 * methods on it.
 */
class CardViewWebInterface {

    CardViewWebInterface(Context context) {
    }
}
