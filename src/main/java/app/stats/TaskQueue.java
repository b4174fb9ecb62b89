/*
 * Holds two unbounded task queues; the primary flag selects the one that enqueue, dequeue and
 * takeBlocking use. The single instance is created lazily under the class lock. switchQueue flips
 * the flag and puts a no-op task into the queue just left, so a consumer blocked there returns,
 * runs the no-op, and takes from the new queue on its next call.
 */
package app.stats;

import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue {

  private static TaskQueue instance;

  private boolean primary = true;
  private final LinkedBlockingQueue<Runnable> primaryQueue;
  private final LinkedBlockingQueue<Runnable> secondaryQueue;

  private TaskQueue() {
    this.primaryQueue = new LinkedBlockingQueue<>();
    this.secondaryQueue = new LinkedBlockingQueue<>();
  }

  public static synchronized TaskQueue getInstance() {
    try {
      if (instance == null) {
        instance = new TaskQueue();
      }
    } catch (Exception e) {
      LogUtil.logException(e);
    }
    return instance;
  }

  /**
   * put on an unbounded LinkedBlockingQueue does not wait for space.
   */
  void enqueue(Runnable data) {
    try {
      if (primary) {
        primaryQueue.put(data);
      } else {
        secondaryQueue.put(data);
      }
    } catch (Exception e) {
      LogUtil.logException(e);
    }
  }

  /**
   * Returns null when the selected queue is empty instead of waiting.
   */
  Runnable dequeue() {
    try {
      if (primary) {
        return primaryQueue.poll();
      } else {
        return secondaryQueue.poll();
      }
    } catch (Exception e) {
      LogUtil.logException(e);
    }
    return null;
  }

  void switchQueue(boolean useFirst) {
    this.primary = useFirst;
    try {
      // 向切换前的队列放入空任务，唤醒阻塞在 take() 上的线程
      if (primary) {
        secondaryQueue.put(new Runnable() {
          @Override
          public void run() {
          }
        });
      } else {
        primaryQueue.put(new Runnable() {
          @Override
          public void run() {
          }
        });
      }
    } catch (InterruptedException e) {
      LogUtil.logException(e);
    }
  }

  Runnable takeBlocking() {
    try {
      if (primary) {
        return primaryQueue.take();
      } else {
        return secondaryQueue.take();
      }
    } catch (Exception e) {
      LogUtil.logException(e);
    }
    return null;
  }

  /**
   * Always targets the primary queue whatever the flag says, and discards the task without notice
   * once that queue holds 50 or more.
   */
  void offerLimited(Runnable task) {
    try {
      if (primaryQueue.size() < 50) {
        primaryQueue.put(task);
      }
    } catch (InterruptedException e) {
      LogUtil.logException(e);
    }
  }
}
