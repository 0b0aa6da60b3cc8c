// Stand-in for the Tz ad SDK's shopping page (com.btmsdk.sdk.tzsdklite.util.H5ShoppingUrlUtils): checks the
// account id and login key as the SDK does and hands back the shop page's address for that account.
package com.btmsdk.sdk.tzsdklite.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.btmsdk.sdk.tzsdklite.listener.TzShoppingUrlListener;

public class H5ShoppingUrlUtils {

    /** Where the stand-in's shop page lives; the account id and login key are its query. */
    public static String shopUrl = "https://tz.example/shop";

    public static void getTMShoppingH5(final String accountId, final String loginKey, Context context,
                                       final TzShoppingUrlListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(accountId)) {
                    listener.onShopAccountIdError("accountId is empty");
                } else if (TextUtils.isEmpty(loginKey)) {
                    listener.onShopAppLoginKeyError("loginKey is empty");
                } else {
                    listener.onShopUrlLoaded(Uri.parse(shopUrl).buildUpon().appendQueryParameter("account_id", accountId)
                            .appendQueryParameter("login_key", loginKey).build().toString());
                }
            }
        });
    }
}
