package com.dornevik.kdt.business.main.util

import rx.functions.Func1

/**
 * Maps the features JSON to its list of feature names.
 */
internal object FeaturesJsonMapper : Func1<String, MutableList<String>> {
    override fun call(json: String): MutableList<String> {
        // Returns the parsed features list as is; it is null when the JSON has no "features"
        // field, despite the non-null type.
        return NewFeaturesUtil.gson.fromJson(json, NewFeaturesUtil.NewFeaturesResponse::class.java).features
    }
}
