/*
 * Dagger binding for ClientService. attach looks up the bindings for its two injected fields and
 * for BaseIntentService's members, and getDependencies reports them to the graph. injectMembers
 * fills the fields and then hands the same object to the superclass binding. get builds a
 * ClientService with its no-argument constructor and injects it.
 */
package me.elrenor.server;

import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ClientService$$InjectAdapter extends Binding<ClientService> implements Provider<ClientService>, MembersInjector<ClientService> {
  private Binding<SharedPreferences> sharedPreferencesBinding;
  private Binding<LocalBroadcastManager> broadcastManagerBinding;
  private Binding<BaseIntentService> intentServiceBinding;

  public ClientService$$InjectAdapter() {
    // Registers both the provide key and the members key for ClientService. False marks it as not
    // a singleton, so get returns a new instance on every call.
    super("me.elrenor.server.ClientService", "members/me.elrenor.server.ClientService", false, ClientService.class);
  }

  @Override
  public void attach(Linker linker) {
    sharedPreferencesBinding = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", ClientService.class, getClass().getClassLoader());
    broadcastManagerBinding = (Binding<LocalBroadcastManager>) linker.requestBinding("android.support.v4.content.LocalBroadcastManager", ClientService.class, getClass().getClassLoader());
    // Requests the members-only binding of the superclass, so that its injected fields are filled
    // as well.
    intentServiceBinding = (Binding<BaseIntentService>) linker.requestBinding("members/me.elrenor.server.BaseIntentService", ClientService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sharedPreferencesBinding);
    injectMembersBindings.add(broadcastManagerBinding);
    injectMembersBindings.add(intentServiceBinding);
  }

  @Override
  public ClientService get() {
    ClientService result = new ClientService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ClientService object) {
    object.mSharedPreferences = sharedPreferencesBinding.get();
    object.mBroadcastManager = broadcastManagerBinding.get();
    intentServiceBinding.injectMembers(object);
  }
}
