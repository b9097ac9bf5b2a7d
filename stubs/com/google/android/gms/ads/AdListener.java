// Stand-in for the AdMob SDK's ad listener: a() on loaded, c() on closed. The stand-ins never call it.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void c() {
    }
}
