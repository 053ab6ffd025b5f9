/*
 * Contract with one no-argument, no-result build step.
 */
package com.daltedex.galrerix.sharekits.pattern;

public interface ShareBuilder {

    void build();

}
