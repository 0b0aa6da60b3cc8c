// Stand-in for the Tz ad SDK's shopping-page callback (com.btmsdk.sdk.tzsdklite.listener.TzShoppingUrlListener).
package com.btmsdk.sdk.tzsdklite.listener;

public interface TzShoppingUrlListener {
    void onShopUrlLoaded(String url);

    void onShopAppLoginKeyError(String msg);

    void onShopAppSecretError(String msg);

    void onShopAppIdError(String msg);

    void onShopAccountIdError(String msg);

    void onRuntimeError(String msg);
}
