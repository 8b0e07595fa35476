/*
 * Contract for a handler that tests an Intent, runs it with a Context, and says whether to notify
 * afterwards.
 */
package com.evladex.smartpush.command;

import android.content.Context;
import android.content.Intent;

public interface IPushEventExecutor {

	public abstract boolean checkCommand(Intent targetIntent);

	public abstract void execute(Context targetContext, Intent targetIntent);

	public abstract boolean isNotificationAfterExecuted(Intent paramIntent);

}
