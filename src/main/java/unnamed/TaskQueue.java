/*
 * Holds queued events in three in-memory lists by priority (urgent, normal, low). Each add, remove
 * and retry-count change is mirrored in a RecordDao store. One instance is created on the first
 * getInstance call. In persistent mode the lists are refilled from the store whenever all three
 * are empty, both at construction and after every remove. Callers peek a batch of one kind, then
 * either remove it or record another attempt for it with sendAll.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 任务队列
 */
public class TaskQueue {
	private static TaskQueue instance = null;
	// 普通优先级队列
	private Vector<QueuedEvent> normalQueue = null;
	// 高优先级队列
	private Vector<QueuedEvent> urgentQueue = null;
	// 低优先级队列
	private Vector<QueuedEvent> lowQueue = null;
	// 持久性事件存储
	private RecordDao store;
	// 是否要对事件进行持久化存储
	private boolean persistent;

	/**
	 * 单例工厂
	 *
	 * @param context 上下文
	 */
	public static TaskQueue getInstance(Context context,
										boolean persistent) {
		// Only the first call's context and persistent flag take effect; later arguments are
		// ignored once the instance exists.
		if (instance == null) {
			synchronized (TaskQueue.class) {
				if (instance == null) {
					instance = new TaskQueue(context, persistent);
				}
			}
		}
		return instance;
	}

	private TaskQueue(Context context, boolean persistent) {
		this.normalQueue = new Vector<QueuedEvent>();
		this.urgentQueue = new Vector<QueuedEvent>();
		this.lowQueue = new Vector<QueuedEvent>();

		this.store = RecordDao.getInstance(context);
		this.persistent = persistent;

		loadFromStore();
	}

	/**
	 * 队列为空时从持久缓存中加载事件
	 */
	private void loadFromStore() {
		// Loading happens only when persistent and all three lists are empty. Without persistence,
		// this class writes the store but never reads it back.
		if (persistent) {
			if (totalSize() > 0) {
				return;
			}
		} else {
			return;
		}

		List<QueuedEvent> events = null;

		// 更新本地队列
		if (this.persistent) {
			// A refill brings in at most 1000 stored records.
			events = store.queryWithLimit(1000);
		}
		if (events != null) {
			for (QueuedEvent event : events) {
				// A null entry ends the load, so any records after it are left in the store until
				// the next refill.
				if (event == null) {
					break;
				}
				if (event.getKind() == CacheKind.URGENT) {
					this.urgentQueue.add(event);
				} else if (event.getKind() == CacheKind.LOW) {
					this.lowQueue.add(event);
				} else { // 默认作为普通任务处理
					this.normalQueue.add(event);
				}
			}
		}
	}

	private boolean trySend(QueuedEvent event) {
		if (event == null) {
			return false;
		}

		// 更新重试次数
		event.setRetryCount(event.getRetryCount() + 1);
		// The count is raised in memory first and then written with the event's id. The result is
		// whatever the store's update reports.
		return store.updateType(event.getId(), event.getRetryCount());
	}

	/**
	 * 获取所有队列里面的总任务数量
	 */
	public int totalSize() {
		return normalQueue.size() + urgentQueue.size() + lowQueue.size();
	}

	/**
	 * 获取指定优先级队列中的任务数量
	 *
	 * @param kind 事件优先级
	 */
	public int sizeOf(CacheKind kind) {
		int size = 0;

		Vector<QueuedEvent> queue = null;
		// 按照优先级判断队列类型
		if (CacheKind.LOW == kind) {
			queue = this.lowQueue;
		} else if (CacheKind.URGENT == kind) {
			queue = this.urgentQueue;
		} else if (CacheKind.NORMAL == kind) {
			queue = this.normalQueue;
		}

		if (queue == null) {
			return size;
		}

		size = queue.size();

		return size;
	}

	/**
	 * 添加一条请求记录到缓存
	 *
	 * @param data 请求内容
	 * @return 保存成功的事件，保存失败返回 null
	 */
	public QueuedEvent add2(CacheKind kind, JSONObject data) {
		if (data == null) {
			return null;
		}

		// The store insert comes before queuing. The event joins its list even when the returned
		// id is negative, but then no id is set on it and null is returned.
		QueuedEvent event = new QueuedEvent(kind, data);
		// 保存持久化存储
		long id = this.store.insert(event);

		// 添加到对列
		// 按照优先级判断队列类型
		Vector<QueuedEvent> queue = this.normalQueue;
		// Kinds other than LOW and URGENT land in the normal list here. sizeOf and peek, by
		// contrast, give 0 or an empty list for such a kind.
		if (CacheKind.LOW == kind) {
			queue = this.lowQueue;
		} else if (CacheKind.URGENT == kind) {
			queue = this.urgentQueue;
		} else {
			// 默认使用普通队列
			queue = this.normalQueue;
		}
		queue.add(event);

		if (id >= 0) {// 保存成功
			event.setId(id);
			return event;
		}

		return null;
	}

	/** Queues (and stores) one event again. */
	public QueuedEvent add(QueuedEvent event) {
		// A new event is built from the kind and JSON, so it gets a fresh store row and id rather
		// than reusing the passed event's.
		return event == null ? null : add2(event.getKind(), event.getJson());
	}

	public void addAll(List<QueuedEvent> events) {
		for (QueuedEvent event : events) {
			add(event);
		}
	}

	/** Replaces the given events by their current state (e.g. after they were changed). */
	public void replaceAll(List<QueuedEvent> events) {
		// Each event's old row is deleted and a fresh one inserted, so the events come back under
		// new ids.
		removeAll(events);
		addAll(events);
	}

	/**
	 * 获取指定类型和优先级对应的事件数据
	 *
	 * @param kind  事件优先级
	 * @param count 数据量
	 * @return 事件数据
	 */
	public Vector<QueuedEvent> peek(CacheKind kind, int count) {
		Vector<QueuedEvent> list = new Vector<QueuedEvent>();
		// A count of 0 gives an empty list through subList(0, 0). With five low events, count 3
		// returns the first three and count 8 returns all five. The result is a new Vector, so
		// changing it leaves the queue intact.
		if (count < 0) {
			return list;
		}
		if (CacheKind.LOW == kind) {
			// 获取指定大小的列表
			List<QueuedEvent> tempList = null;
			if (this.lowQueue.size() > count) {
				tempList = this.lowQueue.subList(0, count);
			} else if (this.lowQueue.size() > 0) {
				tempList = this.lowQueue;
			} else {
				return list;
			}
			list.addAll(tempList);
		} else if (CacheKind.URGENT == kind) {
			// 获取指定大小的列表
			List<QueuedEvent> tempList = null;
			if (this.urgentQueue.size() > count) {
				tempList = this.urgentQueue.subList(0, count);
			} else if (this.urgentQueue.size() > 0) {
				tempList = this.urgentQueue;
			} else {
				return list;
			}
			list.addAll(tempList);
		} else if (CacheKind.NORMAL == kind) {
			// 获取指定大小的列表
			List<QueuedEvent> tempList = null;
			if (this.normalQueue.size() > count) {
				tempList = this.normalQueue.subList(0, count);
			} else if (this.normalQueue.size() > 0) {
				tempList = this.normalQueue;
			} else {
				return list;
			}
			list.addAll(tempList);
		}
		return list;
	}

	/**
	 * 从队列中清理掉某个请求
	 *
	 * @param id 请求记录ID
	 */
	public void removeById(long id) {
		// 普通队列
		for (QueuedEvent event : this.normalQueue) {
			// Returning right after remove matters. remove changes this Vector, and may refill it,
			// while the for-each iterator is still open, so advancing would throw
			// ConcurrentModificationException.
			if (event != null && id == event.getId()) {
				remove(event);
				return;
			}
		}
		// 高级队列
		for (QueuedEvent event : this.urgentQueue) {
			if (event != null && id == event.getId()) {
				remove(event);
				return;
			}
		}
		// 低级队列
		for (QueuedEvent event : this.lowQueue) {
			if (event != null && id == event.getId()) {
				remove(event);
				break;
			}
		}
	}

	/**
	 * 删除一条事件记录
	 *
	 * @param event 事件数据
	 */
	public void remove(QueuedEvent event) {
		if (event == null) {
			return;
		}
		// The event is removed by equals from the list of its own kind. Its store row is deleted
		// by id even if no list held it.
		if (event.getKind() == CacheKind.NORMAL) {
			// 普通队列
			Vector<QueuedEvent> queue = this.normalQueue;
			queue.remove(event);
		} else if (event.getKind() == CacheKind.URGENT) {
			// 紧急队列
			Vector<QueuedEvent> queue = this.urgentQueue;
			queue.remove(event);
		} else if (event.getKind() == CacheKind.LOW) {
			// 低级队列
			Vector<QueuedEvent> queue = this.lowQueue;
			queue.remove(event);
		}
		// 删除本地存储的数据
		this.store.deleteById(event.getId());

		// Removing the last queued event can therefore pull up to 1000 more in from the store.
		loadFromStore();
	}

	/**
	 * 批量清除所有传递的事件,若在队列中则从队列中清除
	 *
	 * @param batch
	 */
	public void removeAll(List<QueuedEvent> batch) {
		if (batch == null || batch.size() == 0) {
			return;
		}
		// 从队列中清理掉
		for (QueuedEvent event : batch) {
			remove(event);
		}
	}

	/**
	 * 批量根据记录ID删除，每个ID删除第一条匹配的事件
	 *
	 * @param ids 记录ID
	 */
	public void removeByIds(long[] ids) {
		if (ids == null || ids.length == 0) {
			return;
		}
		// The labelled continue moves to the next id after the first match. Only one event per id
		// is removed, and the modified list is never iterated further.
		outer:
		for (long id : ids) {
			// 普通队列
			for (QueuedEvent event : this.normalQueue) {
				if (event != null && id == event.getId()) {
					remove(event);
					continue outer;
				}
			}
			// 高级队列
			for (QueuedEvent event : this.urgentQueue) {
				if (event != null && id == event.getId()) {
					remove(event);
					continue outer;
				}
			}
			// 低级队列
			for (QueuedEvent event : this.lowQueue) {
				if (event != null && id == event.getId()) {
					remove(event);
					break;
				}
			}
		}
	}

	/**
	 * 增加传递事件的重试次数并更新存储
	 *
	 * @param batch
	 */
	public void sendAll(List<QueuedEvent> batch) {
		// The store's per-event result is ignored, and a null list throws NullPointerException.
		for (QueuedEvent event : batch) {
			trySend(event);
		}
	}
}
