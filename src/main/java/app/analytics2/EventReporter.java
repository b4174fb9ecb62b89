/*
 * Batches serialized analytics events and sends each batch as one gzip-compressed protobuf POST on
 * a dedicated HandlerThread. Events come from two sources: an in-memory queue that callers fill
 * through getQueue, and an EventQueue store read in batches under the key "events". flush and
 * scheduleFlush post a send message that drains the queue and then sends one stored batch, while
 * an activity pause drains up to 100 stored batches. Each batch goes through report and post, and
 * the HttpResponseCallback then moves on to the next batch on success, requeues or marks the
 * events on error, or resends once on a redirect. Request headers must be set before the first
 * send.
 */
package app.analytics2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.telneria.analytics.v1.*;

import event.store.BaseEventStore.EventBatch;
import event.store.EventQueue;
import settings.TrackerConfig;
import settings.DeviceInfo;
import settings.QueryParams;
import logging.ExceptionReporter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPOutputStream;

public class EventReporter implements Application.ActivityLifecycleCallbacks {

  /**
   * Used to reach the Application for lifecycle registration, to initialise DeviceInfo and to read
   * the network type.
   */
  private final Context context;

  /**
   * Unbounded in-memory buffer of serialized events: callers add to it through getQueue,
   * flushQueue drains it and requeueEvents refills it after a failed send.
   */
  private final LinkedBlockingQueue<byte[]> queue;

  private final WorkerThread workerThread;

  private final TrackerConfig config;
  private final EventQueue storage;
  /**
   * Monitor that guards queue draining, requeueing and storage fetches; the zero-length array
   * serves only as a lock object.
   */
  private final byte[] lock;
  private Map<String, String> requestHeaders;
  private ReportListener listener;
  /**
   * Gates flushEvents. It is set by setPendingCount and replaced by the value storage.delete
   * returns after each successful stored batch.
   */
  private int pendingCount;
  /**
   * When true, post adds the device id to the super properties.
   */
  private boolean useExtraInfo;


  public EventReporter(Context context, EventQueue storage, TrackerConfig config) {
    this.queue = new LinkedBlockingQueue<>();
    this.pendingCount = 0;
    this.useExtraInfo = false;

    this.context = context;
    this.lock = new byte[0];
    this.config = config;
    this.storage = storage;
    this.workerThread = new WorkerThread("com.52tt.telneria.normal.tracker", 1);
    // The thread must be started before getLooper, which waits for the looper to exist. Until
    // setHandler runs, posted messages are dropped.
    workerThread.start();
    workerThread.setHandler(new FlushHandler(workerThread.getLooper()));
    try {
      // If the application context is not an Application, the cast throws. The exception is
      // reported, and the reporter still works but does not flush on pause.
      Application app = (Application) context.getApplicationContext();
      if (app != null) {
        app.registerActivityLifecycleCallbacks(this);
      }
    } catch (Exception e) {
      ExceptionReporter.report(e);
    }
  }

  /**
   * Puts a failed in-memory batch back into the queue so that a later flushQueue resends it. Null
   * entries are skipped, and a failed put is reported without stopping the remaining entries.
   */
  private void requeueEvents(final List<byte[]> subEventList) {
    synchronized (lock) {
      for (int i = 0; i < subEventList.size(); i++) {
        final byte[] event = subEventList.get(i);
        if (event != null) {
          try {
            queue.put(event);
          } catch (Exception e) {
            ExceptionReporter.report(e);
          }
        }
      }
    }
  }

  /**
   * Returns the gzip form of inputBytes. If compression fails it returns an empty array, and post
   * then sends a zero-length body.
   */
  private byte[] gzipCompress(final byte[] inputBytes) {
    OutputStream os = null;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream(inputBytes.length);
      os = new GZIPOutputStream(baos);
      os.write(inputBytes);
      // The gzip stream must be closed before toByteArray because closing writes the gzip trailer.
      // Reading baos earlier would give a truncated stream. The second close in finally then has
      // nothing left to do.
      os.close();
      byte[] compressed = baos.toByteArray();
      baos.close();
      return compressed;
    } catch (Exception e) {
      ExceptionReporter.report(e);
    } finally {
      if (null != os) {
        try {
          os.close();
        } catch (IOException e) {
        }
      }
    }
    return new byte[0];
  }

  /**
   * Asks the worker thread to drain stored events; onActivityPaused calls it so that events left
   * in storage are retried whenever an activity pauses.
   */
  private void flushOnPause() {
    Message msg = Message.obtain();
    msg.what = FlushHandler.MSG_FLUSH_ON_PAUSE;
    workerThread.postMessage(msg);
  }

  /**
   * Sends one stored batch of up to config.getBatchSize() events. On success it deletes those
   * events and calls itself with attempts - 1, so attempts caps the number of batches per round. A
   * later call stops at this guard once storage.delete has returned zero or less, or when a fetch
   * yields no blobs.
   */
  private void flushEvents(final int attempts) {
    if ((attempts <= 0) || (pendingCount <= 0)) {
      return;
    }

    List<byte[]> subEventList = new ArrayList<>();
    EventBatch batch;
    synchronized (lock) {
      // Only the fetch runs under lock. The network request below runs outside it, so other
      // threads can keep enqueueing meanwhile.
      batch = storage.fetch("events", config.getBatchSize());
      if (batch == null || batch.blobs == null) {
        return;
      }
    }
    subEventList = batch.blobs;
    // 检查数据库有无记录
    if (subEventList.size() == 0) {
      return;
    }

    // The ids are copied into a new set so the callbacks delete or mark exactly the records
    // fetched here.
    final HashSet ids = new HashSet<>(batch.ids);
    // Final alias that lets the redirect callback resend the same blobs.
    final List<byte[]> events = subEventList;
    report(subEventList, false,
        new HttpCallback.HttpResponseCallback() {
          @Override
          public void onError(final int status, final String responseData) {
            // On failure the records stay in storage and are passed to markFlushed with false,
            // which leaves them for a later flushEvents.
            storage.markFlushed("events", ids, false);
            if (listener != null) {
              // headers is the response header map that handleResponse stored on this callback
              // before dispatching.
              listener.onReport(status, headers, responseData, getRequestHeaders());
            }
            ExceptionReporter.log("SEPB.EventFlush", "返回码：" + status + "， 错误信息：" + responseData);
          }

          @Override
          public void onSuccess(final int status, final String responseData) {
            // The logged count is the size of the id set copied from the batch.
            ExceptionReporter.log("SEPB.EventFlush",
                "上报事件个数：" + ids.size() + "， 返回码：" + status + "，返回信息：" + responseData);
            //删除上报的数据
            pendingCount = storage.delete("events", ids);

            //上报未完成的事件
            flushEvents(attempts - 1);
          }

          // extraData false marks the first attempt. A redirect resends the same events once
          // through report with extraData true, and a second redirect only logs and ends this
          // round.
          @Override
          public void onRedirect(final int status, final String redirectUrl, final boolean extraData) {
            if (!extraData) {
              ExceptionReporter.log("SEPB.EventFlush", "返回码：" + status + "，重定向至：" + redirectUrl);
              report(events, true, this);
            } else {
              ExceptionReporter.log("SEPB.EventFlush", "发生多次重定向，终止当次上报");
            }
          }
        });
  }

  /**
   * Drains the in-memory queue in batches of config.getBatchSize() and posts each one, calling
   * itself with attempts - 1 on success. For example, with a batch size of 50, 120 queued events
   * and attempts 100, it posts 50, 50 and then 20, and the next call returns at the empty-queue
   * guard.
   */
  private void flushQueue(final int attempts) {
    if ((attempts <= 0) || (queue.size() <= 0)) {
      return;
    }

    final List<byte[]> subEventList = new ArrayList<>();
    synchronized (lock) {
      // Polling stops when the batch is full or the queue is empty. Holding lock keeps
      // requeueEvents from interleaving with this drain.
      while (subEventList.size() < config.getBatchSize() && queue.size() > 0) {
        byte[] event = queue.poll();
        if (event != null) {
          subEventList.add(event);
        }
      }
    }

    report(subEventList, false,
        new HttpCallback.HttpResponseCallback() {
          @Override
          public void onError(final int status, final String responseData) {
            // A failed batch goes back into the queue for the next MSG_SEND, and this round sends
            // nothing more.
            requeueEvents(subEventList);
            if (listener != null) {
              listener.onReport(status, headers, responseData, getRequestHeaders());
            }
            ExceptionReporter.log("SEPB.EventFlush", "返回码：" + status + ", 错误信息：" + responseData);
          }

          @Override
          public void onRedirect(final int status, final String redirectUrl, final boolean extraData) {
            if (!extraData) {
              ExceptionReporter.log("SEPB.EventFlush", "返回码：" + status + "，重定向至：" + redirectUrl);
              // Resends once with extraData true; a second redirect takes the else branch and
              // requeues the batch.
              report(subEventList, true, this);
            } else {
              ExceptionReporter.log("SEPB.EventFlush", "发生多次重定向，终止当次上报");
              requeueEvents(subEventList);
            }
          }

          @Override
          public void onSuccess(final int status, final String responseData) {
            // A successful batch is not kept anywhere, and the recursive call then posts the next
            // one.
            ExceptionReporter.log("SEPB.EventFlush",
                "上报事件个数：" + subEventList.size() + "， 返回码：" + status + "，返回信息：" + responseData);
            //上报未完成的事件
            flushQueue(attempts - 1);
          }
        });
  }

  /**
   * Builds one BatchReportEventsRequest from the blobs plus the device super properties, gzips it,
   * POSTs it and lets callback.handleResponse read the reply. Any exception, including a blob that
   * fails to parse, disconnects the connection and goes to callback.onError with
   * HTTP_REQUEST_EXCEPTION.
   */
  private void post(final List<byte[]> subEventList, final boolean extraData,
      final HttpCallback.HttpResponseCallback callback) {
    HttpURLConnection connection = null;
    try {
      // The URL is the server URL, then "?", then QueryParams.prefix(), then the event count, so a
      // batch of 25 events ends with 25.
      connection = (HttpURLConnection) new URL(
          config.getServerUrl() + "?" + QueryParams.prefix() + subEventList.size()).openConnection();
      if (null == connection) {
        callback.handleResponse(null, extraData);
        return;
      }
      AnalyticsApi$BatchReportEventsRequest.RequestBuilder batchReportRequestBuilder = AnalyticsApi$BatchReportEventsRequest.newBuilder();

      for (int i = 0; i < subEventList.size(); i++) {
        byte[] data = subEventList.get(i);
        // Each blob must parse as AnalyticsApi$Event. A parse failure is caught below and reaches
        // callback.onError.
        batchReportRequestBuilder.addEvents(AnalyticsApi$Event.parseFrom(data));
      }

      // DeviceInfo is initialised on first use here because the super properties below read from
      // it.
      if (DeviceInfo.getAppContext() == null) {
        DeviceInfo.init(context);
      }

      AnalyticsApi$SuperProperty.SuperPropertyBuilder superPropertyBuilder =
          AnalyticsApi$SuperProperty.newBuilder()
              .setProjectId(config.getProjectId())
              .setDistinctId(
                  DeviceInfo.getDistinctId())
              .setAppName(DeviceInfo.getAppName())
              .setAppVersion(DeviceInfo.getAppVersion())
              .setUserAgent(
                  DeviceInfo.getUserAgent())
              .setPlatform(AnalyticsApi$SuperProperty.Platform.ANDROID)
              .setOsVersion(DeviceInfo.getOsVersion())
              .setLibVersion(DeviceInfo.getLibVersion())
              .setLibSubversion(DeviceInfo.getLibVersion())
              .setManufacturer(DeviceInfo.getManufacturer())
              .setBrand(DeviceInfo.getBrand())
              .setModel(DeviceInfo.getModel())
              .setScreenHeight(DeviceInfo.getScreenHeight())
              .setScreenWidth(DeviceInfo.getScreenWidth())
              .setNetworkType(DeviceInfo.getNetworkType(context))
              .setIsWifi(DeviceInfo.isWifi())
              .setTimezoneOffset(DeviceInfo.getTimezoneOffset())
              .setCountryCode(
                  DeviceInfo.getCountryCode());

      ExceptionReporter.log("SEPB.EventFlush",
          "Network type: " + superPropertyBuilder.getNetworkType() + " isWiFi: "
              + superPropertyBuilder.getIsWifi());

      if (useExtraInfo) {
        superPropertyBuilder.setDeviceId(DeviceInfo.getDeviceId());
      }

      byte[] compressBytes = gzipCompress(
          batchReportRequestBuilder.setSuperProperty(superPropertyBuilder.build()).build()
              .toByteArray());

      // Redirects are not followed automatically, so a redirect status reaches handleResponse and
      // then onRedirect.
      connection.setInstanceFollowRedirects(false);
      // The body length is known once the payload is compressed, so the request is streamed with a
      // fixed length. This has to be set before getOutputStream connects.
      connection.setFixedLengthStreamingMode(compressBytes.length);
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      // requestHeaders must be set through setRequestHeaders before the first post; each entry
      // becomes one request property.
      for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
        connection.setRequestProperty(entry.getKey(), entry.getValue());
      }
      //连接超时和读取超时 通过使用 HttpURLConnection 来配置连接超时和读取超时：
      connection.setConnectTimeout(30000);
      connection.setReadTimeout(30000);

      OutputStream rawStream = connection.getOutputStream();
      BufferedOutputStream out = new BufferedOutputStream(rawStream);
      out.write(compressBytes);
      out.flush();
      // handleResponse runs before the streams are closed and the connection is disconnected,
      // because it reads the status, headers and body from the live connection.
      callback.handleResponse(connection, extraData);

      if (null != rawStream) {
        rawStream.close();
      }
      out.close();
      connection.disconnect();
    } catch (Exception e) {
      if (connection != null) {
        connection.disconnect();
      }
      ExceptionReporter.report(e);
      callback.onError(ErrorCode.HTTP_REQUEST_EXCEPTION.getCode(),
          ErrorCode.HTTP_REQUEST_EXCEPTION.getMessage() + ": " + e.getLocalizedMessage());
    }
  }

  /**
   * Sends at once by queueing MSG_SEND with no delay.
   */
  public void flush() {
    scheduleFlush(0);
  }

  /**
   * Checks before posting: an empty server URL or an empty batch goes straight to callback.onError
   * with the matching ErrorCode, and no request is made.
   */
  public void report(final List<byte[]> subEventList,
      final boolean extraData, final HttpCallback.HttpResponseCallback callback) {
    if (config.getServerUrl().isEmpty()) {
      callback.onError(ErrorCode.SERVER_URL_IS_NULL.getCode(),
          ErrorCode.SERVER_URL_IS_NULL.getMessage());
      return;
    }

    if (subEventList.size() == 0) {
      callback.onError(ErrorCode.EVENT_LIST_IS_EMPTY.getCode(),
          ErrorCode.EVENT_LIST_IS_EMPTY.getMessage());
      return;
    }

    // Exceptions that escape post are reported here and not passed on to the caller.
    try {
      post(subEventList, extraData, callback);
    } catch (Exception e) {
      ExceptionReporter.report(e);
    }
  }

  /**
   * Queues MSG_SEND on the worker thread, at once when delay is 0 and otherwise after delay
   * milliseconds.
   */
  public void scheduleFlush(long delay) {
    Message msg = Message.obtain();
    msg.what = FlushHandler.MSG_SEND;
    if (delay == 0) {
      workerThread.postMessage(msg);
    } else {
      workerThread.postMessageDelayed(msg, delay);
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityStarted(Activity activity) {

  }

  @Override
  public void onActivityResumed(Activity activity) {

  }

  /**
   * Pause is the only lifecycle event this class acts on; the other callbacks are empty.
   */
  @Override
  public void onActivityPaused(Activity activity) {
    flushOnPause();
  }

  @Override
  public void onActivityStopped(Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }

  /**
   * Callers add serialized events here directly, and the next MSG_SEND sends them.
   */
  public LinkedBlockingQueue<byte[]> getQueue() {
    return queue;
  }

  public Map<String, String> getRequestHeaders() {
    return requestHeaders;
  }

  /**
   * flushEvents does nothing while this is zero or less, so it must be positive before stored
   * events can be sent.
   */
  public void setPendingCount(int pendingCount) {
    this.pendingCount = pendingCount;
  }

  public void setRequestHeaders(Map<String, String> requestHeaders) {
    this.requestHeaders = requestHeaders;
  }

  public void setReportListener(ReportListener listener) {
    this.listener = listener;
  }


  /**
   * Runs on the worker thread's looper, so all flushing and its network calls happen off the
   * caller's thread.
   */
  private class FlushHandler extends Handler {

    private static final int MSG_SEND = 0;
    private static final int MSG_FLUSH_ON_PAUSE = 1;

    FlushHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // Empties the in-memory queue in up to 100 batches, then sends a single stored batch.
        case MSG_SEND: {
          //上报 sendMessage 队列中缓存的数据
          flushQueue(100);
          flushEvents(1);
        }
        break;
        // A pause drains up to 100 stored batches.
        case MSG_FLUSH_ON_PAUSE: {
          //上报失败的事件
          flushEvents(100);
        }
        break;
      }
    }
  }

  /**
   * HandlerThread that holds the FlushHandler and forwards messages to it; a message posted before
   * setHandler is dropped.
   */
  private static class WorkerThread extends HandlerThread {

    private final byte[] lock;
    private Handler handler;

    public WorkerThread(String name, int priority) {
      super(name, priority);
      lock = new byte[0];
    }

    void postMessage(Message message) {
      synchronized (lock) {
        if (handler != null) {
          handler.sendMessage(message);
        }
      }
    }

    void postMessageDelayed(Message message, long delay) {
      synchronized (lock) {
        if (handler != null) {
          handler.sendMessageDelayed(message, delay);
        }
      }
    }

    public void setHandler(Handler handler) {
      this.handler = handler;
    }
  }


}
