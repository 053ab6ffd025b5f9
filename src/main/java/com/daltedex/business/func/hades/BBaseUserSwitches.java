package com.daltedex.business.func.hades;

import com.android.utils.hades.api.IUserSwitches;

/**
 * Switches the host app sets for the material mediation on top of the server's.
 */
public interface BBaseUserSwitches extends IUserSwitches {
}
