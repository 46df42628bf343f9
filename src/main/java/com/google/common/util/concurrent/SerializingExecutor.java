package com.google.common.util.concurrent;

import com.google.common.base.Preconditions;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs submitted tasks one at a time, in submission order, on the wrapped executor. The flag in d
 * is true while a drain task is queued on, or running in, that executor, so at most one drain task
 * exists at a time.
 */
public final class SerializingExecutor implements Executor {
   private static final Logger a = Logger.getLogger(SerializingExecutor.class.getName());
   private final Queue<Runnable> c_3 = new LinkedList<>();
   private boolean d = false;
   private final SerializingExecutor.a e = new SerializingExecutor.a();
   private final Object f = new Object() {
      @Override
      public String toString() {
         return "SerializingExecutor lock: " + super.toString();
      }
   };
   private final Executor b;

   public SerializingExecutor(Executor executor) {
      Preconditions.checkNotNull(executor, "'executor' must not be null.");
      this.b = executor;
   }

   @Override
   public void execute(Runnable r) {
      Preconditions.checkNotNull(r, "'r' must not be null.");
      boolean shouldSubmitToExecutor = false;
      // Adding to the queue and claiming the flag under one lock matters. A task added while the
      // drain loop is finishing is either polled by that loop or causes a new submission.
      synchronized(this.f) {
         this.c_3.add(r);
         if (this.d) {
            shouldSubmitToExecutor = false;
         } else {
            this.d = true;
            shouldSubmitToExecutor = true;
         }
      }

      if (shouldSubmitToExecutor) {
         boolean threw = true;

         try {
            this.b.execute(this.e);
            threw = false;
         } finally {
            if (threw) {
               synchronized(this.f) {
                  this.d = false;
               }
            }

         }
      }

   }

   private class a implements Runnable {
      @Override
      public void run() {
         boolean stillRunning = true;

         try {
            while(true) {
               Preconditions.checkState(SerializingExecutor.this.d);

               Runnable nextToRun;
               synchronized(SerializingExecutor.this.f) {
                  nextToRun = SerializingExecutor.this.c_3.poll();
                  if (nextToRun == null) {
                     // The flag is cleared under the same lock as the empty poll. This stops
                     // execute from seeing it still set when no loop is left to drain the queue.
                     stillRunning = SerializingExecutor.this.d = false;
                     break;
                  }
               }

               try {
                  nextToRun.run();
               } catch (RuntimeException e) {
                  SerializingExecutor.a.log(Level.SEVERE, "Exception while executing runnable " + nextToRun, e);
               }
            }
         } finally {
            if (stillRunning) {
               synchronized(SerializingExecutor.this.f) {
                  SerializingExecutor.this.d = false;
               }
            }

         }

      }
   }
}
