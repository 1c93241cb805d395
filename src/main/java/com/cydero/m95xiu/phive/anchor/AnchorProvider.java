/*
 * Supplies an AnchorBean to callers and declares an onStop2 callback.
 */
package com.cydero.m95xiu.phive.anchor;

import com.cydero.m95xiu.bean.AnchorBean;

public interface AnchorProvider {
  AnchorBean getAnchor();
  void onStop2();
}
