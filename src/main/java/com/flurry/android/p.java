package com.flurry.android;

final class p implements Runnable {

    private a a;

    p(a state2) {
        a = state2;
    }

    @Override
    public final void run() {
        // Passes fields b and a of the held object, in that order.
        FlurryAgent.access$3600(a.b, a.a);
    }
}
