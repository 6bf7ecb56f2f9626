/*
 * Injects the LocalBroadcastManager field of DialogManager through Dagger members injection.
 * attach fetches the binding from the linker, and getDependencies lists it among the
 * members-injection dependencies. injectFields copies the binding's value into the manager's
 * broadcastManager field. Injection before attach would dereference a null binding, so the linker
 * must attach this adapter first.
 */
package me.elrenor.cache;

import android.support.v4.content.LocalBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class DialogManager$$InjectAdapter extends Binding<DialogManager> implements MembersInjector<DialogManager> {
  private Binding<LocalBroadcastManager> broadcastManagerBinding;

  @Override public void injectMembers(DialogManager object) {
    injectFields(object);
  }

  public DialogManager$$InjectAdapter() {
    super(null, "members/me.elrenor.cache.DialogManager", false, DialogManager.class);
  }
  
  @Override public void attach(Linker linker) {
    broadcastManagerBinding = (Binding<LocalBroadcastManager>)linker.requestBinding("android.support.v4.content.LocalBroadcastManager", DialogManager.class, getClass().getClassLoader());
  }
  
  /**
   * The broadcast manager binding goes into injectMembersBindings, not into getBindings.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(broadcastManagerBinding);
  }

  public void injectFields(DialogManager object) {
    // Sets the protected field directly, which requires this adapter to share the manager's
    // package.
    object.broadcastManager = broadcastManagerBinding.get();
  }
}
