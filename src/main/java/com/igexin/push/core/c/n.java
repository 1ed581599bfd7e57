/*
 * Task holding a long that a() passes as text, with code 51 and the inherited d, to
 * i_2.access$3800.
 */
package com.igexin.push.core.c;

import com.igexin.push.b.d_2;

class n extends d_2 {

   final i_2 b;
   final long a;

   n(i_2 owner, long value) {
      b = owner;
      a = value;
   }

   @Override
   public void a() {
      i_2.access$3800(i_2.a(), this.d, 51, String.valueOf(this.a));
   }
}
