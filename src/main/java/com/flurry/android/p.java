/*
 * Runnable that, when run, passes fields b and a of its held state to FlurryAgent.access$3600.
 */
package com.flurry.android;

final class p implements Runnable {

    private a state;

    p(a state) {
        this.state = state;
    }

    @Override
    public final void run() {
        FlurryAgent.access$3600(state.b, state.a);
    }
}
