// Stand-in for the face-verification SDK (com.alipay.face, not rebuilt here): only the members this app calls; it does no face check.
package com.alipay.face.api;

public interface IZimFragmentCallBack {
  interface MessageBoxCallBack {
    void onOK();

    void onCancel();
  }
}
