/*
 * Empty DTO class with no fields or methods.
 */
package com.youzan.mobile.biz.retail.http.dto;

public class BaleDTO {
}
