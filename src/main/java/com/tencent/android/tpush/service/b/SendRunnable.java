/*
 * Runnable that, when run, passes three fields of its b owner to a static method of a.
 */
package com.tencent.android.tpush.service.b;

class SendRunnable
  implements Runnable
{
  final b owner;

  SendRunnable(b paramb)
  {
    this.owner = paramb;
  }
  
  @Override
  public void run()
  {
    a.access$2900(this.owner.d, this.owner.b_3, this.owner.c);
  }
}
