/*
 * Shortcut that returns the usage sink currently held by the InAppOperateEngine singleton.
 */
package com.lannera.operate.usage;

import com.lannera.operate.core.InAppOperateEngine;
import com.lannera.operate.sdk.IUsage;

public class Usage {
    public static IUsage getUsage() {
        return InAppOperateEngine.getInstance().getUsage();
    }
}
