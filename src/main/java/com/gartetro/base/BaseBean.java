/*
 * Empty Serializable base type that gives data beans a common serializable supertype.
 */
package com.gartetro.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
