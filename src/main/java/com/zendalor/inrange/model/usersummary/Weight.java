package com.zendalor.inrange.model.usersummary;

/**
 * The "weight" section of a user summary. Nothing reads its fields.
 */
public class Weight {
}
