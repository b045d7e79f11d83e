// Stand-in for Google Play services' token service, which is not here: no token can be had.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws IOException {
        // Always throws here; Play services returns the account's token.
        throw new IOException("no token service");
    }

    public static void invalidateToken(Context context, String token) {
    }
}
