/*
 * Abstract IntentService base whose constructor passes the new instance to Injector.inject, which
 * is where subclasses' @Inject mSharedPreferences field gets its value.
 */
package me.elrenor.server;

import android.app.IntentService;
import android.content.SharedPreferences;

import javax.inject.Inject;

import me.elrenor.di.Injector;

public abstract class BaseIntentService extends IntentService {

	@Inject
    protected SharedPreferences mSharedPreferences;

    public BaseIntentService(String name) {
		super(name);
        Injector.inject(this);
	}

}
