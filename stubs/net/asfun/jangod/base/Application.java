/* Stand-in for Application (net.asfun.jangod.base), which no registry here serves: only the members this project calls. */
package net.asfun.jangod.base;

/** Holds the {@link Configuration} a template engine works with. */
public class Application {

    private final Configuration configuration = new Configuration();

    public Configuration getConfiguration() {
        return configuration;
    }
}
