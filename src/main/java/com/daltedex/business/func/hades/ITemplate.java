/*
 * Template known only by its name; enum constants meet the contract through Enum.name().
 */
package com.daltedex.business.func.hades;

/**
 * A layout template the mediation renders an embedded material with, known by its name.
 */
public interface ITemplate {
    String name();
}
