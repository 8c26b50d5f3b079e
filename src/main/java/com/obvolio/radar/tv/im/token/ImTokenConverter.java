package com.obvolio.radar.tv.im.token;

import android.content.Context;

/**
 * Turns the IM token that getIMToken answers into the one the IM login takes. The backend here
 * issues the login token itself, so it is taken as it is.
 */
public class ImTokenConverter {

    public static String convert(Context context, String token) {
        return token;
    }
}
