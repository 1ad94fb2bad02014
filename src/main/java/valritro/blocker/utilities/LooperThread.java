/*
 * Runs a background thread with its own Android message loop, and lets other threads queue
 * runnables on it. The constructor names and starts the thread. run() prepares the looper,
 * publishes the handler and wakes waiting callers under a shared lock. Posting blocks until that
 * handler exists.
 */
package valritro.blocker.utilities;

import android.os.Handler;
import android.os.Looper;

@SuppressWarnings({"NullableProblems", "Convert2Diamond"})
public class LooperThread extends Thread
  {
  public Handler              handler;
  private final Object        lock = new Object();

  public LooperThread(String name)
    {
    this.setName(name);
    this.start();
    }

  public void post(final Runnable runnable)
    {
    this.postDelayed(runnable, 0);
    }

  public void postDelayed(final Runnable runnable, final int delay)
    {
    if (handler == null)
      {
      try
        {
        synchronized (lock)
          {
          // Checked again under the lock so a notify sent before waiting is not missed
          if (handler == null)
            {
            lock.wait();
            }
          }
        }
      catch (Throwable throwable)
        {
        throwable.printStackTrace();
        }
      }

    final Handler currentHandler = handler;

    // If the wait ended by an exception while the handler is still unset, the runnable is dropped.
    if (currentHandler != null)
      {
      if (delay <= 0)
        {
        currentHandler.post(runnable);
        }
      else
        {
        currentHandler.postDelayed(runnable, delay);
        }
      }
    }

  @Override
  public void run()
    {
    Looper.prepare();
    // The no-argument Handler binds to this thread's looper, so it must come after
    // Looper.prepare().
    handler = new Handler();

    synchronized (lock)
      {
      lock.notifyAll();
      }

    Looper.loop();
    }
  }
