/*
 * Callback pair that receives a request's Result, split into a success outcome and an error
 * outcome.
 */
package com.selvevik.alexrunner.alexServices;

import com.selvevik.alexrunner.util.interactor.Result;

public interface ALexVolleyCallbackResponse {

    void onSuccess(Result result);

    void onError(Result result);

}
