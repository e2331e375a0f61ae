/*
 * Extends K0.c and, in a, rebuilds objects reachable from context.a. For each of the fields g, h,
 * i and j that is non-null, one array is recombined with that field through Q0.d_2.b. The
 * resulting q_2 or k_2 is stored back: g and i through pair.h, h and j through pair.j. The last
 * step always runs and combines an InterceptorHolder for this into the fifth k_2 array.
 */
package app.serialization;

import A0.h_2;
import A0.p_2;

import M0.f;
import M0.l_2;

import m0.V_2;

import x0.v_2;
import x0.w_2;

import z0.k_2;
import z0.q_2;

public final class ModuleInterceptor extends K0.c {
    public ModuleInterceptor(n0.v_2 version) {
        super(version);
    }

    @Override
    public void a(v_2 context) {
        // Each block rereads context.a, so a later block sees the objects an earlier block stored.
        K0.d_2 intr = g;
        if (intr != null) {
            w_2 pair = context.a;
            f flow = pair.h;
            q_2 tr = flow.d;
            l_2[] nsKeys = (l_2[]) Q0.d_2.b(tr.d, intr);
            l_2[] key = tr.e;
            V_2[] value = tr.f;
            q_2 nt = new q_2(nsKeys, key, value);
            // Only the first array changes here, and the second and third arrays are carried over
            // unchanged.
            pair.h = flow.d != nt ? new f(nt) : flow;
        }

        K0.a_2 parse = h;
        if (parse != null) {
            w_2 pair = context.a;
            A0.d_2 tr = pair.j.e;
            k_2 tr2 = tr.d;
            p_2[] nsKeys = (p_2[]) Q0.d_2.b(tr2.d, parse);
            A0.q_2[] key = tr2.e;
            V1.a_2[] value = tr2.f;
            
            k_2 nt = new k_2(nsKeys, key, value, tr2.g, tr2.h);
            
            h_2 nt2 = tr.r(nt);
            
            A0.l_2 jc = pair.j;
            // The new A0.l_2 is built from the previous pair.j and the new h_2, so each block
            // chains onto the one before it.
            pair.j = new A0.l_2(jc, nt2);
        }

        K0.d_2 valueWriter = i;
        if (valueWriter != null) {
            w_2 pair = context.a;
            f flow = pair.h;
            q_2 tr = flow.d;
            l_2[] nsKeys = tr.d;
            // Rebuilds the same way as the g block but changes the second array, starting from
            // pair.h as that block left it.
            l_2[] key = (l_2[]) Q0.d_2.b(tr.e, valueWriter);
            V_2[] value = tr.f;
            q_2 nt = new q_2(nsKeys, key, value);
            pair.h = flow.d != nt ? new f(nt) : flow;
        }

        K0.b_2 keyParse = this.j;
        if (keyParse != null) {
            w_2 pair = context.a;
            A0.d_2 tr = pair.j.e;
            k_2 tr2 = tr.d;
            A0.q_2[] nsKeys = (A0.q_2[]) Q0.d_2.b(tr2.e, keyParse);
            V1.a_2[] key = tr2.f;
            p_2[] value = tr2.d;
            
            // Positions go by the code, not the variable names: tr2.d stays first and the rebuilt
            // array takes the second position.
            k_2 nt = new k_2(value, nsKeys, key, tr2.g, tr2.h);
            
            h_2 nt2 = tr.r(nt);
            
            A0.l_2 jc = pair.j;
            pair.j = new A0.l_2(jc, nt2);
        }

        // Runs whether or not any field was set, so every call to a combines this interceptor into
        // the last k_2 array.
        InterceptorHolder holder = new InterceptorHolder(this);
        w_2 pair = context.a;
        h_2 hc = pair.j.e;
        k_2 tr2 = hc.d;
        InterceptorHolder[] nsKeys = (InterceptorHolder[]) Q0.d_2.b(tr2.h, holder);
        
        k_2 nt = new k_2(tr2.d, tr2.e, tr2.f, tr2.g, nsKeys);
        
        h_2 nt2 = hc.r(nt);
        
        pair.j = new A0.l_2(pair.j, nt2);
    }
}
