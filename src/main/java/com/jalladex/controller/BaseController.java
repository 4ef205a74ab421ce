/*
 * Shared base for controllers: holds the main controller and app model, and has a no-op foreground
 * hook.
 */
package com.jalladex.controller;

import com.jalladex.cache.AppModel;

abstract class BaseController {
  final MainController app;
  final AppModel config;

  BaseController(MainController app, AppModel config) {
    this.app = app;
    this.config = config;
  }
  
  void onForegroundChanged(boolean isTop) {

  }
}
