/*
 * A marker interface that declares no members, so implementing it adds no required methods.
 */
package com.youzan.mobile.ebizcore.support.web.web

interface IWebOnActivityResult
