package kb;

import android.content.Context;

import app.analytics2.EventReporter;
import app.analytics2.ReportListener;
import com.google.protobuf.Any;
import com.telneria.analytics.v1.AnalyticsApi$Event;

import event.store.BaseEventStore;
import event.store.EventQueue;
import settings.TrackerConfig;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One project's tracker: events are stored in the event database (in memory when it cannot take
 * them) and uploaded by the EventReporter once start has given it the request headers, on a timer
 * and whenever flushBulkSize events are waiting.
 */
public class TrackerApi {
  private final TrackerConfig config;
  private final EventQueue queue;
  private final EventReporter reporter;
  /** Database writes and the periodic flush run here, off the caller's thread. */
  private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
  private volatile boolean started;

  public TrackerApi(Context context, TrackerConfig config) {
    this.config = config;
    this.queue = new EventQueue(context, config.getServerUrl(), config.getProjectId());
    this.reporter = new EventReporter(context, queue, config);
  }

  public void setReportListener(ReportListener listener) {
    reporter.setReportListener(listener);
  }

  public boolean isStarted() {
    return started;
  }

  public void start(Map<String, String> headers) {
    reporter.setRequestHeaders(headers);
    started = true;
    worker.execute(() -> {
      // Deleting no ids answers the count of stored events waiting for upload.
      reporter.setPendingCount(queue.delete(BaseEventStore.EVENT_TABLE_NAME, Collections.emptySet()));
      reporter.flush();
    });
    long interval = config.getFlushInterval();
    worker.scheduleWithFixedDelay(reporter::flush, interval, interval, TimeUnit.MILLISECONDS);
  }

  public void updateHeaders(Map<String, String> headers) {
    reporter.setRequestHeaders(headers);
  }

  public void track(Any any) {
    final byte[] bytes = AnalyticsApi$Event.newBuilder().setData(any).build().toByteArray();
    worker.execute(() -> {
      int count = queue.write(BaseEventStore.EVENT_TABLE_NAME, bytes);
      if (count < 0) {
        reporter.getQueue().offer(bytes);
      } else if (started) {
        // Stored events are uploaded only while the pending count is positive.
        reporter.setPendingCount(count);
      }
      if (started && count >= config.getFlushBulkSize()) {
        reporter.flush();
      }
    });
  }
}
