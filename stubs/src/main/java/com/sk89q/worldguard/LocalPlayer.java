// Stand-in for the host server's API (stubs/): written from this project's calls, not the real server's source.
package com.sk89q.worldguard;

public abstract class LocalPlayer {}
