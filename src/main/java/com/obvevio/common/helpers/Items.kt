package com.obvevio.common.helpers

/**
 * One search suggestion; its label is what the box shows and takes when picked.
 */
class Items(val name: String) {
    override fun toString(): String {
        return name
    }
}
