// Stand-in for the face-verification SDK (com.alipay.face, not rebuilt here): only the members this app calls; it does no face check.
package com.alipay.face.api;

import android.widget.FrameLayout;

/** The scan page the SDK shows and drives (the app may supply its own). */
public interface IZimFragment {
  FrameLayout getCameraContainer();

  FrameLayout getPhotinusContainer();

  boolean hasShowMessageBox();

  void hideMessageBox();

  boolean isActive();

  void onCameraPreviewBegin();

  void onCameraPreviewEnd();

  void onCameraSizeChanged(double previewWidth, double previewHeight);

  void onFaceTipsUpdateFace(String message, String lastErrorMessage);

  boolean onMessageBoxShow(String title, String message, String okText, String cancelText, IZimFragmentCallBack.MessageBoxCallBack callBack);

  void onPhotinusBegin();

  void onPhotinusEnd();

  void onPhotinusColorUpdate(int color);

  void onRetry(int retryCount);

  void onTimeChanged(int timeCost, int timeLimit);

  void onVerifyBegin();

  void onVerifyEnd();

  void setCloseCallBack(ICloseCallBack closeCallBack);

  boolean onBackPressed();

  interface ICloseCallBack {
    void onClose();
  }
}
