/*
 * Three plain constants with no fields or behavior, so only identity and declaration order
 * distinguish them.
 */
package com.daltedex.matrix.tracer.data

enum class Type {
    PAGE,
    EVENT,
    SESSION
}
