package com.bytedance.module.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;

import com.bytedance.module.container.provider.InstanceProvider;
import com.bytedance.module.container.provider.MultiProvider;
import com.bytedance.module.container.provider.Provider;
import com.bytedance.module.container.provider.ProviderWrapper;
import com.bytedance.module.container.provider.SingleProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The container hands out what a module registered under an interface: a single provider's
 * instance, every multi provider's instances, or, for an interface nobody provides, a proxy that
 * answers with default values. A service whose interface names its module is registered by that
 * module, which starts when the service is first asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {

    interface Greeter {
        String greet();
    }

    interface Plugin {
        String name();
    }

    interface Theme {
        String color();
    }

    interface Flag {
        boolean isEnabled();

        int level();
    }

    @ServiceManager.Service(moduleName = "lazy_counter")
    public interface Counter {
        int count();
    }

    /** A lazily loaded module, named in the manifest's module_info the way danmaku's is. */
    public static class CounterModule extends ContextWrapper implements ModuleCallbacks {
        public CounterModule() {
            super(null);
        }

        @Override
        public void attachBaseContext(Context base) {
            super.attachBaseContext(base);
        }

        @Override
        public void onCreate() {
        }

        @Override
        public List<Provider<?>> getModuleServices() {
            Counter counter = new Counter() {
                @Override
                public int count() {
                    return 7;
                }
            };
            return Collections.<Provider<?>>singletonList(new InstanceProvider<>(counter, Counter.class));
        }

        @Override
        public List<Provider<?>> getModuleProviders() {
            return null;
        }
    }

    /** A factory written the way the app's modules write theirs: create and getType. */
    static class GreeterFactory implements Provider<Greeter> {
        int created;

        @Override
        public Greeter create(Object... args) {
            created++;
            return new Greeter() {
                @Override
                public String greet() {
                    return "hi";
                }
            };
        }

        @Override
        public Class<Greeter> getType() {
            return Greeter.class;
        }
    }

    static class PluginProvider implements MultiProvider<Plugin> {
        final String name;

        PluginProvider(String name) {
            this.name = name;
        }

        @Override
        public Plugin provide(Object... args) {
            return new Plugin() {
                @Override
                public String name() {
                    return name;
                }
            };
        }

        @Override
        public Class<Plugin> getServiceClass() {
            return Plugin.class;
        }
    }

    @Test
    public void singleProviderIsAskedOnce() {
        GreeterFactory factory = new GreeterFactory();
        ServiceManager.register(new SingleProvider<>(factory));

        Greeter first = ServiceManager.get(Greeter.class);

        assertEquals("hi", first.greet());
        assertSame(first, ServiceManager.get(Greeter.class));
        assertEquals(1, factory.created);
    }

    @Test
    public void multiProvidersAddUp() {
        ServiceManager.register(new PluginProvider("a"));
        ServiceManager.register(new ProviderWrapper<>(new PluginProvider("b")));

        List<Plugin> plugins = ServiceManager.getAll(Plugin.class);

        assertEquals(Arrays.asList("a", "b"), Arrays.asList(plugins.get(0).name(), plugins.get(1).name()));
    }

    @Test
    public void getAllOfASingleProviderGivesItsInstanceAndKeepsIt() {
        Theme dark = new Theme() {
            @Override
            public String color() {
                return "dark";
            }
        };
        ServiceManager.register(new InstanceProvider<>(dark, Theme.class));

        assertEquals(Collections.singletonList(dark), ServiceManager.getAll(Theme.class));
        assertSame(dark, ServiceManager.get(Theme.class));
    }

    @Test
    public void unprovidedInterfaceAnswersDefaults() {
        Flag flag = ServiceManager.get(Flag.class);

        assertFalse(flag.isEnabled());
        assertEquals(0, flag.level());
        assertSame(flag, ServiceManager.get(Flag.class));
    }

    @Test
    public void annotatedServiceStartsItsLazyModule() {
        ModuleManager manager = ModuleManager.getInstance(RuntimeEnvironment.getApplication());
        manager.addModule("lazy_counter", "{\"contextClass\":\"" + CounterModule.class.getName() + "\"}");

        assertEquals(7, ServiceManager.get(Counter.class).count());
    }
}
