/*
 * Wraps another executor so that its tasks run serially. execute adds the task to the queue under
 * internalLock and submits the single shared TaskRunner only when no drain is scheduled.
 * TaskRunner polls the queue until it is empty and clears the flag under the same lock at the
 * moment it finds it empty. A task added just after that sees the flag false and schedules a new
 * drain, so no task is left behind.
 */
package com.google.common.util.concurrent;

import com.google.common.base.Preconditions;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs submitted tasks one at a time, in submission order, on the wrapped executor. The flag
 * isThreadScheduled is true while a drain task is queued on, or running in, that executor, so at
 * most one drain task exists at a time.
 */
public final class SerializingExecutor implements Executor {
   private static final Logger log = Logger.getLogger(SerializingExecutor.class.getName());
   private final Queue<Runnable> queue = new LinkedList<>();
   private boolean isThreadScheduled = false;
   private final TaskRunner taskRunner = new TaskRunner();
   private final Object internalLock = new Object() {
      @Override
      public String toString() {
         return "SerializingExecutor lock: " + super.toString();
      }
   };
   private final Executor executor;

   public SerializingExecutor(Executor executor) {
      Preconditions.checkNotNull(executor, "'executor' must not be null.");
      this.executor = executor;
   }

   @Override
   public void execute(Runnable r) {
      Preconditions.checkNotNull(r, "'r' must not be null.");
      boolean shouldSubmitToExecutor = false;
      synchronized(this.internalLock) {
         this.queue.add(r);
         if (this.isThreadScheduled) {
            shouldSubmitToExecutor = false;
         } else {
            this.isThreadScheduled = true;
            shouldSubmitToExecutor = true;
         }
      }

      if (shouldSubmitToExecutor) {
         // If the wrapped executor throws, for example by rejecting the runner, the flag is reset
         // so a later execute can schedule again. The task stays queued and the exception still
         // propagates.
         boolean threw = true;

         try {
            this.executor.execute(this.taskRunner);
            threw = false;
         } finally {
            if (threw) {
               synchronized(this.internalLock) {
                  this.isThreadScheduled = false;
               }
            }

         }
      }

   }

   private class TaskRunner implements Runnable {
      @Override
      public void run() {
         boolean stillRunning = true;

         try {
            while(true) {
               // Holds because the flag is cleared only in the same synchronized block that exits
               // the loop.
               Preconditions.checkState(SerializingExecutor.this.isThreadScheduled);

               Runnable nextToRun;
               synchronized(SerializingExecutor.this.internalLock) {
                  nextToRun = SerializingExecutor.this.queue.poll();
                  if (nextToRun == null) {
                     // The flag is cleared while the lock is held and the queue is known empty.
                     // stillRunning becomes false so that the finally block skips a second reset.
                     stillRunning = SerializingExecutor.this.isThreadScheduled = false;
                     break;
                  }
               }

               try {
                  // Runs outside the lock, so other threads can keep adding tasks while this one
                  // runs.
                  nextToRun.run();
               } catch (RuntimeException e) {
                  log.log(Level.SEVERE, "Exception while executing runnable " + nextToRun, e);
               }
            }
         } finally {
            if (stillRunning) {
               synchronized(SerializingExecutor.this.internalLock) {
                  SerializingExecutor.this.isThreadScheduled = false;
               }
            }

         }

      }
   }
}
