// Stand-in for the face-verification SDK (com.alipay.face, not rebuilt here): only the members this app calls; it does no face check.
package com.alipay.face.api;

/** Lets the host app restyle the scan page; null answers keep the defaults. */
public interface ZIMUICustomListener {
  boolean onIsPageScanCloseImageLeft();

  int onPageScanCloseImage();

  String onAlertTitle(String title);

  String onAlertMessage(String message);

  String onAlertCancelButton(String cancel);

  String onAlertOKButton(String ok);
}
