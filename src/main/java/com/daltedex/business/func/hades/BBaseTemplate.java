/*
 * Enum of the SDK's templates; Enum.name() supplies ITemplate.name, so each template is known by
 * its constant's name.
 */
package com.daltedex.business.func.hades;

/**
 * The SDK's own templates.
 */
public enum BBaseTemplate implements ITemplate {
    full_v2
}
