package com.bytedance.module.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.bytedance.module.container.provider.MultiProvider;
import com.bytedance.module.container.provider.Provider;
import com.bytedance.module.container.provider.ProviderWrapper;
import com.bytedance.module.container.provider.SingleProvider;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The container hands out what a module registered under an interface: a single provider's
 * instance, every multi provider's instances, or, for an interface nobody provides, a proxy that
 * answers with default values.
 */
public class ServiceManagerTest {

    interface Greeter {
        String greet();
    }

    interface Plugin {
        String name();
    }

    interface Flag {
        boolean isEnabled();

        int level();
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
    public void unprovidedInterfaceAnswersDefaults() {
        Flag flag = ServiceManager.get(Flag.class);

        assertFalse(flag.isEnabled());
        assertEquals(0, flag.level());
        assertSame(flag, ServiceManager.get(Flag.class));
    }
}
