/*
 * Holds no fields, so it carries no data.
 */
package com.daltedex.veeu.network.bean;

public class PostVideoInfo {
}
