// Stand-in for the MSA OAID SDK (com.bun.miitmdid), not served: the listener InitSdk reports to.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
  void onSupport(IdSupplier supplier);
}
