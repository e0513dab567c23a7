/*
 * Empty holder class with no members; it defines no constants yet.
 */
package com.galreza.context;

public class Consts {

}
