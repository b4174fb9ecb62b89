// Stand-in for the MSA OAID SDK (com.bun.miitmdid, msa_mdid AAR + libmsaoaidsec.so), not served.
// The stand-in device supports the ids: its OAID (device-wide) and AAID (per app) are made once
// and kept in the device's preferences "msa_stand_in"; there is no VAID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import java.util.UUID;

public class MdidSdkHelper {
  public static final int SDK_VERSION_CODE = 20025;
  /** InitSdk's code: the ids were reported to the listener before it returned. */
  static final int INIT_INFO_RESULT_OK = 1008610;

  public static boolean InitCert(Context context, String cert) {
    return cert != null && !cert.isEmpty();
  }

  public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
    SharedPreferences prefs = context.getSharedPreferences("msa_stand_in", Context.MODE_PRIVATE);
    String oaid = id(prefs, "oaid");
    String aaid = id(prefs, "aaid");
    listener.onSupport(new IdSupplier() {
      public boolean isSupported() { return true; }
      public String getOAID() { return oaid; }
      public String getVAID() { return ""; }
      public String getAAID() { return aaid; }
    });
    return INIT_INFO_RESULT_OK;
  }

  private static String id(SharedPreferences prefs, String key) {
    String id = prefs.getString(key, null);
    if (id == null) {
      id = UUID.randomUUID().toString();
      prefs.edit().putString(key, id).commit();
    }
    return id;
  }
}
