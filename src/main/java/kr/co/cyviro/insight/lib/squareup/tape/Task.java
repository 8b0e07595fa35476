package kr.co.cyviro.insight.lib.squareup.tape;

import java.io.Serializable;

/**
 * Some work to be executed on a queue.
 */
public interface Task<T> extends Serializable {
  /**
   * The callback type is chosen by the queue's user, and tasks must stay serializable so they can
   * be persisted.
   */
  void execute(T callback);
}
