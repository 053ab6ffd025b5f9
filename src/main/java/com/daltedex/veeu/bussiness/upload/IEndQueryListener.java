/*
 * Callback that receives the finished video list from MediaStoreManager.
 */
package com.daltedex.veeu.bussiness.upload;

import java.util.List;

public interface IEndQueryListener {
  void onEndQueryListener(List itemList);
}
