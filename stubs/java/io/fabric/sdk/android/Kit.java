package io.fabric.sdk.android;

/*
 * Stand-in for the crash-report service Fabric (not served by any registry reachable here):
 * one service (kit) that Fabric.with starts.
 */
public abstract class Kit {
}
