/*
 * Runnable holding a FlurryAgent, a Context and a flag; when run it calls FlurryAgent.access$3100
 * only if agent.t is false, then always calls access$3300 with all three.
 */
package com.flurry.android;

import android.content.Context;

final class e implements Runnable {

    private FlurryAgent agent;
    private Context context;
    private boolean flag;

    e(FlurryAgent agent, Context context, boolean flag) {
        this.agent = agent;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public final void run() {
        if (!agent.t)
            FlurryAgent.access$3100(agent, context);
        FlurryAgent.access$3300(agent, context, flag);
    }
}
