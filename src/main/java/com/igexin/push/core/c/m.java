/*
 * Task holding a long that a() passes as text, with code 21 and the inherited d, to
 * i_2.access$3800.
 */
package com.igexin.push.core.c;

import com.igexin.push.b.d_2;

class m extends d_2 {

   final long a;
   final i_2 b;

   m(i_2 owner, long value) {
      b = owner;
      a = value;
   }

   @Override
   public void a() {
      i_2.access$3800(i_2.a(), this.d, 21, String.valueOf(this.a));
   }
}
