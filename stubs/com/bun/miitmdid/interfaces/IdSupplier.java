// Stand-in for the MSA OAID SDK (com.bun.miitmdid, msa_mdid AAR + libmsaoaidsec.so), not served:
// the ids it reports to IIdentifierListener.onSupport.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
  boolean isSupported();

  String getOAID();

  String getVAID();

  String getAAID();
}
