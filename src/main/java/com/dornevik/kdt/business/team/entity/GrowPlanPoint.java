/*
 * Plain pair of a description string and its value string.
 */
package com.dornevik.kdt.business.team.entity;

public class GrowPlanPoint {
    public String desc;
    public String value;
}
