/*
 * On a background task, this makes a long, fixed series of calls to the inherited a(Class,
 * handler). Each call pairs a class with a handler instance, with null, or with one instance
 * shared by several classes. Between the built-in pairs it also passes every entry of the map from
 * com.netease.nimlib.plugin.b_2.a().b(). The single instance is reached through the nested holder
 * a_2. a() itself only schedules this work, so the pairs exist only after the task runs, and a log
 * line marks its end.
 */
package com.netease.nimlib.d.b;

import com.netease.nimlib.d.b.g.j_2;
import com.netease.nimlib.d.b.g.k_2;
import com.netease.nimlib.d.d.g.l;
import com.netease.nimlib.d.d.g.o;
import com.netease.nimlib.d.d.g.p;
import com.netease.nimlib.d.d.g.q;
import com.netease.nimlib.d.d.h.m;
import com.netease.nimlib.d.d.h.n;
import com.netease.nimlib.d.d.h.r;
import com.netease.nimlib.d.d.h.s;
import com.netease.nimlib.d.d.h.t;

import java.util.Map;

/**
 * 应答类消息处理器定义
 */
final class g_2 extends e_2 {

    /**
     * A holder whose static field is set once, when the JVM first initializes a_2. The JVM
     * serializes class initialization, so concurrent first readers all see the same g_2 without
     * explicit locking.
     */
    public static final class a_2 {
        /**
         * Reading g_2.a_2.a is what triggers the holder's initialization and creates the instance.
         */
        static g_2 a = new g_2();
    }

    /**
     * This does not make the calls itself. It wraps them in a Runnable and hands it to execute on
     * the object returned by com.netease.nimlib.d.e_2.a().b(), so that object decides when and on
     * which thread they run.
     */
    @Override
    protected final void a() {
        com.netease.nimlib.d.e_2.a().b().execute(new Runnable() {

            // The unqualified a(...) calls here resolve to g_2's inherited method, because
            // Runnable declares no a.
            @Override
            public final void run() {
                a(com.netease.nimlib.push.a.c.b_2.class, new com.netease.nimlib.push.a.a.b_2(false));
                a(com.netease.nimlib.d.d.e.g_2.class, new com.netease.nimlib.d.b.d.a_2());
                a(com.netease.nimlib.d.d.f.b_2.class, new com.netease.nimlib.d.b.f.a_2());
                a(com.netease.nimlib.push.a.c.g_2.class, new com.netease.nimlib.push.a.a.e_2(false));
                a(com.netease.nimlib.push.a.c.e_2.class, new com.netease.nimlib.push.a.a.d_2(false));
                a(com.netease.nimlib.d.d.g.d_2.class, new com.netease.nimlib.d.b.g.c_2());
                // One instance is created and passed with six classes, so all six share it along
                // with any state it holds. The same pattern repeats with each later shared
                // instance.
                final com.netease.nimlib.d.b.a.a_2 firstSharedHandler = new com.netease.nimlib.d.b.a.a_2();
                a(com.netease.nimlib.d.d.a.c_2.class, firstSharedHandler);
                a(com.netease.nimlib.d.d.a.d_2.class, firstSharedHandler);
                a(com.netease.nimlib.d.d.a.a_2.class, firstSharedHandler);
                a(com.netease.nimlib.d.d.a.f_2.class, firstSharedHandler);
                a(com.netease.nimlib.d.d.a.b_2.class, firstSharedHandler);
                a(com.netease.nimlib.d.d.a.e_2.class, firstSharedHandler);
                final com.netease.nimlib.d.b.g.f_2 secondSharedHandler = new com.netease.nimlib.d.b.g.f_2();
                a(com.netease.nimlib.d.d.e.e_2.class, secondSharedHandler);
                a(com.netease.nimlib.d.d.g.a_2.class, secondSharedHandler);
                a(com.netease.nimlib.d.d.g.i_2.class, secondSharedHandler);
                // This j_2 is the imported com.netease.nimlib.d.b.g.j_2, not
                // com.netease.nimlib.d.d.g.j_2, which is written out in full further down; the
                // same holds for k_2 below.
                final j_2 thirdSharedHandler = new j_2();
                a(q.class, thirdSharedHandler);
                a(r.class, thirdSharedHandler);
                a(p.class, new com.netease.nimlib.d.b.g.i_2());
                final com.netease.nimlib.d.b.g.h_2 fourthSharedHandler = new com.netease.nimlib.d.b.g.h_2();
                a(o.class, fourthSharedHandler);
                a(com.netease.nimlib.d.d.e.f_2.class, fourthSharedHandler);
                a(com.netease.nimlib.d.d.h.o.class, new k_2());
                // These classes are passed with null instead of a handler object, so the meaning
                // of null is decided inside a(...).
                a(com.netease.nimlib.d.d.h.a_2.class, null);
                a(m.class, null);
                a(n.class, null);
                final com.netease.nimlib.d.b.g.a_2 fifthSharedHandler = new com.netease.nimlib.d.b.g.a_2();
                a(com.netease.nimlib.d.d.g.b_2.class, fifthSharedHandler);
                a(com.netease.nimlib.d.d.e.a_2.class, fifthSharedHandler);
                final com.netease.nimlib.d.b.g.d_2 sixthSharedHandler = new com.netease.nimlib.d.b.g.d_2();
                a(l.class, sixthSharedHandler);
                a(com.netease.nimlib.d.d.g.h_2.class, sixthSharedHandler);
                a(com.netease.nimlib.d.d.g.m.class, sixthSharedHandler);
                final com.netease.nimlib.d.b.g.e_2 seventhSharedHandler = new com.netease.nimlib.d.b.g.e_2();
                a(com.netease.nimlib.d.d.g.k_2.class, seventhSharedHandler);
                a(com.netease.nimlib.d.d.g.j_2.class, seventhSharedHandler);
                a(com.netease.nimlib.d.d.g.n.class, seventhSharedHandler);
                // In this run of calls, each handler comes from package d.b.h and each class from
                // d.d.h, apart from the null pairing.
                a(com.netease.nimlib.d.d.h.b_2.class, new com.netease.nimlib.d.b.h.a_2());
                a(s.class, new com.netease.nimlib.d.b.h.k_2());
                a(com.netease.nimlib.d.d.h.k_2.class, new com.netease.nimlib.d.b.h.h_2());
                a(com.netease.nimlib.d.d.h.j_2.class, new com.netease.nimlib.d.b.h.g_2());
                a(com.netease.nimlib.d.d.h.e_2.class, new com.netease.nimlib.d.b.h.d_2());
                a(com.netease.nimlib.d.d.h.d_2.class, new com.netease.nimlib.d.b.h.c_2());
                a(com.netease.nimlib.d.d.h.h_2.class, null);
                a(com.netease.nimlib.d.d.h.g_2.class, new com.netease.nimlib.d.b.h.e_2());
                final com.netease.nimlib.d.b.h.j_2 eighthSharedHandler = new com.netease.nimlib.d.b.h.j_2();
                a(com.netease.nimlib.d.d.h.q.class, eighthSharedHandler);
                a(com.netease.nimlib.d.d.h.p.class, eighthSharedHandler);
                a(t.class, new com.netease.nimlib.d.b.h.l());
                a(com.netease.nimlib.d.d.h.l.class, new com.netease.nimlib.d.b.h.i_2());
                a(com.netease.nimlib.d.d.h.i_2.class, new com.netease.nimlib.d.b.h.f_2());
                a(com.netease.nimlib.d.d.h.c_2.class, new com.netease.nimlib.d.b.h.b_2());
                final com.netease.nimlib.d.b.g.b_2 ninthSharedHandler = new com.netease.nimlib.d.b.g.b_2();
                a(com.netease.nimlib.d.d.g.g_2.class, ninthSharedHandler);
                a(com.netease.nimlib.d.d.h.f_2.class, ninthSharedHandler);
                // The same package pairing follows here: classes from d.d.c go with handlers from
                // d.b.c.
                a(com.netease.nimlib.d.d.c.b_2.class, new com.netease.nimlib.d.b.c.b_2());
                a(com.netease.nimlib.d.d.c.i_2.class, new com.netease.nimlib.d.b.c.h_2());
                a(com.netease.nimlib.d.d.c.h_2.class, new com.netease.nimlib.d.b.c.g_2());
                a(com.netease.nimlib.d.d.c.e_2.class, new com.netease.nimlib.d.b.c.d_2());
                a(com.netease.nimlib.d.d.c.d_2.class, null);
                final com.netease.nimlib.d.b.b.b_2 tenthSharedHandler = new com.netease.nimlib.d.b.b.b_2();
                a(com.netease.nimlib.d.d.b.b_2.class, tenthSharedHandler);
                a(com.netease.nimlib.d.d.b.c_2.class, tenthSharedHandler);
                a(com.netease.nimlib.d.d.b.d_2.class, tenthSharedHandler);
                a(com.netease.nimlib.d.d.b.e_2.class, tenthSharedHandler);
                a(com.netease.nimlib.d.d.b.a_2.class, new com.netease.nimlib.d.b.b.a_2());
                final com.netease.nimlib.d.b.i.d_2 eleventhSharedHandler = new com.netease.nimlib.d.b.i.d_2();
                a(com.netease.nimlib.d.d.i.l.class, eleventhSharedHandler);
                a(com.netease.nimlib.d.d.i.b_2.class, eleventhSharedHandler);
                a(com.netease.nimlib.d.d.i.k_2.class, eleventhSharedHandler);
                a(com.netease.nimlib.d.d.i.j_2.class, eleventhSharedHandler);
                final com.netease.nimlib.d.b.i.c_2 twelfthSharedHandler = new com.netease.nimlib.d.b.i.c_2();
                a(com.netease.nimlib.d.d.i.c_2.class, twelfthSharedHandler);
                a(com.netease.nimlib.d.d.i.d_2.class, twelfthSharedHandler);
                a(com.netease.nimlib.d.d.i.e_2.class, twelfthSharedHandler);
                a(com.netease.nimlib.d.d.i.f_2.class, twelfthSharedHandler);
                a(com.netease.nimlib.d.d.i.i_2.class, twelfthSharedHandler);
                a(com.netease.nimlib.d.d.i.h_2.class, twelfthSharedHandler);
                a(com.netease.nimlib.d.d.e.c_2.class, twelfthSharedHandler);
                a(com.netease.nimlib.d.d.e.b_2.class, twelfthSharedHandler);
                a(com.netease.nimlib.push.a.c.f_2.class, null);
                a(com.netease.nimlib.d.d.d.a_2.class, null);
                a(com.netease.nimlib.d.d.e.d_2.class, new com.netease.nimlib.d.b.e.a_2());
                a(com.netease.nimlib.d.d.c.f_2.class, new com.netease.nimlib.d.b.c.e_2());
                a(com.netease.nimlib.d.d.i.a_2.class, new com.netease.nimlib.d.b.i.b_2());
                a(com.netease.nimlib.d.d.c.g_2.class, new com.netease.nimlib.d.b.c.f_2());
                a(com.netease.nimlib.d.d.c.a_2.class, new com.netease.nimlib.d.b.c.a_2());
                // Plugin entries are passed after the built-in pairs above and before the ones
                // below. If a plugin key repeats a class used here, the outcome depends on this
                // order and on how a(...) treats a repeated class.
                for (Map.Entry entry : com.netease.nimlib.plugin.b_2.a().b().entrySet()) {
                    // The raw Map.Entry yields Object keys and values. The casts throw
                    // ClassCastException if the map holds anything else, which would end the task
                    // before the remaining calls and the final log line.
                    g_2.this.a((Class) entry.getKey(), (com.netease.nimlib.d.b.a_2) entry.getValue());
                }
                a(com.netease.nimlib.l.c.a_2.class, null);
                a(com.netease.nimlib.d.d.i.g_2.class, new com.netease.nimlib.d.b.i.a_2());
                a(com.netease.nimlib.d.d.c.c_2.class, new com.netease.nimlib.d.b.c.c_2());
                // Five classes share this last instance. Only twelfthSharedHandler, with eight
                // classes, and firstSharedHandler, with six, are passed with more.
                final com.netease.nimlib.d.b.g.g_2 thirteenthSharedHandler = new com.netease.nimlib.d.b.g.g_2();
                a(com.netease.nimlib.d.d.g.e_2.class, thirteenthSharedHandler);
                a(com.netease.nimlib.d.d.g.f_2.class, thirteenthSharedHandler);
                a(com.netease.nimlib.d.d.g.s.class, thirteenthSharedHandler);
                a(com.netease.nimlib.d.d.g.c_2.class, thirteenthSharedHandler);
                a(com.netease.nimlib.d.d.g.r.class, thirteenthSharedHandler);
                // This line is logged only when every call above has returned without throwing, so
                // if it is missing from the log, the task failed partway.
                com.netease.nimlib.k.b.b.a_2.A("ResponseFactoryUI register handlers done");
            }

        });
    }
}
