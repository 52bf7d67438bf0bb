// Stand-in for Google Mobile Ads' load error (play-services-ads is not in the build).
package com.google.android.gms.ads;

public class LoadAdError {
}
