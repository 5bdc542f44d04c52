/*
 * Reads the stored login fresh on every call, so a new login takes effect at once for callers.
 */
package com.valdevik.app.user

import com.blankj.utilcode.util.SPUtils

/**
 * The stored login: the login page keeps the account and its token in SPUtils' default store.
 */
object UserSession {
    fun getAccount(): String = SPUtils.getInstance().getString("account")

    fun getToken(): String = SPUtils.getInstance().getString("token")
}
