package sdk.callback;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 视图事件监听回调。
 */
public interface ViewEventListener {

  /**
   * 视图事件回调方法。
   *
   * @param view 弱引用的视图对象
   * @param msg 事件消息
   */
  void onViewEvent(WeakReference<View> view, String msg);
}
