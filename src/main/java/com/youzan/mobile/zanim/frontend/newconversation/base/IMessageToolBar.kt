/*
 * Declares an empty marker interface; implementers gain no members.
 */
package com.youzan.mobile.zanim.frontend.newconversation.base

interface IMessageToolBar
