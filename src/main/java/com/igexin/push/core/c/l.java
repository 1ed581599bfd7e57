/*
 * Task whose a() passes the inherited d value, code 12 and f_2.J as text to i_2.access$3800.
 */
package com.igexin.push.core.c;

import com.igexin.push.b.d_2;
import com.igexin.push.core.f_2;

class l extends d_2 {

   final i_2 a;

   l(i_2 owner) {
      this.a = owner;
   }

   @Override
   public void a() {
      i_2.access$3800(i_2.a(), this.d, 12, String.valueOf(f_2.J));
   }
}
