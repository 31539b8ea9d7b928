/*
 * Passes any failure of a task claim request to the fragment's doRequestError, whatever the
 * throwable.
 */
package com.zenvorio.gwei.fragment.search

import android.view.View
import io.reactivex.functions.Consumer

/**
 * A failed task claim goes to the fragment's shared error handling.
 */
internal class TaskDoGetErrorConsumer(
    private val listener: ItemChildClickListener,
    view: View,
    position: Int
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        listener.fragment.doRequestError()
    }
}
