package com.jalladex.cache;

import com.jalladex.controller.service.REService;

/**
 * All model state holders extend this object.
 *
 */
abstract class BaseState {

    final AppModel model;
    final REService service;

    BaseState(REService service, AppModel model) {
        this.service = service;
        this.model = model;
    }

}
