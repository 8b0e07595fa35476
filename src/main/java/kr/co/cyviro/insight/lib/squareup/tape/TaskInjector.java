package kr.co.cyviro.insight.lib.squareup.tape;

/**
 * A member injector used to inject dependencies into an existing instance of a
 * {@link Task}.
 */
public interface TaskInjector<T extends Task> {
	/**
	 * Used to supply dependencies to a task that were not carried through serialization.
	 */
	void injectMembers(T task);
}
