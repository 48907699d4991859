/*
 * Stand-in for Fabric (not served by any registry; Fabric's repository is retired): the base
 * class of the kits handed to Fabric.with. Crashlytics is the only kit the app uses.
 */
package io.fabric.sdk.android;

/**
 * A component started by {@link Fabric#with}.
 */
public abstract class Kit {
}
