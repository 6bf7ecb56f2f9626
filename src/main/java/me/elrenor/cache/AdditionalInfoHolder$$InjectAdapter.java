/*
 * Injects the SharedPreferences field of AdditionalInfoHolder through Dagger members injection.
 * attach asks the linker for the SharedPreferences binding, and getDependencies reports it as a
 * members-injection dependency. injectMembers and injectFields then copy that binding's value into
 * the holder's preferences field. attach must run before any injection, because the binding field
 * stays null until it does.
 */
package me.elrenor.cache;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AdditionalInfoHolder$$InjectAdapter extends Binding<AdditionalInfoHolder> implements MembersInjector<AdditionalInfoHolder> {
  private Binding<SharedPreferences> sharedPreferencesBinding;

  @Override public void injectMembers(AdditionalInfoHolder object) {
    injectFields(object);
  }

  public AdditionalInfoHolder$$InjectAdapter() {
    super(null, "members/me.elrenor.cache.AdditionalInfoHolder", false, AdditionalInfoHolder.class);
  }
  
  @Override public void attach(Linker linker) {
    sharedPreferencesBinding = (Binding<SharedPreferences>)linker.requestBinding("android.content.SharedPreferences", AdditionalInfoHolder.class, getClass().getClassLoader());
  }
  
  /**
   * The preferences binding goes into injectMembersBindings, not into getBindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(sharedPreferencesBinding);
  }

  public void injectFields(AdditionalInfoHolder object) {
    // Writes straight into the protected field, so the target must have been constructed already
    // and the adapter must sit in the same package.
    object.preferences = sharedPreferencesBinding.get();
  }
}
