/* Stand-in for Configuration (net.asfun.jangod.base), which no registry here serves: only the members this project calls. */
package net.asfun.jangod.base;

import java.util.Locale;

/** Where templates are read from, in which encoding, and the locale used to render them. */
public class Configuration {

    private String workspace = "";
    private String encoding = "utf-8";
    private Locale locale = Locale.getDefault();

    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getWorkspace() {
        return workspace;
    }

    public String getEncoding() {
        return encoding;
    }

    public Locale getLocale() {
        return locale;
    }
}
