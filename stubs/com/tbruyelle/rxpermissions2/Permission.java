/* Stand-in for Permission (com.tbruyelle.rxpermissions2), which no registry here serves: only the members this project calls. */
package com.tbruyelle.rxpermissions2;

/** The answer for one requested permission. */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted + '}';
    }
}
