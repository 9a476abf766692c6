/*
 * Holds a single process-wide Dao instance, built on the first request and tied to the application
 * context. Before running afterInject, it wires in the authentication interceptor singleton and a
 * new REST client.
 */
package client.android.dao.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Dao_ extends Dao {
    private Context context_;
    private static Dao_ instance_;

    private Dao_(Context context) {
        context_ = context;
    }

    public static Dao_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is swapped out while the bean is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context rather than the caller's context stops the singleton
            // from holding on to an activity.
            instance_ = new Dao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        authInterceptor = MyAuthInterceptor_.getInstance_(context_);
        webClient = new WebClient_(context_);
        // afterInject runs only after both fields are assigned, so it can use them.
        afterInject();
    }
}
