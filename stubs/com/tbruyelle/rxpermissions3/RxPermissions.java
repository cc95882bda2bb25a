package com.tbruyelle.rxpermissions3;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.rxjava3.core.Observable;

/**
 * Stand-in for the permission library, which no registry here serves: tells whether every
 * permission asked for is granted to the activity.
 */
public class RxPermissions {
  private final Activity activity;

  public RxPermissions(Activity activity) {
    this.activity = activity;
  }

  public Observable<Boolean> request(String... permissions) {
    // Checks grants only, unlike the library, which prompts the user.
    return Observable.fromArray(permissions)
        .all(permission -> activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
        .toObservable();
  }
}
