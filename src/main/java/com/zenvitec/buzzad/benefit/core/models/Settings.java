package com.zenvitec.buzzad.benefit.core.models;

/**
 * Has no fields, so Gson parses any settings JSON to an empty instance.
 */
public class Settings {
}
