/*
 * Passes values from one producer through a chain of consumers ordered by priority, all sharing
 * one slot array. The producer writes into the slot after its own index; the first consumer reads
 * up to that index, and each later consumer reads only up to the index its predecessor has
 * committed. A write that would land on the last consumer's committed index is refused, which
 * keeps the producer off slots that consumer has not committed. The consumer list is rebuilt and
 * replaced under the ring's lock whenever a consumer is added or closed.
 */
package com.util.commons.utils.collection.list;

import com.util.commons.utils.Comparators;
import com.util.commons.utils.Lists;
import com.util.commons.utils.assertion.Assertion;

import java.util.Collections;
import java.util.List;

/**
 * 环形缓冲区, 支持单生产者和按优先级串联的多消费者<br>
 * 每个消费者只能读取前一个消费者已提交的数据<br>
 */
public final class XRingBuffer<T>
{

	private final String	name;
	private final int		capacity;

	private volatile Object[]					buffer;
	private volatile boolean					eagerGc;
	private volatile Producer					producer;
	/**
	 * The stored list is not changed afterwards; createConsumer and close each publish a fresh
	 * copy here.
	 */
	private volatile List<Consumer>				consumers	= Lists.newArrayList(0);

	public XRingBuffer(final String name, final int capacity)
	{
		this.name = name;
		this.eagerGc = true;
		// 多留一个槽位，用于区分缓冲区满与空
		this.capacity = capacity + 1;
		this.buffer = new Object[this.capacity];
	}

	public boolean isEagerGc()
	{
		return this.eagerGc;
	}

	public void setEagerGc(final boolean eagerGc)
	{
		this.eagerGc = eagerGc;
	}

	/**
	 * 仅支持一个生产者
	 */
	public synchronized Producer createProducer()
	{
		// A closed producer clears this field, after which a new producer can be created.
		Assertion.assertTrue(this.producer == null, "does NOT support concurrent producers");
		this.producer = new Producer();
		return this.producer;
	}

	/**
	 * 优先级不可重复, 消费者按优先级排序串联
	 */
	public synchronized Consumer createConsumer(int priority)
	{
		for ( Consumer c : this.consumers )
			Assertion.assertTrue(c.priority != priority, "does NOT support duplicated consumers");
		// Consumers are kept sorted by Comparators.cmp on priority.
		List<Consumer> list = Lists.newArrayList(this.consumers.size() + 1);
		list.addAll(this.consumers);
		Consumer r;
		list.add(r = new Consumer(priority));
		Collections.sort(list);
		link(list);
		this.consumers = list;
		return r;
	}

	/**
	 * Links each consumer to its neighbours: the first reads up to the producer's index, each
	 * later one up to the previous consumer's committed index.
	 */
	private void link(List<Consumer> list)
	{
		int s = list.size();
		for ( int i = 0; i < s; i++ )
		{
			list.get(i).prev = (i == 0) ? null : list.get(i - 1);
			list.get(i).next = (i == s - 1) ? null : list.get(i + 1);
		}
	}

	public final class Producer
	{
		private volatile int index = 0;

		public void close()
		{
			if ( producer == this )
				producer = null;
		}

		public synchronized int size()
		{
			int wi = this.index, ri = this.getReaderIndex();
			// Distance from the last consumer's committed index to the write index: with 4 slots,
			// write index 1 and reader index 3 give 1 - 3 + 4 = 2.
			return wi >= ri ? wi - ri : wi - ri + capacity;
		}

		/**
		 * @return 成功生产(缓存区已满时返回false)
		 */
		public synchronized boolean produce(final T value)
		{
			int wi = this.index + 1;
			if ( wi >= capacity )
				wi -= capacity;
			int ri = getReaderIndex();
			// With capacity 3 there are 4 slots; starting from index 0, writes fill slots 1, 2 and
			// 3, and a fourth write would reach slot 0, still the committed index, so it fails.
			if ( wi == ri )
				return false;
			XRingBuffer.this.buffer[wi] = value;
			this.index = wi;
			return true;
		}

		private int getReaderIndex()
		{
			int ri = 0;
			// One read of the field, so size and get see the same list.
			List<Consumer> list = consumers;
			int s = list.size();
			if ( s == 0 )
				System.out.println("CONSUMER_NOT_FOUND");
			else
				ri = list.get(s - 1).comittedIndex;
			// With no consumers the reader index is 0.
			return ri;
		}
	}

	public final class Consumer implements Comparable<Consumer>
	{
		private final int		priority;
		private Consumer	prev, next;

		private volatile int	comittedIndex	= 0;
		private volatile int	consumedIndex	= 0;

		public Consumer(final int priority)
		{
			this.priority = priority;
		}

		@Override
		public int compareTo(final Consumer rhs)
		{
			return Comparators.cmp(this.priority, rhs.priority, true);
		}

		public void close()
		{
			// Holds the ring's lock, as createConsumer does, so neither change is lost.
			synchronized ( XRingBuffer.this )
			{
				// 已关闭时直接返回
				if ( !consumers.contains(this) )
					return;
				List<Consumer> list = Lists.newArrayList(consumers);
				list.remove(this);
				link(list);
				consumers = list;
			}
		}

		public void commit()
		{
			// Until commit, the next consumer and the producer still see the old index, so slots
			// read since the last commit stay unavailable to them.
			this.comittedIndex = consumedIndex;
		}

		public int size()
		{
			int pi = getPrevIndex();
			// Measured from the committed index, so values already consumed but not yet committed
			// still count.
			return pi >= this.comittedIndex ? pi - this.comittedIndex : pi - this.comittedIndex + capacity;
		}

		/**
		 * 消费数据<br>
		 * 线程不安全, 保证单线程访问<br>
		 * 消费后需手动commit才会释放槽位<br>
		 */
		public int consume(final T[] result, final int offset, final int limit)
		{
			for ( int i = 0; i < limit; i++ )
			{
				// Read again for every slot, so values published during the call are picked up.
				int pi = getPrevIndex();
				if ( this.consumedIndex == pi )
					return i;
				int ri = this.consumedIndex + 1;
				if ( ri >= capacity )
					ri -= capacity;
				result[offset + i] = (T) XRingBuffer.this.buffer[ri];
				// 最后一个消费者读取后释放引用
				if ( eagerGc && this.next == null )
					XRingBuffer.this.buffer[ri] = null;
				this.consumedIndex = ri;
			}
			return limit;
		}

		private int getPrevIndex()
		{
			int pi = 0;
			// Each field is read once, so a close on another thread cannot null it in between.
			Consumer c = this.prev;
			Producer p = producer;
			if ( c != null )
				pi = c.comittedIndex;
			else if ( p != null )
				pi = p.index;
			else
				System.out.println("CONSUMER_NOT_FOUND");
			// Falls back to 0 when there is neither a predecessor nor a producer.
			return pi;
		}
	}
}
