/*
 * Dagger binding that fills BaseIntentService's mSharedPreferences field. The linker calls attach
 * first to resolve the SharedPreferences binding, and getDependencies reports it as a
 * members-injection dependency. injectMembers then copies the bound value into the service, so it
 * must only run after attach.
 */
package me.elrenor.server;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class BaseIntentService$$InjectAdapter extends Binding<BaseIntentService> implements MembersInjector<BaseIntentService> {
  private Binding<SharedPreferences> sharedPreferencesBinding;

  public BaseIntentService$$InjectAdapter() {
    super(null, "members/me.elrenor.server.BaseIntentService", NOT_SINGLETON, BaseIntentService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Resolved by key and class loader; until this runs, sharedPreferencesBinding is null and
    // injectMembers would fail.
    sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", BaseIntentService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sharedPreferencesBinding);
  }

  @Override
  public void injectMembers(BaseIntentService object) {
    object.mSharedPreferences = sharedPreferencesBinding.get();
  }
}
