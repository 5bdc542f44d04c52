/*
 * Each class gives LoadSir one state view, inflated from its layout in the core module's
 * resources. A page switches its content to one of them by class, so each class must be registered
 * with LoadSir before it is shown.
 */
package com.valdevik.app.core.loadsir.callback

import com.kingja.loadsir.callback.Callback
import com.valdevik.app.core.R

// The state pages that BaseActivity shows in place of its content, each from its own layout.

class LoadingCallBack : Callback() {
    override fun onCreateView() = R.layout.layout_loading
}

class EmptyCallBack : Callback() {
    override fun onCreateView() = R.layout.layout_empty
}

class ErrorCallBack : Callback() {
    override fun onCreateView() = R.layout.layout_error
}

class HttpErrorCallBack : Callback() {
    override fun onCreateView() = R.layout.layout_http_error
}

class JsonErrorCallBack : Callback() {
    override fun onCreateView() = R.layout.layout_json_error
}
