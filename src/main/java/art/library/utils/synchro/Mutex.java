/*
 * Pairs a ReentrantReadWriteLock for shared and exclusive sections with a separate monitor flag.
 * signal sets the flag and wakes waiters, and esperar blocks until the flag is set and then clears
 * it. A signal sent before anyone waits is therefore kept, and several signals before one wait
 * count as one.
 */
package art.library.utils.synchro;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Read/write lock plus a signal that wakes one waiter (kept if nobody waits yet).
 */
public class Mutex {

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private boolean signalled = false;

    public Mutex() {
    }

    public void lockRead() throws InterruptedException {
        lock.readLock().lockInterruptibly();
    }

    /**
     * Releasing a read lock that is not held is ignored instead of throwing
     * IllegalMonitorStateException.
     */
    public void releaseRead() {
        try {
            lock.readLock().unlock();
        } catch (IllegalMonitorStateException e) {
        }
    }

    public void lockWrite() throws InterruptedException {
        lock.writeLock().lockInterruptibly();
    }

    public void releaseWrite() {
        try {
            lock.writeLock().unlock();
        } catch (IllegalMonitorStateException e) {
        }
    }

    public synchronized void signal() {
        signalled = true;
        notifyAll();
    }

    public synchronized void esperar() throws InterruptedException {
        // The loop re-checks after each wakeup. notifyAll wakes every waiter, but the first to
        // regain the monitor clears the flag and the others go back to waiting.
        while (!signalled) {
            wait();
        }
        signalled = false;
    }
}
