// Stand-in for the Fabric SDK's kit: the base of everything passed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
