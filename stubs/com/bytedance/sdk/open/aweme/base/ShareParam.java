// Stand-in for the Douyin open SDK (not served by any registry): only the members this app calls.
package com.bytedance.sdk.open.aweme.base;

/** Extra share options, filled from Dart's newShareParam by Gson; the app names no field. */
public class ShareParam {
}
