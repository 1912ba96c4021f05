// Stand-in for Fabric (not served by any registry): only the members this project calls. Nothing is recorded.
package io.fabric.sdk.android;

public abstract class Kit {
}
