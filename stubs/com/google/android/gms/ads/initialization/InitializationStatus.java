// Stand-in for the mobile ads SDK's init status: empty, as no ad network is here.
package com.google.android.gms.ads.initialization;

/**
 * Empty, unlike the SDK's, which gives getAdapterStatusMap.
 */
public interface InitializationStatus {
}
