/*
 * Declares an empty marker interface with no members, which LoadingView implements.
 */
package com.youzan.mobile.zanim.frontend.view

interface PictureIndeterminate
