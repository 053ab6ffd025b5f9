/*
 * Holds usage event keys for the start, receipt and completion time of a config fetch, for
 * Firebase config being unsupported or fetched without network, and for a forced change to accept.
 */
package com.daltedex.privacywrapper.utils

object UsageConstants {
    /**
     * 收到消息
     */
    const val GPDR_SUPPORT_CONFIG_RECEIVED = "GPDR_SUPPORT_CONFIG_RECEIVED"

    /**
     * 开始拉取配置
     */
    const val GPDR_SUPPORT_CONFIG_FETCH = "GPDR_SUPPORT_CONFIG_FETCH"

    /**
     * 配置拉取完成时间
     */
    const val GPDR_SUPPORT_CONFIG_FETCH_COMPLETE_TIME = "GPDR_SUPPORT_CONFIG_FETCH_COMPLETE_TIME"

    /**
     * Firebase Config Not Support
     */
    const val FIREBASE_CONFIG_NOT_SUPPORT = "FIREBASE_CONFIG_NOT_SUPPORT"


    /**
     * 尝试拉取Firebase无网络
     */
    const val FIREBASE_CONFIG_FETCH_NO_NETWORK = "FIREBASE_CONFIG_FETCH_NO_NETWORK"

    /**
     * 强制修改ACCEPT
     */
    const val GPDR_FORCE_MODIFY_ACCEPT = "GPDR_FORCE_MODIFY_ACCEPT"

}
