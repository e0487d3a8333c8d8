/*
 * Declares an empty interface that has no members.
 */
package com.youzan.mobile.zanim.api.http

interface IMCustomerDetailApi
