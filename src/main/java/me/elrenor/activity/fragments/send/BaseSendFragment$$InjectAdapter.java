/*
 * Dagger members injector for BaseSendFragment. attach asks the linker for the
 * LocalBroadcastManager binding and for the members binding of BaseScrollFragment, and
 * getDependencies reports both as members-injection dependencies. injectMembers then fills the
 * fragment's own field and hands the object to the superclass injector, so attach must have run
 * before any injection.
 */
package me.elrenor.activity.fragments.send;

import android.support.v4.content.LocalBroadcastManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import me.elrenor.activity.fragments.BaseScrollFragment;

public final class BaseSendFragment$$InjectAdapter extends Binding<BaseSendFragment> implements MembersInjector<BaseSendFragment> {
  private Binding<LocalBroadcastManager> localBroadcastManager;
  private Binding<BaseScrollFragment> supertype;

  public BaseSendFragment$$InjectAdapter() {
    // The "members/" key marks a binding that only injects fields and is never used to construct
    // the fragment.
    super(null, "members/me.elrenor.activity.fragments.send.BaseSendFragment", false, me.elrenor.activity.fragments.send.BaseSendFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    localBroadcastManager = (Binding<LocalBroadcastManager>) linker.requestBinding("android.support.v4.content.LocalBroadcastManager", me.elrenor.activity.fragments.send.BaseSendFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseScrollFragment>) linker.requestBinding("members/me.elrenor.activity.fragments.BaseScrollFragment", me.elrenor.activity.fragments.send.BaseSendFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(localBroadcastManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(BaseSendFragment object) {
    // Direct field assignment works because the field is protected and this adapter is in the same
    // package.
    object.localBroadcastManager = localBroadcastManager.get();
    // The inherited fields are injected after this class's own field.
    supertype.injectMembers(object);
  }

}
