/*
 * Tells Dagger 1 what InjectorModule offers. The constructor passes the members-injection keys of
 * the module's injects classes and its flags. getBindings registers one provides binding per
 * @Provides method, keyed by the bound type's name. Each binding keeps the module instance and
 * calls its provider method in get(). IS_SINGLETON makes the graph call it once and reuse the
 * result. The key strings must match the types the injected fields ask for, or the graph cannot
 * link them.
 */
package me.elrenor.di;

import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import dagger.Module;
import dagger.internal.BindingsGroup;
import dagger.internal.Keys;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

/**
 * Module adapter for InjectorModule, written by hand in the form the Dagger 1 compiler generates
 * (Dagger 1.2 has no reflective module adapter). The injects list and the flags are read from the
 * module's @Module annotation, so that annotation stays the one place they are declared.
 */
public final class InjectorModule$$ModuleAdapter extends ModuleAdapter<InjectorModule> {
  /**
   * Read once when the class loads, so the module's annotation is the only source of injects,
   * complete and library.
   */
  private static final Module MODULE = InjectorModule.class.getAnnotation(Module.class);
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public InjectorModule$$ModuleAdapter() {
    // Static injections and includes are empty, since the module's annotation declares neither.
    super(InjectorModule.class, injectableTypes(MODULE.injects()), STATIC_INJECTIONS, MODULE.overrides(),
        INCLUDES, MODULE.complete(), MODULE.library());
  }

  private static String[] injectableTypes(Class<?>[] injects) {
    String[] keys = new String[injects.length];
    for (int i = 0; i < injects.length; i++) {
      // Turns each injects class into the key Dagger looks up when an instance of that class calls
      // inject(this).
      keys[i] = Keys.getMembersKey(injects[i]);
    }
    return keys;
  }

  @Override
  public void getBindings(BindingsGroup bindings, InjectorModule module) {
    // The keys are the plain type names because neither provider method has a qualifier.
    bindings.contributeProvidesBinding("android.content.SharedPreferences",
        new ProvideSharedPreferencesProvidesAdapter(module));
    bindings.contributeProvidesBinding("android.support.v4.content.LocalBroadcastManager",
        new ProvideLocalBroadcastManagerProvidesAdapter(module));
  }

  public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences>
      implements Provider<SharedPreferences> {
    private final InjectorModule module;

    public ProvideSharedPreferencesProvidesAdapter(InjectorModule module) {
      // The last two arguments identify the module method this binding stands for.
      super("android.content.SharedPreferences", IS_SINGLETON, "me.elrenor.di.InjectorModule", "provideSharedPreferences");
      this.module = module;
      setLibrary(MODULE.library());
    }

    @Override
    public SharedPreferences get() {
      // Delegates to the module. With the singleton flag this runs at most once per graph.
      return module.provideSharedPreferences();
    }
  }

  public static final class ProvideLocalBroadcastManagerProvidesAdapter extends ProvidesBinding<LocalBroadcastManager>
      implements Provider<LocalBroadcastManager> {
    private final InjectorModule module;

    public ProvideLocalBroadcastManagerProvidesAdapter(InjectorModule module) {
      super("android.support.v4.content.LocalBroadcastManager", IS_SINGLETON, "me.elrenor.di.InjectorModule", "provideLocalBroadcastManager");
      this.module = module;
      setLibrary(MODULE.library());
    }

    @Override
    public LocalBroadcastManager get() {
      return module.provideLocalBroadcastManager();
    }
  }
}
