/*
 * Holds a value that may be set later: afterInit runs a block at once if the value is already set,
 * otherwise queues it until init runs it; clean drops both.
 */
package com.chat.ref

class Ref<T> {
    private var refHandler: T? = null
    private val lateRunBlocks: MutableList<(T) -> Unit> = mutableListOf()

    fun getCurrent(): T? = refHandler


    fun init(refHandlers: T) {
        this@Ref.refHandler = refHandlers
        lateRunBlocks.forEach { it(refHandlers) }
    }

    fun afterInit(block: (T) -> Unit) {
        val current = this@Ref.refHandler
        if (current != null) {
            block.invoke(current)
        } else {
            lateRunBlocks.add(block)
        }
    }

    fun clean() {
        this.refHandler = null
        this.lateRunBlocks.clear()
    }
}
