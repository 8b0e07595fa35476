package kr.co.cyviro.insight.lib.squareup.tape;

/**
 * A first-in-first-out queue of instances of {@code T}.
 */
public interface ObjectQueue<T> {
  /** Returns the head of the queue, or {@code null} if the queue is empty. */
  T peek();

  /** Adds an entry to the tail of the queue. */
  void add(T entry);

  /** Returns the number of items in the queue. */
  int size();

  /** Removes the head of the queue. */
  void remove();

  /** Sets a listener to invoke callback functions for this queue. */
  void setListener(Listener<T> listener);

  /** Listener for queue events. */
  public interface Listener<T> {
    /**
     * Called after an entry has been added to the queue.
     */
    void onAdd(ObjectQueue<T> queue, T entry);
    /**
     * Called after the head entry has been removed from the queue.
     */
    void onRemove(ObjectQueue<T> queue);
  }  // Listener.
}
