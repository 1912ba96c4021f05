package com.zenvitec.locker.ui;

import com.zenvitec.buzzcore.model.creative.Creative;

import java.util.EnumMap;

/**
 * Custom layout generators by creative type; a type without one uses its presenter's default.
 */
public class AdLayoutGeneratorMap extends EnumMap<Creative.Type, AdLayoutGenerator> {
    public AdLayoutGeneratorMap() {
        super(Creative.Type.class);
    }
}
