package com.util.commons.utils.collection.ring;

import com.util.commons.utils.Objects;
import com.util.commons.utils.Strings;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Fixed-size ring guarded by one lock. writer == reader means empty, so one slot always stays free
 * and at most capacity - 1 elements are held. When full, offer overwrites the oldest element
 * instead of blocking.
 */
public final class XBlockingRing<E> {
    private final int capacity;
    private final Object[] ring;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();
    private int reader, writer;

    public XBlockingRing(int capacity) {
        // At least 2 is required because one slot is never filled.
        if (capacity > 1) {
            this.capacity = capacity;
            this.ring = new Object[capacity];
            return;
        }
        throw new IllegalArgumentException();
    }

    /** @return value buffer capacity. */
    public int getCapacity() {
        return this.ring.length;
    }

    @Override
    public String toString() {
        return Strings.build(this).append("capacity", this.capacity).toString();
    }

    /**
     * Translates the distance between writer and reader into an element count,
     * wrapping negative distances around the ring.
     *
     * @param size distance between writer and reader.
     * @return element count
     */
    protected final int size(int size) {
        // A negative distance means the writer has wrapped past the end. For example, capacity 4,
        // writer 1, reader 3 gives -2 + 4 = 2 elements.
        return size >= 0 ? size : size + this.capacity;
    }

    /**
     * @return element count.
     */
    public int size() {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return this.size(this.writer - this.reader);
        } finally { lock.unlock(); }
    }

    /**
     * Inserts the specified element at the tail of this ring. If the ring is
     * full, the oldest element is dropped.
     *
     * @param e the element to add
     * @return size.
     */
    public int offer(E e) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            this.ring[this.writer] = e;
            this.writer = (this.writer + 1) % this.capacity;
            // The writer catching the reader would make the ring look empty, so the reader is
            // pushed on and the oldest element is dropped.
            if (this.writer == this.reader)
                reader = (this.reader + 1) % this.capacity;
            // One waiter is woken per inserted element.
            this.notEmpty.signal();
            return this.size(this.writer - this.reader);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Retrieves and removes the first element. If value buffer empty,
     * this method will block until an element becomes available.
     *
     * @return the first element in the value buffer
     */
    public E take()
            throws InterruptedException {
        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try {
            // Loops because a wakeup does not guarantee an element is still there.
            while (this.reader == this.writer)
                this.notEmpty.await();
            final E r = Objects.cast(this.ring[this.reader]);
            // Clears the slot so the ring does not keep the taken element reachable.
            this.ring[this.reader] = null;
            this.reader = (this.reader + 1) % this.capacity;
            return r;
        } finally { lock.unlock(); }
    }

    /**
     * Retrieves and removes the first location. If value buffer empty,
     * this method will block until a value becomes available,
     * or the specified wait time elapses.
     *
     * @return the value located at this buffer location, or {@code null} if the
     * specified waiting time elapses before an value is available.
     */
    public E poll(long timeout, TimeUnit unit)
            throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        final ReentrantLock lock = this.lock;
        // Unlike take, acquiring the lock here ignores interruption; only the wait below reacts to
        // it.
        lock.lock();
        try {
            while (this.reader == this.writer) {
                // awaitNanos returns the time left, so a non-positive value means the timeout has
                // elapsed. A timeout of zero or less returns at once when the ring is empty.
                if (nanos <= 0L)
                    return null;
                nanos = this.notEmpty.awaitNanos(nanos);
            }
            final E r = Objects.cast(this.ring[this.reader]);
            this.ring[this.reader] = null;
            this.reader = (this.reader + 1) % this.capacity;
            return r;
        } finally { lock.unlock(); }
    }
}
