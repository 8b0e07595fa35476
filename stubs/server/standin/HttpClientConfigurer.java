package standin;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

import javax.inject.Inject;

/**
 * Robolectric's host set-up: android-all holds a few stripped org.apache.http classes that would hide
 * those of Apache HttpClient 4.5, which the app's code calls; the sandbox leaves that package to the
 * class path, where httpclient and httpcore come first. Robolectric finds this class through
 * META-INF/services.
 */
public class HttpClientConfigurer extends AndroidConfigurer {

    @Inject
    public HttpClientConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
