/*
 * Empty model with no fields, so Gson keeps no data when parsing into it.
 */
package com.zenvitec.buzzad.benefit.core.models;

public class Category {
}
