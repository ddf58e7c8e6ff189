// Stand-in for Fabric Loader: marks what exists only in one environment.
package net.fabricmc.api;

public @interface Environment {
    EnvType value();
}
