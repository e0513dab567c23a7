/*
 * Abstract subtype of BaseModel that adds no members of its own.
 */
package com.galreza.model;

public abstract class BaseDaoModel extends BaseModel {

}
