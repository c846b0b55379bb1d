/*
 * Generic result callback: a typed success value, or an error message string.
 */
package com.selretro.zhengkang.imp

interface BaseCallback<T> {
    fun onSuccess(result: T)

    fun onError(message: String)
}
