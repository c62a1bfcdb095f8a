/*
 * An empty Serializable type with no fields or methods.
 */
package com.calroro.entity;

import java.io.Serializable;

public class ThemeApi implements Serializable {
}
