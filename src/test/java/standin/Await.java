package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** For tests: waits up to thirty seconds, idling the main looper, until what they wait for is there. */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        value(() -> condition.getAsBoolean() ? true : null);
    }

    /** The first result of result that is not null. */
    public static <T> T value(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 30000;
        T result;
        while ((result = condition.get()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }
}
