/* Stand-in for Vungle's InitCallback (6.7). */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/**
 * Unlike Vungle's InitCallback, this stub leaves out onAutoCacheAdAvailable.
 */
public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);
}
