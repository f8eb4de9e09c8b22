/*
 * Holds a single long time value, which defaults to 0 until set.
 */
package com.uu.plugin.entity;

public class GetUnderAgeGameTimeEntity {

   private long time = 0;

   public long getTime() {
      return time;
   }

   public void setTime(long time) {
      this.time = time;
   }
}
