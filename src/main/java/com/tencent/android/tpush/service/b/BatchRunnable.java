/*
 * Runnable that carries a deferred call. It stores an a, a list, a timestamp and an a_2, and when
 * run passes all four to a static method of a. Any exception is logged under the "XGService" tag
 * instead of leaving the thread.
 */
package com.tencent.android.tpush.service.b;

import com.tencent.android.tpush.logging.TLog;
import com.tencent.android.tpush.service.channel.a_2;

import java.util.ArrayList;

class BatchRunnable
  implements Runnable
{
  final a service;
  final ArrayList items;
  final long timestamp;
  final a_2 channel;

  BatchRunnable(a parama, ArrayList paramArrayList, long paramLong, a_2 parama_2)
  {
    this.service = parama;
    this.items = paramArrayList;
    this.timestamp = paramLong;
    this.channel = parama_2;
  }
  
  @Override
  public void run()
  {
    try
    {
      // Fields are final and set only in the constructor, so run always passes the values captured
      // at construction.
      a.access$3100(this.service, this.items, this.timestamp, this.channel);
    }
    catch (Exception localException)
    {
      TLog.e("XGService", "", localException);
    }
  }
}
