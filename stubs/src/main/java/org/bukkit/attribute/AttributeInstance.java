// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package org.bukkit.attribute;

public interface AttributeInstance {
    Attribute getAttribute();
    double getBaseValue();
    void setBaseValue(double value);
    double getValue();
    double getDefaultValue();
}
