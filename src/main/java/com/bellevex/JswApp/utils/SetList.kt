package com.bellevex.JswApp.utils

/** A list that keeps the order of insertion and refuses an element it already holds. */
class SetList<T> : ArrayList<T>() {

    override fun add(element: T): Boolean {
        if (contains(element)) return false
        return super.add(element)
    }

    override fun add(index: Int, element: T) {
        if (!contains(element)) super.add(index, element)
    }

    override fun addAll(elements: Collection<T>): Boolean {
        var changed = false
        for (e in elements) if (add(e)) changed = true
        return changed
    }
}
