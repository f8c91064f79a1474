package com.flurry.android;

import android.content.Context;

final class e implements Runnable {

    private FlurryAgent c;
    private Context a;
    private boolean b;

    e(FlurryAgent agent2, Context context2, boolean flag2) {
        c = agent2;
        a = context2;
        b = flag2;
    }

    @Override
    public final void run() {
        // The first call is skipped once t is true. The second call always runs.
        if (!c.t)
            FlurryAgent.access$3100(c, a);
        FlurryAgent.access$3300(c, a, b);
    }
}
